/*
 * Shows the pickup-code entry screen. When the view is built, the station name, device serial
 * number, service phone lines and a pickup QR code are filled in from SettingsStore and the
 * application. A numeric keypad, or reaching 8 characters, sends the code to takeHandler. Every
 * click first passes the presenter's tryAcquire gate, and the navigation buttons swap this
 * fragment for the help, query, phone-pickup or menu fragment in fl_content. onCreateView must run
 * initViews before setListeners, because the listeners attach to views looked up there. A scanned
 * code that differs from the current one is stored in settings and redrawn as the QR image.
 */
package com.example.diyi.mac.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirafen.jd.R;
import com.example.diyi.BaseApplication;
import com.example.diyi.contract.TakeContract;
import com.example.diyi.data.SettingsStore;
import com.example.diyi.listener.KeypadClickListener;
import com.example.diyi.mvp.base.BasePresenter;
import com.example.diyi.presenter.impl.PwdTakePresenter;
import com.example.diyi.mac.base.BaseFragment;
import com.example.diyi.event.CodeEvent;
import com.example.diyi.util.QrCodeUtil;
import com.google.zxing.WriterException;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能：取件码取件页面
 */
public class PwdTakeFragment extends BaseFragment implements TextWatcher, View.OnClickListener, TakeContract.View {
    private View rootView;
    private EditText passwordInput;
    private Button takeButton;
    private ImageView qrCodeImage;
    private TextView addressView;
    private TextView serialNumberView;
    /**
     * Includes full_clear, so a tap on the clear key goes to the shared keypad listener just like
     * the digits do; its long press is handled separately in setListeners.
     */
    private int[] numberKeyIds = { R.id.full_num0, R.id.full_num1, R.id.full_num2, R.id.full_num3, R.id.full_num4,
            R.id.full_num5, R.id.full_num6, R.id.full_num7, R.id.full_num8, R.id.full_num9, R.id.full_clear };
    /**
     * Holds the last QR content read from settings; it starts empty so onCodeScanned has a
     * non-null value to compare against.
     */
    private String qrCodeContent = "";
    /**
     * 数字键盘点击监听
     */
    private KeypadClickListener keypadListener;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public BasePresenter createPresenter() {
        return initPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Flags the window so it does not act as the input-method target; digits come from the
        // on-screen keypad instead.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        rootView = layoutInflater.inflate(R.layout.layout_front_end_activity_main_input_code_fragment, viewGroup, false);
        // Views must be looked up before setListeners attaches to them and before the presenter's
        // loadData runs.
        initViews();
        setListeners();
        ((TakeContract.Presenter) getPresenter()).loadData();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped together with the views; setListeners creates a new one when the view is
        // rebuilt.
        keypadListener = null;
    }

    @Override
    protected void initData(Bundle bundle) {
        setTag("PwdTakeFragment");
    }

    @Override
    public void onPickupError(int result) {

    }

    /**
     * Called through createPresenter, and builds the presenter with the fragment's
     * activityContext.
     */
    public PwdTakePresenter initPresenter() {
        return new PwdTakePresenter(activityContext);
    }

    public void initViews() {
        addressView = (TextView) rootView.findViewById(R.id.tv_address);
        showStationName();
        serialNumberView = (TextView) rootView.findViewById(R.id.tv_serial_number);
        // The serial number comes from the application singleton, not from SettingsStore.
        serialNumberView.setText(BaseApplication.getInstance().getSerialNumber());
        passwordInput = (EditText) rootView.findViewById(R.id.edit_passsword);
        passwordInput.requestFocus();
        takeButton = (Button) rootView.findViewById(R.id.btn_take);
        qrCodeImage = (ImageView) rootView.findViewById(R.id.img_show);
        showServicePhones();
        loadPickupQrCode();
    }

    /**
     * 设置驿站名称并显示
     */
    private void showStationName() {
        String stationName = SettingsStore.getSetting(activityContext, getString(R.string.station_name));
        // Names over 15 characters are split into two lines at the midpoint. A 17-character name
        // gives half = 8, so 8 characters, a line break, then the remaining 9. A name of exactly
        // 15 characters stays on one line.
        if (stationName.length() > 15) {
            int half = stationName.length() / 2;
            stationName = stationName.substring(0, half) + '\n' + stationName.substring(half, stationName.length());
        }
        addressView.setText(stationName);
    }

    /**
     * 设置监听
     */
    public void setListeners() {
        passwordInput.addTextChangedListener(this);
        rootView.findViewById(R.id.btn_exit).setOnClickListener(this);// 退出按钮
        rootView.findViewById(R.id.tv_take_help).setOnClickListener(this);// 取件帮助事件
        rootView.findViewById(R.id.btn_query).setOnClickListener(this);// 查询事件
        rootView.findViewById(R.id.btn_phone_pickup).setOnClickListener(this);
        takeButton.setOnClickListener(this);
        // Created after the view exists and cleared in onDestroyView, so each rebuilt view gets a
        // fresh listener on all 11 keys.
        keypadListener = new KeypadClickListener();
        for (int i = 0; i < numberKeyIds.length; i++) {
            rootView.findViewById(numberKeyIds[i]).setOnClickListener(keypadListener);
        }
        // Long-pressing the clear key empties the whole input at once; returning false reports the
        // long press as not consumed.
        rootView.findViewById(R.id.full_clear).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                clearInput();
                return false;
            }
        });
    }

    /**
     * 显示二维码
     */
    private void loadPickupQrCode() {
        qrCodeContent = SettingsStore.getSetting(activityContext, getString(R.string.pickup_qrcode));
        // With no stored content, the image keeps whatever the layout shows.
        if (!TextUtils.isEmpty(qrCodeContent)) {
            showQrCode(qrCodeContent);
        }
    }

    @Override
    public void onClick(View view) {
        // When tryAcquire returns true, the click is dropped: no branch runs and postDelayed(1000)
        // at the end is not called. Every other click, including the default branch, ends with
        // that call.
        if (((TakeContract.Presenter) getPresenter()).tryAcquire()) {
            return;
        }
        switch (view.getId()) {
            case R.id.btn_take: // 取件事件
                // Submits the trimmed code, then empties the field. Clearing fires
                // afterTextChanged with length 0, so it does not start another auto-submit.
                takeHandler.take(getInputCode());
                clearInput(); // 清空取件
                break;
            case R.id.tv_take_help:
                switchFragment(this, new PickUpHelpFragment(), "PickUpHelpFragment", R.id.fl_content);
                // 取件帮助
                break;
            case R.id.btn_query: // 查询
                switchFragment(this, new QueryFragment(), "QueryFragment", R.id.fl_content);
                break;
            case R.id.btn_phone_pickup: // 跳转手机取件界面
                switchFragment(this, new PhoneTakeFragment(), "PhoneTakeFragment", R.id.fl_content);
                break;
            case R.id.btn_exit: // 退出到菜单界面
                // Posts event code 1008 with "false" to EventBus subscribers before switching to
                // the menu.
                EventBus.getDefault().post(new CodeEvent(1008, "false"));
                showMenuFragment();
                break;
            default:
                break;
        }
        ((TakeContract.Presenter) getPresenter()).postDelayed(1000);
    }

    /**
     * 获得输入取件码
     * 
     * @return 返回取件码信息
     */
    public String getInputCode() {
        // Trims surrounding whitespace, while afterTextChanged counts the untrimmed length.
        return passwordInput.getText().toString().trim();
    }

    /**
     * 输入取件码
     * 
     * @param code 取件码
     */
    public void setInputCode(String code) {
        passwordInput.setText(code);
    }

    /**
     * 跳转菜单界面
     */
    public void showMenuFragment() {
        switchFragment(this, new MenuFragment(), "MenuFragment", R.id.fl_content);
    }

    /**
     * 清除输入信息
     */
    public void clearInput() {
        setInputCode("");
    }

    @Override
    public void onCodeScanned(String code) {
        // Skips empty codes and codes equal to qrCodeContent. Otherwise it saves the code under
        // the pickup_qrcode setting before drawing it, so the next loadPickupQrCode shows it.
        if (TextUtils.isEmpty(code) || qrCodeContent.equals(code)) {
            return;
        }
        SettingsStore.saveSetting(activityContext, getString(R.string.pickup_qrcode), code, "扫码取件二维码");
        showQrCode(code);
    }

    /**
     * 显示二维码
     * 
     * @param content 二维码内容
     */
    public void showQrCode(String content) {
        if (!TextUtils.isEmpty(content)) {
            try {
                // Encodes at size 300. On WriterException the trace is printed and the previous
                // image stays in place.
                Bitmap bitmap = QrCodeUtil.createQrCode(content, 300);
                this.qrCodeImage.setImageBitmap(bitmap);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Auto-submit happens when the text is exactly 8 characters long. performClick routes
        // through onClick, so the tryAcquire gate applies just as it does for a real tap on the
        // take button.
        if ((editable != null) && (editable.toString().length() == 8)) {
            takeButton.performClick();
        }
    }

    /**
     * 显示电话信息
     */
    private void showServicePhones() {
        TextView onlinePhoneView = (TextView) rootView.findViewById(R.id.tv_phone_number);
        TextView localPhoneView = (TextView) rootView.findViewById(R.id.tv_local_phone_number);
        String servicePhone = SettingsStore.getSetting(activityContext, getString(R.string.service_phone));
        String localPhone = SettingsStore.getSetting(activityContext, getString(R.string.local_phone));
        // Each line is shown only when its setting is non-empty, as a grey HTML label followed by
        // the raw number. A view missing from the layout is skipped.
        if (!TextUtils.isEmpty(servicePhone)) {
            String phone = "<font color='#4A4A4A'>在线客服：</font>" + servicePhone;
            if (onlinePhoneView != null) {
                onlinePhoneView.setText(Html.fromHtml(phone));
            }
        }
        if (!TextUtils.isEmpty(localPhone)) {
            String phone = "<font color='#4A4A4A'>本地客服：</font>" + localPhone;
            if (localPhoneView != null) {
                localPhoneView.setVisibility(View.GONE);
                localPhoneView.setText(Html.fromHtml(phone));
            }
        }
    }
}
