/*
 * View contract for password entry: show or dismiss the dialog, give a hint or message, show a
 * success flag with a message, and clear the typed password.
 */
package com.example.diyi.contract;

import com.example.diyi.mac.base.BaseView;

public interface PasswordView extends BaseView {

    void dismissDialog();

    void showPasswordDialog();

    void showPasswordHint(String hint);


    void showResult(boolean isSuccess, String message);

    void showMessage(String message);

    void clearPassword();
}
