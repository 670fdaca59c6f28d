/*
 * Main pick-up screen, where the user enters a pick-up code on a popup keyboard next to a
 * scan-to-pick-up QR code and an ad image. onCreateView finds the views, draws the QR code from a
 * stored URL and wires the listeners, then asks the presenter to clear and show the ad preview.
 * Every click first passes the presenter's tryAcquire guard. The take button sends the trimmed
 * code to host.onMessage and clears the field. showReceipt stores and draws a QR URL only when it
 * is not empty and differs from qrCode.
 */
package com.example.diyi.j.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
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
import com.example.diyi.contract.ImageListView;
import com.example.diyi.contract.ReceiptView;
import com.example.diyi.data.SettingsStore;
import com.example.diyi.event.CodeEvent;
import com.example.diyi.listener.ShowPopupClickListener;
import com.example.diyi.listener.ShowPopupFocusListener;
import com.example.diyi.mac.base.BaseTimeClockFragment;
import com.example.diyi.presenter.ShowMessagePresenter;
import com.example.diyi.util.QrCodeUtil;
import com.example.diyi.util.StringUtils;
import com.example.diyi.util.keyboard.FormalKeyboardPopup;
import com.google.zxing.WriterException;

import org.greenrobot.eventbus.EventBus;

/**
 * 输入取件码取件页面
 */

public class PwdTakeFragment extends BaseTimeClockFragment<ReceiptView, ImageListView<ReceiptView>>
        implements View.OnClickListener, TextWatcher, ReceiptView {
    private View rootView;
    private Button takeButton;
    private EditText passwordEdit;
    private ImageView qrImage;
    /**
     * Starts as an empty string and is compared with incoming URLs in showReceipt.
     */
    private String qrCode = "";
    public ShowPopupClickListener editClickListener;
    public ShowPopupFocusListener editFocusListener;
    private FormalKeyboardPopup keyboardHelper;
    private ImageView adImage;
    private TextView titleView;

    private void loadQrCode() {
        qrCode = SettingsStore.getSetting(context, getString(R.string.pickup_qrcode));
        if (!TextUtils.isEmpty(qrCode)) {
            showQrCode(qrCode);
        }
    }

    public void exitOrShowMenu() {
        // Only when ID confirm is enabled and a last message exists does back clear that message
        // and the status text and remove this fragment; otherwise it switches to MenuFragment.
        if (BaseApplication.getInstance().isIdConfirmEnabled() && StringUtils.isNotEmpty(BaseApplication.getInstance().getLastMessage())) {
            BaseApplication.getInstance().setLastMessage("", 4);
            BaseApplication.getInstance().setStatusText("");
            removeFragmentByTag("PwdTakeFragment");
        } else {
            switchFragment(PwdTakeFragment.this, new MenuFragment(), "MenuFragment", R.id.fl_content);
        }
    }

    public void initListeners() {
        passwordEdit.addTextChangedListener(this);
        rootView.findViewById(R.id.ll_back).setOnClickListener(this);
        rootView.findViewById(R.id.tv_take_help).setOnClickListener(this);
        rootView.findViewById(R.id.tv_forget_pwd).setOnClickListener(this);
        takeButton.setOnClickListener(this);

        keyboardHelper = new FormalKeyboardPopup(getActivity());
        // One keyboard popup is shared by the click and focus listeners below.
        keyboardHelper.switchLayout(2);

        editClickListener = new ShowPopupClickListener(getActivity(), keyboardHelper);
        editFocusListener = new ShowPopupFocusListener(getActivity(), keyboardHelper);
        passwordEdit.setOnClickListener(editClickListener);
        passwordEdit.setOnFocusChangeListener(editFocusListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        rootView = inflater.inflate(R.layout.layout_front_end_activity_main_input_code_fragment, container, false);
        initViews();
        initListeners();
        // The preview is cleared before it is shown again in adImage, which initViews must already
        // have found.
        getPresenter().clearPreview();
        getPresenter().showPreview(adImage);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        editClickListener = null;
        editFocusListener = null;
        if (keyboardHelper != null) {
            keyboardHelper.release();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Eight characters submit automatically. performClick goes through onClick, so the
        // tryAcquire guard applies here too.
        if (s != null && s.toString().length() == 8) {
            takeButton.performClick();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void showReceipt(String url) {
        if (!TextUtils.isEmpty(url) && !qrCode.equals(url)) {    //如果配置了二维码则有图片显示
            // The new URL is saved so that loadQrCode draws it the next time the view is created.
            SettingsStore.saveSetting(context, getString(R.string.pickup_qrcode), url, "扫码取件二维码");
            showQrCode(url);
        }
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
    protected void initViews(Bundle arguments) {
        setFragmentTag("PwdTakeFragment");
    }

    /**
     * While tryAcquire() is true every click is dropped. Every click that gets past the guard,
     * handled or not, arms postDelayed(1000) at the end.
     */
    @Override
    public void onClick(View view) {
        if (getPresenter().tryAcquire()) {
            return;
        }
        switch (view.getId()) {
            case R.id.ll_back://返回按钮
                // CodeEvent 1008 with "false" is posted before either exit path runs.
                EventBus.getDefault().post(new CodeEvent(1008, "false"));
                exitOrShowMenu();
                break;
            case R.id.btn_take://取件按钮
                // The code is read and trimmed before initPresenter clears the field; the clear
                // brings the length to 0, so afterTextChanged does not click again.
                host.onMessage(getPassword());
                initPresenter();
                break;
            case R.id.tv_take_help://取件帮助
                switchFragment(PwdTakeFragment.this, new PickUpHelpFragment(), "PickUpHelpFragment", R.id.fl_content);
                break;
            case R.id.tv_forget_pwd://忘记密码
                Bundle bundle = new Bundle();
                bundle.putBoolean("isNeedGoHelp", false);
                // Forgot code opens phone pick-up with isNeedGoHelp false and keeps this fragment
                // under it.
                addOrShowFragment("PwdTakeFragment", new PhoneTakeFragment(), "PhoneTakeFragment", bundle, R.id.fl_content);
                break;
            default:
                break;
        }
        getPresenter().postDelayed(1000);
    }

    public void showQrCode(String url) {
        if (!TextUtils.isEmpty(url)) {
            Bitmap image = null;
            try {
                // Builds a 300-pixel QR bitmap; on WriterException the stack trace is printed and
                // the image already in qrImage stays.
                image = QrCodeUtil.createQrCode(url, 300);
                qrImage.setImageBitmap(image);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
    }

    public void setPasswordText(String id) {
        passwordEdit.setText(id);
    }

    public void initPresenter() {
        setPasswordText("");
    }

    public void initViews() {
        passwordEdit = rootView.findViewById(R.id.edit_passsword);
        // Focus goes to the code field at once, so the popup keyboard can open for it.
        passwordEdit.requestFocus();
        takeButton = (Button) rootView.findViewById(R.id.btn_take);
        qrImage = (ImageView) rootView.findViewById(R.id.img_show);
        adImage = (ImageView) rootView.findViewById(R.id.iv_ad);
        titleView = rootView.findViewById(R.id.tvTitle);
        titleView.setText(getString(R.string.p_up_title));
        // Must run after qrImage is found, because showQrCode draws into it.
        loadQrCode();
    }

    public String getPassword() {
        // Leading and trailing spaces are dropped before the code is sent.
        return passwordEdit.getText().toString().trim();
    }

    @Override
    public ShowMessagePresenter createPresenter() {
        return new ShowMessagePresenter(context);
    }
}
