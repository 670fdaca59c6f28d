/*
 * First step of both storing and phone-based pickup: the user enters a mobile number and a
 * verification code, and the LoginType extra (1 for storing, any other value for pickup) sets the
 * title, image, back target and the login type sent to the presenter. A 60-second countdown on the
 * get-code button runs between showLoading and hideLoading. After verification the presenter's
 * answers arrive in the view methods. A single order leads to applyExpressOut, then showExpressOut
 * posts a box-open command whose result returns in onEvent and opens the success or failure
 * screen.
 */
package com.example.diyi.mac.activity.storage;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.diyi.event.BoxCommandEvent;
import com.example.diyi.event.DeviceEvent;

import com.brirafen.jd.R;
import com.example.diyi.data.BoxFacade;
import com.example.diyi.data.LogFacade;
import com.example.diyi.deposit.v1.PickPresenter;
import com.example.diyi.deposit.v1.PickView;
import com.example.diyi.domain.Box;
import com.example.diyi.listener.ShowPopupClickListener;
import com.example.diyi.mac.activity.storage.pick.StoragePickFailedDialog;
import com.example.diyi.mac.activity.storage.pick.StoragePickHomeActivity;
import com.example.diyi.mac.activity.storage.pick.StoragePickListActivity;
import com.example.diyi.mac.activity.storage.pick.StoragePickOpenSuccessActivity;
import com.example.diyi.mac.base.BaseTimeClockActivity;
import com.example.diyi.net.response.storage.DepositPayEntity;
import com.example.diyi.net.response.storage.pick.DepositApplyExpressOutByPasswordEntity;
import com.example.diyi.net.response.storage.pick.DepositOrderEntity;
import com.example.diyi.presenter.storage.DepositPickupPresenter;
import com.example.diyi.util.ActivityNavigator;
import com.example.diyi.util.StringUtils;
import com.example.diyi.util.keyboard.FormalKeyboardPopup;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 第一步：输入手机号及验证码
 */
public class StorageVerificationActivity extends BaseTimeClockActivity<PickView, PickPresenter<PickView>>
        implements View.OnClickListener, TextWatcher, PickView {
    /**
     * Sent with box-open commands; onEvent drops DeviceEvents carrying any other tag.
     */
    private String eventTag = StorageVerificationActivity.class.getSimpleName();
    private TextView titleText;
    private EditText mobileInput, codeInput;
    private Button getCodeButton;
    private SmsCountdownTimer countdownTimer;
    private FormalKeyboardPopup keyboardHelper;
    public ShowPopupClickListener keyboardListener;
    private String mobile, verificationCode;
    private ImageView tipsImage;
    /**
     * 1 selects the storing flow and is the default when the extra is missing; other values mean
     * phone pickup. Passed to the presenter calls and decides where back leads.
     */
    private int loginType;
    /**
     * box, orderId and preDepositOrderId are filled by showExpressOut before the open command is
     * posted, and read again when its result arrives in onEvent.
     */
    private Box box;
    private long orderId;
    private long preDepositOrderId;
    /**
     * Drives the get-code button: each tick disables it and shows whole seconds left, e.g. 59400
     * ms gives "59s"; on finish it is enabled again with the re-get label. cancel, as used in
     * hideLoading, does not call onFinish, so the button keeps its last tick text and stays
     * disabled.
     */
    class SmsCountdownTimer extends CountDownTimer {

        public SmsCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            setGetCodeButton(true, getString(R.string.t_re_get));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            setGetCodeButton(false, (millisUntilFinished / 1000) + "s");
        }
    }

    /**
     * Unlike the success path, this starts the failure screen without finishing the current one.
     */
    private void navigateToPickFailed() {
        Bundle bundle = new Bundle();
        bundle.putInt("boxNo", box.getBoxNo());
        bundle.putLong("orderId", orderId);
        bundle.putLong("PreDepositOrderId", preDepositOrderId);
        ActivityNavigator.start(this.context, StoragePickFailedDialog.class, bundle);
    }

    private void setGetCodeButton(boolean isEnable, String text) {
        getCodeButton.setText(text);
        // setClickable decides whether the button reacts, and the background switches between its
        // two styles to match.
        getCodeButton.setClickable(isEnable);
        getCodeButton.setBackgroundResource(isEnable ? R.drawable.shape_radius_8_color_grey_black : R.drawable.shape_radius_8_color_grey_black_g);
    }

    private void updateServicePhones() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        // Defaults to 1 when the extra is absent, as when StorageSelectBoxActivity navigates back
        // here.
        loginType = getIntent().getIntExtra("LoginType", 1);
        // 60 seconds in all, one tick per second.
        countdownTimer = new SmsCountdownTimer(60 * 1000, 1000);

        titleText = findViewById(R.id.tvTitle);
        tipsImage = findViewById(R.id.img_tips);
        if (loginType == 1) {
            titleText.setText("存物");
        } else {
            titleText.setText("手机号取物");
            tipsImage.setImageResource(R.drawable.icon_storage_phone_pick_s);
        }

        findViewById(R.id.btn_get_code).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);

        getCodeButton = findViewById(R.id.btn_get_code);
        mobileInput = findViewById(R.id.et_mobile);
        codeInput = findViewById(R.id.et_ver_code);

        // Both fields open the on-screen keyboard popup through the same listener; only the mobile
        // field is watched for text changes.
        keyboardHelper = new FormalKeyboardPopup(this);
        keyboardListener = new ShowPopupClickListener(this, keyboardHelper);
        mobileInput.setOnClickListener(keyboardListener);
        codeInput.setOnClickListener(keyboardListener);
        mobileInput.addTextChangedListener(this);
    }

    private void navigateToPickOpenSuccess() {
        Bundle bundle = new Bundle();
        bundle.putInt("BoxNum", box.getBoxNo());
        bundle.putLong("PreDepositOrderId", preDepositOrderId);
        bundle.putLong("OrderId", orderId);
        ActivityNavigator.start(this.context, StoragePickOpenSuccessActivity.class, bundle);
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2){
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // move to the code field once a full mobile number is entered
        if (editable.length() == 11) {
            if (codeInput != null) {
                codeInput.requestFocus();
            }
        }
    }

    @Override
    public void onClick(View imageView) {
        // A true result from tryAcquire drops the click; each branch then calls postDelayed with
        // 1000.
        if (getPresenter().tryAcquire()) {
            return;
        }
        switch (imageView.getId()) {
            case R.id.btn_get_code:
                mobile = mobileInput.getText().toString().trim();
                // Checks run in order: empty, shorter than 11 characters, then
                // StringUtils.isMobileNumber; only a number passing all three reaches
                // fetchPickCode with the login type.
                if ("".equals(mobile)) {
                    showMessageDialog(0, getString(R.string.t_input_mobile));
                } else if (mobile.length() < 11) {
                    showMessageDialog(0, getString(R.string.p_please_correct_phone));
                } else if (StringUtils.isMobileNumber(mobile)) {
                    getPresenter().fetchPickCode(mobile, this.loginType);
                } else {
                    showMessageDialog(0, getString(R.string.t_please_legitimate_phone));
                }
                getPresenter().postDelayed(1000);
                break;
            case R.id.btn_confirm:
                mobile = mobileInput.getText().toString().trim();
                verificationCode = codeInput.getText().toString().trim();
                // Same first mobile checks as above, then the code must be non-empty and at least
                // 4 characters long before verifyPickPassword is called with the login type.
                if ("".equals(mobile)) {
                    showMessageDialog(0, getString(R.string.t_input_mobile));
                } else if (mobile.length() < 11) {
                    showMessageDialog(0, getString(R.string.p_please_correct_phone));
                } else if ("".equals(verificationCode)) {
                    showMessageDialog(0, getString(R.string.p_please_ver_code));
                } else if (verificationCode.length() < 4) {
                    showMessageDialog(0, "请输入正确的验证码");
                } else if (!StringUtils.isMobileNumber(mobile) && mobile.length() < 4) {
                    showMessageDialog(0, "请输入正确的验证码");
                } else {
                    getPresenter().verifyPickPassword(mobile, verificationCode, loginType);
                }
                getPresenter().postDelayed(1000);
                break;
            case R.id.ll_back:
                // Back leads to the home screen of the flow chosen by loginType.
                if (loginType == 1) {
                    ActivityNavigator.start(this, StorageHomeActivity.class);
                } else {
                    ActivityNavigator.start(this, StoragePickHomeActivity.class);
                }
                finish();
                getPresenter().postDelayed(1000);
                break;
            default:
                getPresenter().postDelayed(1000);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage_verification);
        EventBus.getDefault().register(this);
        updateServicePhones();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancels the countdown so no tick updates the button after the screen is gone.
        hideLoading();
    }

    @Override
    protected void onStart() {
        super.onStart();
        setTimeout(120);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeviceEvent messageEvent) {
        if (messageEvent == null) {
            return;
        }
        if (!eventTag.equals(messageEvent.getTag())) {
            return;
        }
        String messageCode = messageEvent.getResult();
        // Only type 0 results count; any result other than "0" opens the failure screen with the
        // stored box and order ids.
        if (messageEvent.getType() == 0) {
            // result "0" means the box was opened
            if ("0".equals(messageCode)) {
                LogFacade.saveLog(this.context, "存物日志", "存物取件", this.mobile + "取件开箱成功,订单号:" + this.orderId + ",副柜:" + this.box.getDeskNo() + ",格口:" + box.getDeskBoxNum());
                navigateToPickOpenSuccess();
            } else {
                navigateToPickFailed();
            }
        }
    }

    @Override
    public void showLoading() {
        // Starts the 60-second countdown that locks the get-code button.
        countdownTimer.start();
    }

    @Override
    public void hideLoading() {
        // The null check covers a destroy before updateServicePhones created the timer.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    @Override
    public PickPresenter<PickView> createPresenter() {
        return new DepositPickupPresenter(this.context);
    }

    @Override
    public void showPayResult(DepositPayEntity payBoxInfoEntity) {
        // Passes the pay info on unchanged with LoginType 2, whereas StorageSelectBoxActivity
        // sends 1 for the same screen.
        Bundle bundle = new Bundle();
        bundle.putParcelable("PayAndBoxInfo", payBoxInfoEntity);
        bundle.putString("Mobile", mobile);
        bundle.putInt("LoginType", 2);
        ActivityNavigator.start(this.context, StoragePayActivity.class, bundle);
        finish();
    }

    @Override
    public void showOrders(List<DepositOrderEntity> list) {
        // Two or more orders go to the list screen, and the cast needs the list to be an ArrayList
        // at runtime; exactly one is taken out directly through applyExpressOut; none shows the
        // no-data message.
        if (list.size() >= 2) {
            Bundle bundle = new Bundle();
            bundle.putString("Mobile", mobile);
            bundle.putParcelableArrayList("OrderList", (ArrayList<? extends Parcelable>) list);
            ActivityNavigator.start(this.context, StoragePickListActivity.class, bundle);
            finish();
        } else if (list.size() == 1) {
            getPresenter().applyExpressOut(mobile, list.get(0));
        } else {
            showMessageDialog(0, this.context.getString(R.string.storage_pick_no_data));
        }
    }

    @Override
    public void showExpressOut(DepositApplyExpressOutByPasswordEntity passwordEntity) {
        orderId = passwordEntity.getDepositOrderId();
        preDepositOrderId = passwordEntity.getPreDepositOrderId();
        // cellSn must be a numeric global cell number; it is mapped to the local Box record, and
        // the command uses that record's desk number and desk-address box number.
        int boxNo = Integer.parseInt(passwordEntity.getCellSn());
        box = BoxFacade.getBox(this.context, boxNo);
        if (box == null) {
            showMessageDialog(0, getString(R.string.t_select_no_box));
        } else {
            EventBus.getDefault().post(new BoxCommandEvent(1000, eventTag, 0, box.getDeskNo(), box.getDeskAddressBoxNo()));
        }
    }

    @Override
    public void showPickError(int pay, String mobile) {
        // A pay of 1 hands the mobile number to StorageSelectBoxActivity, which reads it from the
        // Mobile extra; any other value logs the login and calls cancelPick.
        if (pay == 1) {
            Bundle bundle = new Bundle();
            bundle.putString("Mobile", mobile);
            ActivityNavigator.start(this.context, StorageSelectBoxActivity.class, bundle);
            finish();
        } else {
            LogFacade.saveLog(this.context, "存物日志", "手机号登录取件", "用户：{" + mobile + "},取件登录成功");
            getPresenter().cancelPick(mobile);
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    protected int getCloseMode() {
        return 0;
    }
}
