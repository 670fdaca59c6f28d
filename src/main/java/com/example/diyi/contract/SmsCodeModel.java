/*
 * Model that sends an SMS and verifies a phone's code; only verification reports back, with an
 * Integer result.
 */
package com.example.diyi.contract;

import com.example.diyi.presenter.base.BaseModel;

public interface SmsCodeModel extends BaseModel {

    /**
     * 验证手机
     */
    void verifySms(String phone, String code, Callback2<Integer> callback2);

    /**
     * 发送短信
     */
    void sendSms(String phone);

    interface Callback2<T> {
        void onSuccess(T data);
        void onFailure(String msg);
    }
}
