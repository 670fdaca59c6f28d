/*
 * View receiving a verification-code check, either as the raw response with the phone it was for,
 * or as plain success or failure.
 */
package com.example.diyi.contract;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.net.response.CheckVerificationCodeEntity;

public interface CheckCodeView extends BaseView {

    void onCheckResult(String phone, CheckVerificationCodeEntity response);

    void showCheckSuccess();

    void showCheckFail();
}
