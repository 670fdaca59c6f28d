/*
 * Admin login presenter. login compares the typed password with the stored admin password. On a
 * match it calls the model's sendSms with the admin label and opens the admin main screen;
 * otherwise the view shows the wrong-password message. The model class shares this class's simple
 * name, so it is written fully qualified.
 */
package com.example.diyi.mvp.presenter;

import android.content.Context;

import com.brirafen.jd.R;
import com.example.diyi.contract.LoginView;
import com.example.diyi.data.SettingsStore;
import com.example.diyi.mvp.base.BasePresenter;

/**
 * Presenter of LoginAdminActivity: the typed password is checked against the stored admin
 * password; the model logs the administrator's entry.
 */
public class LoginPresenter extends BasePresenter<LoginView, com.example.diyi.api.pickup.LoginPresenter> {

    public LoginPresenter(Context context) {
        super(context);
    }

    @Override
    public com.example.diyi.api.pickup.LoginPresenter createModel() {
        return new com.example.diyi.api.pickup.LoginPresenter(context);
    }

    public void login(String password) {
        // Without an attached view nothing happens, not even the comparison.
        if (!isViewAttached()) return;
        String adminPassword = SettingsStore.getSetting(context, context.getString(R.string.admin_password));
        // Exact, case-sensitive comparison of the whole string.
        if (adminPassword.equals(password)) {
            // Without a model the login still succeeds; only the model's call is skipped.
            if (hasModel()) {
                getModel().sendSms(context.getString(R.string.l_admin));
            }
            getView().navigateToAdminMain();
        } else {
            getView().showMessageDialog(0, context.getString(R.string.l_admin_pwd_wrong));
        }
    }

    public void handleBack() {
        if (isViewAttached()) {
            getView().goBack(null);
        }
    }
}
