/*
 * Model contract checking a mail code by phone, type and guide count, all Strings; its Callback2
 * passes an int pubCode on both branches.
 */
package com.example.diyi.contract.mail;

import com.example.diyi.net.response.BaseEntity;
import com.example.diyi.presenter.base.BaseModel;

public interface MailCheckModel extends BaseModel {
    interface Callback2<T> {
        void onSuccess(int pubCode, T data);
        void onError(int pubCode, String msg);
    }
    void checkMailCode(String phone, String type, String guideCount, final Callback2<BaseEntity> callback2);
}
