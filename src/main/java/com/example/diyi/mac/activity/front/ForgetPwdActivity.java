/*
 * Password-recovery screen that shows the station name, the device serial number and a
 * registration QR code. The code is cached in settings and refreshed by the presenter. On create
 * it binds the views, attaches a popup keyboard to the account and code fields and asks the
 * presenter to refresh. It then draws any cached QR code. A non-empty string the presenter later
 * sends to showTip, if it differs from the cached one, is saved under the same settings key and
 * redrawn.
 */
package com.example.diyi.mac.activity.front;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirafen.jd.R;
import com.example.diyi.BaseApplication;
import com.example.diyi.contract.HomePresenter;
import com.example.diyi.contract.TipView;
import com.example.diyi.data.SettingsStore;
import com.example.diyi.listener.ShowPopupClickListener;
import com.example.diyi.listener.ShowPopupFocusListener;
import com.example.diyi.mac.base.BaseTimeClockActivity;
import com.example.diyi.presenter.ScanPresenter;
import com.example.diyi.util.QrCodeUtil;
import com.example.diyi.util.keyboard.FormalKeyboardPopup;
import com.google.zxing.WriterException;

public class ForgetPwdActivity extends BaseTimeClockActivity<TipView, HomePresenter<TipView>> implements TipView, View.OnClickListener {
    private TextView addressText;
    private TextView serialNumberText;
    private TextView accountEditText;
    private TextView codeEditText;
    //显示二维码的控件
    private ImageView qrImageView;
    /**
     * Holds the value read from settings in loadQrCode; showTip compares against it.
     */
    private String qrCode = "";
    public ShowPopupClickListener clickListener;
    public ShowPopupFocusListener focusListener;
    private FormalKeyboardPopup keyboardHelper;

    /**
     * Nothing is drawn if no QR string has been cached yet.
     */
    private void loadQrCode() {
        qrCode = SettingsStore.getSetting(context, getString(R.string.reg_qrcode));
        if (!TextUtils.isEmpty(qrCode)) {
            showQrCode(qrCode);
        }
    }

    /**
     * Names longer than 15 characters are split at the midpoint onto two lines. Example: a
     * 17-character name gives middle 8, so 8 characters on the first line and 9 on the second.
     */
    private void showStationName() {
        String stationName = SettingsStore.getSetting(context, getString(R.string.station_name));
        if (stationName.length() > 15) {
            int middle = stationName.length() / 2;
            String s1 = stationName.substring(0, middle);
            String s2 = stationName.substring(middle, stationName.length());
            stationName = s1 + "\n" + s2;
        }
        addressText.setText(stationName);
    }

    /**
     * Despite its name, this binds views. addressText must be found before showStationName writes
     * to it. The account and code fields must be bound here before initKeyboard attaches listeners
     * to them.
     */
    private void updateServicePhones() {
        addressText = (TextView) findViewById(R.id.tv_address);
        showStationName();
        serialNumberText = (TextView) findViewById(R.id.tv_serial_number);
        serialNumberText.setText(BaseApplication.getInstance().getDeviceSn());
        qrImageView = (ImageView) findViewById(R.id.img_show);
        accountEditText = (TextView) findViewById(R.id.accountEditText);
        codeEditText = (TextView) findViewById(R.id.codeEditText);

        findViewById(R.id.backBtn).setOnClickListener(ForgetPwdActivity.this);
    }

    /**
     * Both fields get a click listener and a focus listener that open the same popup keyboard
     * instance.
     */
    private void initKeyboard() {
        keyboardHelper = new FormalKeyboardPopup(this);
        clickListener = new ShowPopupClickListener(ForgetPwdActivity.this, keyboardHelper);
        focusListener = new ShowPopupFocusListener(ForgetPwdActivity.this, keyboardHelper);

        accountEditText.setOnClickListener(clickListener);
        accountEditText.setOnFocusChangeListener(focusListener);
        codeEditText.setOnClickListener(clickListener);
        codeEditText.setOnFocusChangeListener(focusListener);

        findViewById(R.id.btn_get_code).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backBtn:
                finish();
                break;
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    protected int getCloseMode() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_front_end_forget_pwd);
        // Order matters: views are bound, then the keyboard is attached, then the presenter
        // refresh runs, then the cached code is drawn.
        updateServicePhones();
        initKeyboard();
        getPresenter().refreshHome();
        loadQrCode();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getPresenter().loadCache();
        clickListener = null;
        focusListener = null;
        if (keyboardHelper != null) {
            keyboardHelper.release();
        }
    }

    @Override
    public void showTip(String tip) {
        if (TextUtils.isEmpty(tip)) return;
        if (qrCode.equals(tip)) return;
        SettingsStore.saveSetting(context, getString(R.string.reg_qrcode), tip, "注册二维码");
        showQrCode(tip);
    }

    /**
     * Renders a 300-pixel QR bitmap. An encoding failure is printed and leaves the previous image
     * in place.
     */
    public void showQrCode(String content) {
        if (!TextUtils.isEmpty(content)) {
            try {
                Bitmap bitmap = QrCodeUtil.createQrCode(content, 300);
                qrImageView.setImageBitmap(bitmap);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public HomePresenter<TipView> createPresenter() {
        return new ScanPresenter(context);
    }

}
