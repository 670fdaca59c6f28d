package com.example.diyi.deposit.v1;

import com.example.diyi.net.response.BaseEntity;
import com.example.diyi.net.response.storage.DepositApplyPaidEntity;
import com.example.diyi.presenter.base.BaseModel;

/**
 * 支付的操作
 */
public interface PayModel extends BaseModel {
    //支付
    void payDeposit(long orderId, int reciveDifferPrice, PayCallback<BaseEntity> callback);

    //查询是否已支付
    void queryPaid(long order_id, PayCallback<DepositApplyPaidEntity> callback);

    /**
     * 寄存支付的监听
     *
     * @param <T>
     */
    interface PayCallback<T> {

        //回调成功
        void onSuccess(int index, T t);

        //回调失败
        void onFailure(int index, String msg);
    }
}
