/*
 * Wait-send model contract: fetch orders by phone, send one by order and box number, bind a Box to
 * a box number, or clear. Fetch and send answer through this interface's Callback2, which passes
 * an int code on both branches.
 */
package com.example.diyi.contract.mail;

import com.example.diyi.domain.Box;
import com.example.diyi.net.response.mail.WaitSendOrderEntity;
import com.example.diyi.presenter.base.BaseModel;

import java.util.List;

public interface WaitSendModel extends BaseModel {

    interface Callback2<T> {
        void onSuccess(int code, T data);
        void onError(int code, String msg);
    }

    void sendWaitSendOrder(String orderNo, String boxNo, final Callback2<String> callback2);

    void bindBoxWaitSend(String boxNo, Box box);

    void clearWaitSend();


    void fetchWaitSend(String phone, Callback2<List<WaitSendOrderEntity>> callback2);


}
