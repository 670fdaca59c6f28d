/*
 * Model for storing a parcel in a box. It builds order numbers, tags and codes for temporary or
 * regular orders, and opens, closes and reads the status of boxes. It saves box orders and orders,
 * reporting through Callback2 with a box number.
 */
package com.example.diyi.contract;

import com.example.diyi.domain.Box;
import com.example.diyi.domain.Order;
import com.example.diyi.presenter.base.BaseModel;

public interface ExpressModel extends BaseModel {

    void updateOrder(String orderNo, Order order, Box box, long time);

    String buildTag(boolean isTemp, Box box);

    void openBox(Box box);

    String getBoxStatus(Box box);

    void closeBox(Box box);

    /**
     * Argument order here is (box, isTemp), the reverse of buildTag and buildCode.
     */
    String buildOrderNo(Box box, boolean isTemp);

    void saveBoxOrder(Order order, Box box, long expressId, boolean isTemp, Callback2<String> callback2);

    void saveOrder(long expressId, String phone, Order order, boolean isTemp, Callback2<String> callback2);

    String buildCode(boolean isTemp, Box box);


    interface Callback2<T> {
        void onSuccess(int boxNo, T data);

        void onFailure(int boxNo, String msg);
    }
}
