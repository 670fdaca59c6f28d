/*
 * Asks the sender to confirm a reopen or a cancel request by typing the last four digits of their
 * phone number. The parcel extras and CancelType are read in updateServicePhones. Type 0 titles
 * the screen as a reopen and type 1 as a cancel, and both types log the attempt. Confirm hands the
 * digits to the presenter's verifyMailCode, and the presenter answers through showMailCount, which
 * opens MailCancelSuccessActivity. Back returns to MailCompleteActivity with the same three
 * extras. Both exits finish this screen, and onDestroy resets the presenter's check state and
 * releases the popup keyboard.
 */
package com.example.diyi.mac.activity.mail;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brirafen.jd.R;
import com.example.diyi.contract.mail.MailCheckPresenter;
import com.example.diyi.contract.mail.MailCountView;
import com.example.diyi.data.LogFacade;
import com.example.diyi.listener.ShowPopupClickListener;
import com.example.diyi.listener.ShowPopupFocusListener;
import com.example.diyi.presenter.mail.FormSubmitPresenter;
import com.example.diyi.mac.base.BaseTimeClockActivity;
import com.example.diyi.util.ActivityNavigator;
import com.example.diyi.util.keyboard.FormalKeyboardPopup;

public class MailCancelCheckActivity extends BaseTimeClockActivity<MailCountView, MailCheckPresenter<MailCountView>> implements MailCountView, View.OnClickListener {

    private TextView tvTitle;
    private String expressNumber;
    private String postOrderId;
    private String openBox;
    /**
     * Read from the CancelType extra: 0, the default when the extra is absent, means reopen the
     * box and 1 means cancel the mailing. It is passed unchanged to verifyMailCode.
     */
    private int cancelType = 0;
    private EditText edtPhone;
    public ShowPopupClickListener phoneClickListener;// 点击显示窗体监听
    public ShowPopupFocusListener phoneFocusListener;// 获得焦点显示窗体监听
    private FormalKeyboardPopup keyboardHelper;


    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    private void openMailComplete() {
        Bundle bundle = new Bundle();
        bundle.putString("ExpressNumber", expressNumber);
        bundle.putString("PostOrderId", postOrderId);
        bundle.putString("OpenBox", openBox);
        ActivityNavigator.start(context, MailCompleteActivity.class, bundle);
        finish();
    }

    private void initViews() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);

        edtPhone = (EditText) findViewById(R.id.edt_phone);

        // One popup keyboard is shared by the click and focus listeners, so tapping or focusing
        // the phone field shows the same instance. It is released in onDestroy.
        keyboardHelper = new FormalKeyboardPopup(this);

        phoneClickListener = new ShowPopupClickListener(this, keyboardHelper);

        phoneFocusListener = new ShowPopupFocusListener(this, keyboardHelper);

        edtPhone.setOnClickListener(phoneClickListener);
        edtPhone.setOnFocusChangeListener(phoneFocusListener);
    }

    @Override
    public void showMailCount(int cabinetNum) {
        Bundle bundle = new Bundle();
        bundle.putString("ExpressNumber", expressNumber);
        bundle.putString("PostOrderId", postOrderId);
        bundle.putString("OpenBox", openBox);
        bundle.putInt("CancelType", cabinetNum);
        ActivityNavigator.start(context, MailCancelSuccessActivity.class, bundle);
        finish();
    }

    @Override
    public void onClick(View v) {
        // A true result drops the tap, and every branch that runs afterwards calls
        // postDelayed(500).
        if (getPresenter().tryAcquire()) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_confirm:
                getPresenter().postDelayed(500);
                String phone = edtPhone.getText().toString();
                // Only the length is checked: "1234" is sent for verification, while "123" or
                // "12345" shows the prompt dialog and stays on this screen.
                if (phone.length() == 4) {
                    keyboardHelper.dismissIfShowing();
                    getPresenter().verifyMailCode(cancelType, postOrderId, expressNumber, phone);
                } else {
                    showMessageDialog(0, "请输入正确的寄件人手机号后4位号码");
                }
                break;
            case R.id.ll_back:
                getPresenter().postDelayed(500);
                keyboardHelper.dismissIfShowing();
                // Goes back to the completion screen, which rebuilds its state from the three
                // forwarded extras.
                openMailComplete();
                break;
            default:
                getPresenter().postDelayed(500);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail_cancel_check);
        // initViews must run first because updateServicePhones writes to tvTitle.
        initViews();
        updateServicePhones();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the presenter's verification state, then drops the listeners that hold the
        // keyboard popup before the popup itself is released.
        getPresenter().resetMailCheck();
        phoneClickListener = null;
        phoneFocusListener = null;
        if (keyboardHelper != null) {
            keyboardHelper.release();
        }
    }

    @Override
    protected int getCloseMode() {
        return 0;
    }

    @Override
    protected void onStart() {
        super.onStart();
        setTimeout(60);
    }

    @Override
    public MailCheckPresenter<MailCountView> createPresenter() {
        return new FormSubmitPresenter(context);
    }

    public void updateServicePhones() {
        expressNumber = getIntent().getStringExtra("ExpressNumber");
        postOrderId = getIntent().getStringExtra("PostOrderId");
        openBox = getIntent().getStringExtra("OpenBox");
        // A CancelType other than 0 or 1 leaves the title unchanged and writes no log entry.
        cancelType = getIntent().getIntExtra("CancelType", 0);
        if (cancelType == 0) {
            tvTitle.setText("重新开箱");
            LogFacade.updateLog(context, "寄件日志", "用户寄件", "寄件成功,用户尝试重新开箱,运单号:" + expressNumber + ",单号:" + postOrderId + ",格口:" + openBox);
        } else if (cancelType == 1) {
            tvTitle.setText("取消寄件");
            LogFacade.updateLog(context, "寄件日志", "用户寄件", "寄件成功,用户尝试取消寄件,运单号:" + expressNumber + ",单号:" + postOrderId + ",格口:" + openBox);
        }
    }
}
