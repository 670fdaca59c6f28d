/*
 * Model for orders in boxes: loads them, picks one up with or without an SMS code, queries its
 * pickup time and shows a box's orders for a phone. Its callbacks carry a box number.
 */
package com.example.diyi.contract;

import com.example.diyi.domain.Box;
import com.example.diyi.net.response.OrderInBoxEntity;
import com.example.diyi.presenter.base.BaseModel;

import java.util.List;

public interface OrderInBoxView extends BaseModel {

    void loadOrdersInBox(Callback2<List<OrderInBoxEntity>> callback2);

    void pickupOrderWithCode(OrderInBoxEntity order, String sms, Callback2<String> callback2);

    void pickupOrder(OrderInBoxEntity order, Callback2<String> callback2);

    void showBoxOrders(Box box, String phone);

    void queryPickupTime(OrderInBoxEntity order, Callback2<Long> callback2);


    interface Callback2<T> {
        void onSuccess(int box, T data);

        void onFailure(int boxNo, String msg);
    }

}
