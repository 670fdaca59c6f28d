/*
 * Model, extending BaseModel, for verification codes. It shows and refreshes a captcha in an
 * ImageView, sends a code to a phone, and checks a phone's code, reporting through Callback2 with
 * a box number.
 */
package com.example.diyi.contract;

import android.widget.ImageView;

import com.example.diyi.net.response.CheckVerificationCodeEntity;
import com.example.diyi.net.response.SendVerificationCodeEntity;
import com.example.diyi.presenter.base.BaseModel;

public interface VerifyCodeView extends BaseModel{
    void showCaptcha(ImageView imgCaptcha);

    void checkVerifyCode(String phone, String verificationCode, Callback2<CheckVerificationCodeEntity> callback2);

    void sendVerifyCode(String phone, Callback2<SendVerificationCodeEntity> callback2);

    void refreshCaptcha();

    interface Callback2<T> {
        void onSuccess(int boxNo, T data);

        void onFailure(int boxNo, String msg);
    }
}
