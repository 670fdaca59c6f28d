/*
 * Model contract for deposit orders, where both calls report back through OrderCallback with an
 * int index beside either the result or an error message.
 */
package com.example.diyi.contract2;

import com.example.diyi.net.response.storage.pick.DepositApplyExpressOutByPasswordEntity;
import com.example.diyi.net.response.storage.pick.DepositOrderEntity;
import com.example.diyi.presenter.base.BaseModel;

import java.util.List;

// 寄存订单相关 Model（通过手机号查询订单、取件等）
public interface BoxOrderModel extends BaseModel {

    void queryOrders(String phone, OrderCallback<List<DepositOrderEntity>> callback);

    // 快递开箱
    void applyExpressOut(String phone, String boxNo, OrderCallback<DepositApplyExpressOutByPasswordEntity> callback);

    /**
     * Generic over the payload, so one callback type serves both the order list and the
     * express-out entity.
     */
    interface OrderCallback<T> {
        void onSuccess(int index, T t);

        void onFailure(int index, String msg);
    }


}
