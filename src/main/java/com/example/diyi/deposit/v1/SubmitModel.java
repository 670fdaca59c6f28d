package com.example.diyi.deposit.v1;

import com.example.diyi.net.response.BaseEntity;
import com.example.diyi.presenter.base.BaseModel;

/**
 * 提交申请的model
 */
public interface SubmitModel extends BaseModel {

    /**
     * 提交寄存
     *
     * @param orderId     订单的id
     * @param differPrice 差价的类型
     */
    void submitApply(long orderId, int differPrice, SubmitCallback<BaseEntity> callback);

    /**
     * 提交寄存的监听
     *
     * @param <T>
     */
    interface SubmitCallback<T> {

        /**
         * 提交成功的监听
         *
         * @param index
         * @param t
         */
        void onSuccess(int index, T t);

        /**
         * 提交失败的监听
         *
         * @param index
         * @param msg
         */
        void onFailure(int index, String msg);
    }
}
