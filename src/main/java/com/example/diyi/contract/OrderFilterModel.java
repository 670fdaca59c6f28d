/*
 * Model for order lists: queries pages by code, type or time window with a temporary-order flag,
 * then sorts, filters and exports them. It also loads SMS status and runs a verification,
 * reporting through Callback2 with data or an int state.
 */
package com.example.diyi.contract;

import com.example.diyi.domain.Order;
import com.example.diyi.net.response.SmartVerificationEntity;
import com.example.diyi.net.response.SmsStatus;
import com.example.diyi.presenter.base.BaseModel;

import java.util.List;

public interface OrderFilterModel extends BaseModel {

    List<Order> sortOrders(List<Order> list);

    void queryOrders(String outCode, String type, long endTime,
                     long startTime, int pageNo, int pageSize, int orderIsTemp, Callback2<List<Order>> callback2);

    List<Order> filterOrders(List<Order> orders);

    void exportOrders(List<Order> allOrder);

    void queryOrdersByTime(String date1, String date2, long startTime, long endTime, int pageNo, int pageSize, int orderIsTemp, Callback2<List<Order>> callback2);

    /**
     * Reports through SmsModel.Callback2, not this interface's Callback2, so a failure arrives as
     * a message string rather than an int state.
     */
    void loadSmsStatus(List<Order> allOrder, SmsModel.Callback2<List<SmsStatus>> callback2);

    void verifyOrders(Callback2<SmartVerificationEntity> callback2);


    interface Callback2<T> {
        void onSuccess(T data);

        void onError(int state);
    }

}
