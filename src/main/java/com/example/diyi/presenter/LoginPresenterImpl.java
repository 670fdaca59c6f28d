/*
 * Routes login input to one of two outcomes. The admin screens open when the typed password
 * matches the stored admin password, or when an empty account follows three Back presses.
 * Otherwise the courier's account and password go to the model's verifySms. The server's answer
 * either opens the courier centre with the returned count or shows its message. active, set
 * through setLoading, gates both outcomes so a screen that is gone is left alone, and remote
 * logins (type 1) also get their outcome posted on the EventBus.
 */
package com.example.diyi.presenter;

import android.content.Context;

import com.brirafen.jd.R;
import com.example.diyi.api.pickup.LoginPresenter;
import com.example.diyi.contract.DoorView;
import com.example.diyi.contract.ScanView;
import com.example.diyi.contract.SmsCodeModel;
import com.example.diyi.data.SettingsStore;
import com.example.diyi.mvp.base.BasePresenter;
import com.example.diyi.service.mqtt.event.LoginRetryEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Presenter of LoginActivity: the courier's login against the server (LoginPresenter is the
 * model) and the administrator's way in. The view's DoorView members carry the login:
 * getDoorNo is the typed password, isDoorOpen tells that Back was pressed three times,
 * setDoorStatus opens the courier's centre and closeDoor the admin screens.
 */
public class LoginPresenterImpl extends BasePresenter<DoorView, LoginPresenter> implements ScanView<DoorView> {

    /**
     * False once the screen is gone, so a late server answer does not move it on.
     */
    private boolean active;

    public LoginPresenterImpl(Context context) {
        super(context);
    }

    @Override
    public LoginPresenter createModel() {
        return new LoginPresenter(context);
    }

    /**
     * The password typed with an empty account is checked against the stored admin password.
     */
    @Override
    public void onScanStart() {
        // Without a view there is no typed password to compare, so nothing happens.
        if (!isViewAttached()) return;
        String adminPassword = SettingsStore.getSetting(context, context.getString(R.string.admin_password));
        // equals is called on the stored value, so a null typed password simply counts as wrong.
        if (adminPassword.equals(getView().getDoorNo())) {
            openAdmin();
        } else {
            getView().showMessageDialog(0, context.getString(R.string.l_admin_pwd_wrong));
        }
    }

    @Override
    public void onScanStop() {
    }

    /**
     * Logs a courier in with account and password (from the keyboard, a QR code or a remote
     * login, type 1, whose outcome goes back as LoginRetryEvent 200 or 400). An empty account after
     * three Back presses is the administrator's way in.
     */
    @Override
    public void onScanResult(String account, String password, int type) {
        if (!isViewAttached() || !hasModel()) return;
        // This is checked before any server call, so the admin path never reaches verifySms. An
        // empty account without the three Back presses still goes to the server.
        if ("".equals(account) && getView().isDoorOpen()) {
            openAdmin();
            return;
        }
        getModel().verifySms(account, password, new SmsCodeModel.Callback2<Integer>() {
            @Override
            public void onSuccess(Integer retentionCount) {
                // Posted whether or not the screen is still shown, so a remote login always hears
                // its result, with 200 for success.
                if (type == 1) {
                    EventBus.getDefault().post(new LoginRetryEvent(200, account, "登录成功"));
                }
                // Once setLoading(false) has run, a reply that arrives late changes nothing on
                // screen.
                if (active && isViewAttached()) {
                    // The count returned by the model goes straight to setDoorStatus.
                    getView().setDoorStatus(retentionCount);
                }
            }

            @Override
            public void onFailure(String msg) {
                // The failure is posted with 400 and the model's message, also regardless of the
                // screen.
                if (type == 1) {
                    EventBus.getDefault().post(new LoginRetryEvent(400, account, msg));
                }
                if (active && isViewAttached()) {
                    getView().showMessageDialog(0, msg);
                }
            }
        });
    }

    @Override
    public void setLoading(boolean isLoading) {
        // This only sets the flag that the verifySms callbacks check; nothing else reads it.
        active = isLoading;
    }

    private void openAdmin() {
        // Without a model the sendSms call is skipped, but the admin screens still open.
        if (hasModel()) {
            getModel().sendSms(context.getString(R.string.l_admin));
        }
        getView().closeDoor();
    }
}
