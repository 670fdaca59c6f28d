/*
 * Model that fetches SMS info for an order and sends a list of those entries, so the list from
 * querySmsInfo can be passed straight to sendSmsList.
 */
package com.example.diyi.contract;

import com.example.diyi.net.response.BaseEntity;
import com.example.diyi.net.response.pickup.UserOrderSmsInfo;
import com.example.diyi.presenter.base.BaseModel;

import java.util.List;

public interface SmsModel extends BaseModel {

    void querySmsInfo(String orderNo, Callback2<List<UserOrderSmsInfo>> callback2);

    void sendSmsList(List<UserOrderSmsInfo> list, Callback2<BaseEntity> callback2);

    interface Callback2<T> {
        void onSuccess(T data);

        void onFailure(String msg);
    }
}
