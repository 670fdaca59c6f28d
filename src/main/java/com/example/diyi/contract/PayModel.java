/*
 * Model for paying for a box or an order and for updating a box's code and tag; payments report a
 * string result or an error through Callback2.
 */
package com.example.diyi.contract;

import com.example.diyi.domain.Box;
import com.example.diyi.presenter.base.BaseModel;

public interface PayModel extends BaseModel {

    void refreshBox(Box box, String code);

    void payBox(long expressId, Box box, String phone, boolean isLimit, Callback2<String> callback2);

    void payOrder(int pageSize, String phone, String mCode, Callback2<String> callback2);

    void updateBoxInfo(Box box, String code, String lastTag);


    interface Callback2<T> {

        void onSuccess(T data);

        void onFailure(String msg);
    }
}
