package com.example.diyi.mac.activity.front;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirafen.jd.R;
import com.example.diyi.BaseApplication;
import com.example.diyi.activity.Admin_MainActivity;
import com.example.diyi.activity.FrontEnd_MainActivity;
import com.example.diyi.activity.FrontEnd_PersonCenterActivity;
import com.example.diyi.contract.DoorView;
import com.example.diyi.contract.ScanView;
import com.example.diyi.data.SettingsStore;
import com.example.diyi.event.CodeEvent;
import com.example.diyi.listener.ShowPopupClickListener;
import com.example.diyi.listener.ShowPopupFocusListener;
import com.example.diyi.mac.base.BaseTimeClockActivity;
import com.example.diyi.presenter.LoginPresenterImpl;
import com.example.diyi.net.util.AesUtil;
import com.example.diyi.net.request.RequestBuilder;
import com.example.diyi.service.mqtt.event.LoginRetryEvent;
import com.example.diyi.service.mqtt.event.MqttEvent;
import com.example.diyi.util.ActivityNavigator;
import com.example.diyi.util.PrefUtil;
import com.example.diyi.util.QrCodeUtil;
import com.example.diyi.util.app.ActivityStack;
import com.example.diyi.util.app.LoginPrefs;
import com.example.diyi.util.app.SoundPlayer;
import com.example.diyi.util.keyboard.FormalKeyboardPopup;
import com.google.zxing.WriterException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseTimeClockActivity<DoorView, ScanView<DoorView>> implements DoorView {

    private ImageView qrImageView;
    private EditText accountEdit;
    private EditText passwordEdit;
    private FormalKeyboardPopup keyboardHelper;
    public ShowPopupClickListener clickListener;
    public ShowPopupFocusListener focusListener;
    private Button confirmButton;
    private boolean autoLogin;
    private long lastBackTime = 0;
    private int backPressCount = 0;

    private TextView addressView;
    private TextView serialNumberView;

    private void showStationName() {
        String stationName = SettingsStore.getSetting(context, getString(R.string.station_name));
        if (stationName.length() > 15) {
            int lineNum = stationName.length() / 2;
            stationName = stationName.substring(0, lineNum) + "\n" + stationName
                    .substring(lineNum, stationName.length());
        }
        addressView.setText(stationName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_front_end_deliverer_step_1_login);
        updateServicePhones();

        getPresenter().setLoading(true);
        showQrCode(RequestBuilder.toJson(RequestBuilder.createParams(BaseApplication.getInstance().getDeviceSn())));
        EventBus.getDefault().register(context);
        BaseApplication.getInstance().setOfflineMode(false);
    }

    @Override
    protected void onStart() {
        super.onStart();

        LoginPrefs.saveLoginStatus(this, false, System.currentTimeMillis());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        autoLogin = false;
        clickListener = null;
        focusListener = null;
        if (keyboardHelper != null) {
            keyboardHelper.release();
        }
        getPresenter().onDestroy();
        getPresenter().setLoading(false);
        EventBus.getDefault().unregister(context);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityStack.getInstance().finishActivitiesOfClass(CreateOrderOneStepActivity.class);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginRetryEvent event) {
        if (event == null) return;
        if (event.getCode() == 5000) {
            getPresenter().onScanResult(event.account, event.password, 1);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MqttEvent event) {
        if (event == null) {
            return;
        }
        if (event.getCode() == 1005 && !"".equals(event.getPayload())) {
            setDoorStatus(event.getCode());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CodeEvent event) {
        if (event == null) {
            return;
        }
        if (event.getCode() == 1000 && !"".equals(event.getPayload())) {
            String code = event.getPayload();
            if (!"".equals(code) && code.startsWith("dy$") && code
                    .endsWith("$dy")) {
                String data = AesUtil.decrypt("1234567890", code
                        .substring(3, code.length() - 3));
                if (data.startsWith("{") && data.endsWith("}")) {
                    try {
                        JSONObject description = new JSONObject(data);
                        String jsonCode = description.optString("code");
                        if ("101".equals(jsonCode)) {
                            long time = description.optLong("time");
                            if (Math.abs(System.currentTimeMillis() / 1000 - time) <= 60 * 5) {
                                JSONObject dataJSO = description.optJSONObject("data");
                                String account = dataJSO.optString("id");
                                String password = dataJSO.optString("pwd");
                                if (!"".equals(account) && !"".equals(password)) {
                                    accountEdit.setText(account);
                                    passwordEdit.setText(password);
                                    passwordEdit.setSelection(passwordEdit.getText()
                                            .length());
                                    getPresenter().onScanResult(account, password, 0);
                                    keyboardHelper.dismissIfShowing();
                                }
                            } else {
                                showMessageDialog(0, "二维码已过期，请重新获取");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public void regist(View view) {
        keyboardHelper.dismissIfShowing();
        startActivity(new Intent(this, RegisterProcessActivity.class));
    }

    public void login(View view) {
        keyboardHelper.dismissIfShowing();
        String doorNo = getDoorNo();
        if ("".equals(getAccount()) && !"".equals(doorNo)) {
            getPresenter().onScanStart();
        } else if (!"".equals(getAccount()) && "".equals(doorNo)) {
            showMessageDialog(0, getString(R.string.l_pw_not));
        } else if ("".equals(getAccount()) && "".equals(doorNo)) {
            showMessageDialog(0, getString(R.string.l_pw_not_user));
        } else {
            if (BaseApplication.getInstance().isSessionValid()) {
                showMessageDialog(0, getString(R.string.l_other_login_parcel_delivery));
            } else if (BaseApplication.getInstance().isGuest()) {
                showMessageDialog(0, getString(R.string.l_other_login_batch_cabinet));
            } else if (BaseApplication.getInstance().isOfflineMode()) {
                showMessageDialog(0, getString(R.string.l_other_sign_in));
            } else {
                getPresenter().onScanResult(getAccount(), getDoorNo(), 0);
            }
        }
    }

    public void initKeyboard() {
        keyboardHelper = new FormalKeyboardPopup(this);
        clickListener = new ShowPopupClickListener(this, keyboardHelper);
        focusListener = new ShowPopupFocusListener(this, keyboardHelper);
        keyboardHelper.setOnConfirmClickListener(() -> confirmButton.performClick());
    }

    @Override
    public void setDoorStatus(int id) {
        BaseApplication.getInstance().setPendingUpdate(false);
        BaseApplication.getInstance().setOfflineMode(true);
        BaseApplication.getInstance().clearSelectedIds();
        PrefUtil.refresh(context);
        LoginPrefs.saveLoginStatus(this, true, System.currentTimeMillis());
        ActivityNavigator.start(this, FrontEnd_PersonCenterActivity.class);
        finish();
    }

    public String getAccount() {
        return accountEdit.getText().toString().trim();
    }

    @Override
    public String getDoorNo() {
        return passwordEdit.getText().toString().trim();
    }

    @Override
    public LoginPresenterImpl createPresenter() {
        return new LoginPresenterImpl(context);
    }

    @Override
    protected int getCloseMode() {
        return 0;
    }

    public void updateServicePhones() {
        initKeyboard();
        addressView = (TextView) findViewById(R.id.tv_address);
        showStationName();
        serialNumberView = (TextView) findViewById(R.id.tv_serial_number);
        serialNumberView.setText(BaseApplication.getInstance().getDeviceSn());
        accountEdit = (EditText) findViewById(R.id.accountEditText);
        passwordEdit = (EditText) findViewById(R.id.passwordEditText);
        accountEdit.setOnClickListener(clickListener);
        passwordEdit.setOnClickListener(clickListener);
        accountEdit.setOnFocusChangeListener(focusListener);
        passwordEdit.setOnFocusChangeListener(focusListener);
        qrImageView = (ImageView) findViewById(R.id.img_show);
        confirmButton = (Button) findViewById(R.id.confirm);
        View forgetView = findViewById(R.id.tv_forget_pwd);
        forgetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                keyboardHelper.dismissIfShowing();
                Intent intent = new Intent(LoginActivity.this, ForgetPwdActivity.class);
                startActivity(intent);
            }
        });

        accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 11) {
                    if (passwordEdit != null) {
                        passwordEdit.requestFocus();
                    }
                }
            }
        });
    }

    public void showQrCode(final String userId) {
        if (!"".equals(userId)) {
            try {
                Bitmap qrcodeBitmap = QrCodeUtil.createQrCode(AesUtil.encrypt("1234567890", userId), 250);
                qrImageView.setImageBitmap(qrcodeBitmap);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        SoundPlayer.getInstance().stopSound();
    }

    public void goBack(View view) {
        BaseApplication.getInstance().setStatusText("");
        BaseApplication.getInstance().setLastMessage("", 6);
        ActivityStack.getInstance().finishAllExcept(FrontEnd_MainActivity.class);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    public void closeDoor() {
        startActivity(new Intent(this, Admin_MainActivity.class));
        finish();
    }

    @Override
    public boolean isDoorOpen() {
        return autoLogin;
    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    // 3 秒内连按三次返回键时以空账号触发登录
    private void handleBackPress() {
        if (backPressCount == 0) {
            lastBackTime = System.currentTimeMillis();
        }
        backPressCount++;
        if (System.currentTimeMillis() - lastBackTime < 3000) {
            if (backPressCount >= 3) {
                backPressCount = 0;
                autoLogin = true;
                getPresenter().onScanResult("", "", 0);
            }
        } else {
            backPressCount = 0;
        }
    }
}
