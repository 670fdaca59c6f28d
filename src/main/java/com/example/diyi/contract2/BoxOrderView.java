/*
 * View contract the order flow renders into: an order list, an express-out result and a payment
 * result.
 */
package com.example.diyi.contract2;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.net.response.storage.DepositPayEntity;
import com.example.diyi.net.response.storage.pick.DepositApplyExpressOutByPasswordEntity;
import com.example.diyi.net.response.storage.pick.DepositOrderEntity;

import java.util.List;

// 寄存订单相关 View
public interface BoxOrderView extends BaseView {

    void showExpressOut(DepositApplyExpressOutByPasswordEntity result);

    void showPayResult(DepositPayEntity result);

    /**
     * Receives the same list type that BoxOrderModel.queryOrders delivers on success.
     */
    void showOrders(List<DepositOrderEntity> orders);
}
