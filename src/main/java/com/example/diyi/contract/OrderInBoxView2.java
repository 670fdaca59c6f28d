/*
 * View contract for orders in boxes: showOrderList and clearOrders set the whole list,
 * showCountdown and updateOrderState change one row by position, showOrderDetail shows one order,
 * and getOrderNo lets the caller read the current order number back.
 */
package com.example.diyi.contract;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.net.response.OrderInBoxEntity;
import com.example.diyi.util.OrderState;

import java.util.List;

public interface OrderInBoxView2 extends BaseView {

    void showLoading();

    void hideLoading();

    void showCountdown(int position, long createTime);

    void updateOrderState(int position, OrderState newState);

    void showOrderDetail(String orderNo, String phone, String imgUrl, long time, int type, String userId);

    void showOrderList(List<OrderInBoxEntity> list);

    void clearOrders();

    String getOrderNo();
}
