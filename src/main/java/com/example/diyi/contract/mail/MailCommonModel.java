/*
 * Common mail model contract: fetch or submit mail data through this interface's code-carrying
 * Callback2, and record a mail event by type, action and order number.
 */
package com.example.diyi.contract.mail;

import com.example.diyi.net.response.BaseEntity;
import com.example.diyi.presenter.base.BaseModel;

public interface MailCommonModel extends BaseModel {

    interface Callback2<T> {
        void onSuccess(int code, T data);
        void onError(int code, String msg);
    }

    void fetchMailBase(String orderNo, Callback2<BaseEntity> callback);

    /**
     * Takes no callback, so the caller gets neither result nor error back.
     */
    void recordMailEvent(int type, int action, String orderNo);

    void submitMailBase(String mailNo, String boxNo, Callback2<BaseEntity> callback);
}
