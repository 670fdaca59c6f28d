/*
 * Model contract for linger orders: submit one entity, update by order and box number, or fetch
 * the list. Each call answers through this interface's Callback2, which passes an int code on both
 * success and error.
 */
package com.example.diyi.contract.mail;

import com.example.diyi.net.response.mail.LingerOrderEntity;
import com.example.diyi.presenter.base.BaseModel;

import java.util.List;

public interface LingerModel extends BaseModel {

    interface Callback2<T> {
        void onSuccess(int code, T data);
        void onError(int code, String msg);
    }

    void submitLinger(LingerOrderEntity lingerOrderEntity, final Callback2<String> callback2);

    void updateLinger(String orderNo, String boxNo, final Callback2<String> callback2);

    void fetchLingerOrders(Callback2<List<LingerOrderEntity>> callback2);
}
