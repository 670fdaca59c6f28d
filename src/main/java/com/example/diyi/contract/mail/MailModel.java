/*
 * Mail model contract: reset, clear a cache, or fetch a code by phone and page through a
 * code-carrying Callback2.
 */
package com.example.diyi.contract.mail;

import com.example.diyi.presenter.base.BaseModel;

public interface MailModel extends BaseModel {

    interface Callback2<T> {
        void onSuccess(int code, T data);
        void onError(int code, String msg);
    }

    void resetMail();

    void clearMailCache();

    void fetchMailCode(String phone, int page, Callback2<String> callback);
}
