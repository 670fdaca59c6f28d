/*
 * View contract for pickup: an order list, an express-out result, a payment result and errors,
 * where showPickError takes a numeric code beside the message.
 */
package com.example.diyi.deposit.v1;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.net.response.storage.DepositPayEntity;
import com.example.diyi.net.response.storage.pick.DepositApplyExpressOutByPasswordEntity;
import com.example.diyi.net.response.storage.pick.DepositOrderEntity;

import java.util.List;

/**
 * 取件管理的View层
 */
public interface PickView extends BaseView {

    //显示订单列表的方法
    void showOrders(List<DepositOrderEntity> orders);

    //显示开箱的结果
    void showExpressOut(DepositApplyExpressOutByPasswordEntity depositApplyExpressOutByPasswordEntity);

    //显示支付结果
    void showPayResult(DepositPayEntity depositPayEntity);

    //显示具体的错误内容
    void showPickError(int errCode, String msg);

    /**
     * Declared together with hideLoading as a loading-indicator pair, matching the same two
     * methods in BoxView.
     */
    void showLoading();

    void hideLoading();
}
