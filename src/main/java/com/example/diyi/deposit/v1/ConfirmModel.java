package com.example.diyi.deposit.v1;

import com.example.diyi.net.response.storage.DepositConfirmEntity;
import com.example.diyi.presenter.base.BaseModel;

/**
 * 寄存确认的model
 */
public interface ConfirmModel extends BaseModel {

    /**
     * 反寄存确认的model
     *
     * @param box_id
     */
    void confirmDeposit(long box_id, ConfirmCallback<DepositConfirmEntity> callback);

    /**
     * 确认寄存的监听
     *
     * @param <T>
     */
    interface ConfirmCallback<T> {

        //回调成功
        void onSuccess(int index, T result);

        //回调失败
        void onFailure(int index, String msg);
    }
}
