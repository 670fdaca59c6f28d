/*
 * Lets a user pick up parcels by phone number: they enter the phone, request a verification code,
 * then submit the phone and the code. The presenter reports back through showCheckSuccess and
 * showCheckFail, which start or cancel a 60-second countdown on the get-code button. It also calls
 * onCheckResult, which branches on the order count. One popup keyboard is attached to both input
 * fields through a shared click listener and a shared focus listener. onCreateView must inflate
 * before initPresenter runs, and onDestroyView releases the keyboard, the presenter's photo and
 * the timer.
 */
package com.example.diyi.j.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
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
import com.example.diyi.contract.CheckCodeView;
import com.example.diyi.contract.ImageActionView;
import com.example.diyi.listener.ShowPopupClickListener;
import com.example.diyi.listener.ShowPopupFocusListener;
import com.example.diyi.mac.base.BaseTimeClockFragment;
import com.example.diyi.presenter.VerificationPresenter;
import com.example.diyi.net.response.CheckVerificationCodeEntity;
import com.example.diyi.service.mqtt.event.MqttEvent;
import com.example.diyi.util.StringUtils;
import com.example.diyi.util.keyboard.FormalKeyboardPopup;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能：手机取件界面
 */
public class PhoneTakeFragment extends BaseTimeClockFragment<CheckCodeView, ImageActionView<CheckCodeView>> implements CheckCodeView, View.OnClickListener {

    private FormalKeyboardPopup keyboard;
    private EditText phoneEdit;//手机号
    private EditText codeEdit;//验证码
    private Button getCodeButton;//获取验证码
    private ImageView adImage;
    private View rootView;
    private TextView titleText;
    /**
     * Read from the "isNeedGoHelp" argument; picks the screen the back button returns to.
     */
    private boolean needGoHelp;
    /**
     * Created in initPresenter with 60000 ms in total and ticks every 1000 ms; set to null in
     * onDestroyView.
     */
    private VerifyCodeTimer countdownTimer;
    public ShowPopupClickListener phoneClickListener;
    public ShowPopupFocusListener phoneFocusListener;



    /**
     * 更新验证码按钮状态
     *
     * @param isEnable 是否可用
     * @param text     按钮文字，倒计时中显示秒数
     */
    private void updateCodeButton(boolean isEnable, String text) {
        // Clickability and background are set together, so a disabled button shows the pressed
        // drawable and an enabled one the normal drawable.
        getCodeButton.setText(text);//重新设置按钮文字
        getCodeButton.setClickable(isEnable);//设置按钮是否可以点击
        //重新设置按钮背景
        getCodeButton.setBackgroundResource(isEnable ? R.drawable.yunyan_btn_corner : R.drawable.yunyan_btn_corner_press);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listeners and the timer are dropped here because they hold the activity, the
        // keyboard or this fragment.
        phoneClickListener=null;
        phoneFocusListener=null;
        if (keyboard!=null){
            keyboard.release();
        }
        getPresenter().clearPhoto();
        if (countdownTimer!=null){
            countdownTimer.cancel();
        }
        countdownTimer=null;
    }

    @Override
    public void showCheckSuccess() {
        // Assumes onDestroyView has not run, since the timer is null afterwards.
        countdownTimer.start();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        this.setFragmentTag("PhoneTakeFragment");
    }

    @Override
    public void onClick(View v) {
        // Both fields are trimmed, so surrounding spaces do not count toward the length checks
        // below.
        String phone=phoneEdit.getText ().toString ().trim ();
        String code=codeEdit.getText ().toString ().trim ();
        switch (v.getId()) {
            case R.id.btn_get_vcode:
                if (StringUtils.isMobileNumber (phone)){
                    // Only a number that passes StringUtils.isMobileNumber goes to the presenter;
                    // the countdown starts later, from showCheckSuccess.
                    getPresenter ().showPhotoUrl (phone);
                }else {
                    showMessageDialog (0,getString (R.string.p_please_correct_phone));
                }
                break;
            case R.id.btn_take://确定
                if (StringUtils.isMobileNumber (phone)){
                    // Codes shorter than four characters are rejected: "123" shows the prompt,
                    // while "1234" goes to the presenter together with the phone.
                    if ("".equals (code)||code.length ()<4){
                        showMessageDialog(0, getString(R.string.p_please_ver_code));
                    }else {
                        getPresenter ().showDialog (phone,code);
                    }
                }else {
                    showMessageDialog(0, getString(R.string.p_please_correct_phone));
                }
                break;
            case R.id.ll_back:
                if (needGoHelp){
                    switchFragment (this, new PickUpHelpFragment(), "PickUpHelpFragment", R.id.fl_content);
                }else {
                    switchFragment(this, new PwdTakeFragment(), "PwdTakeFragment", R.id.fl_content);
                }
                break;
        }
    }

    @Override
    public void showCheckFail() {
        // CountDownTimer.cancel does not call onFinish, so updateCodeButton is not run here.
        if (countdownTimer!=null){
            countdownTimer.cancel();
        }
    }

    /**
     * 初始化
     */
    public void initPresenter() {
        countdownTimer=new VerifyCodeTimer(60000,1000);
        phoneEdit =rootView.findViewById(R.id.edit_phone);//手机
        phoneEdit.requestFocus ();
        codeEdit =rootView.findViewById(R.id.edit_vcode);//验证码
        getCodeButton =rootView.findViewById(R.id.btn_get_vcode);//获取验证码
        getCodeButton.setOnClickListener(this);
        rootView.findViewById(R.id.btn_take).setOnClickListener(this);//确定
        rootView.findViewById(R.id.ll_back).setOnClickListener(this);//返回

        keyboard=new FormalKeyboardPopup (getActivity () );
        keyboard.switchLayout (2);
        // One click listener and one focus listener serve both fields; each looks up the tapped
        // field by id in the activity and attaches the keyboard to it.
        phoneClickListener = new ShowPopupClickListener (getActivity (),keyboard);
        phoneFocusListener = new ShowPopupFocusListener (getActivity (),keyboard);
        phoneEdit.setOnClickListener (phoneClickListener);//手机号码点击事件
        phoneEdit.setOnFocusChangeListener (phoneFocusListener);//手机号码获取焦点事件
        codeEdit.setOnClickListener (phoneClickListener);//验证码点击事件
        codeEdit.setOnFocusChangeListener (phoneFocusListener);//验证码获取焦点事件

        titleText=rootView.findViewById (R.id.tvTitle);//标题
        titleText.setText (getString (R.string.p_mobile));

        adImage=rootView.findViewById (R.id.iv_ad);//广告
        phoneEdit.addTextChangedListener (new TextWatcher () {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Focus moves to the code field only when the length is exactly 11, so typing the
                // eleventh digit jumps there and a twelfth character does not trigger it again.
                if (editable.length ()==11){
                    if (codeEdit!=null){
                        codeEdit.requestFocus ();
                    }
                }
            }
        });
    }

    @Override
    public ImageActionView<CheckCodeView> createPresenter() {
        return new VerificationPresenter (this.context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity ().getWindow ().addFlags (WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        rootView=inflater.inflate (R.layout.fragment_mobile_phone_pick_up,container,false);
        initPresenter ();
        // getArguments must not be null; a missing "isNeedGoHelp" key reads as false, so back then
        // goes to PwdTakeFragment.
        needGoHelp=getArguments ().getBoolean ("isNeedGoHelp");
        // Runs after initPresenter because adImage is bound there.
        getPresenter ().showPhoto (adImage);
        return rootView;
    }

    @Override
    public void onCheckResult(String phone, CheckVerificationCodeEntity response) {
        // Both fields are cleared before the branch below, whatever the count is.
        phoneEdit.setText ("");
        codeEdit.setText ("");
        // A count of 0 shows a no-package dialog. A count of 1 posts MqttEvent 1009 with the
        // password and phone joined by a comma, so password 1234 gives "1234," followed by the
        // phone. A count above 1 opens the list fragment with the phone under "UserPhone". A
        // negative count matches no branch and only clears the fields.
        if (response.getOrderCount () ==0){
            showMessageDialog (0, getString (R.string.p_no_package_tips));
        }else if (response.getOrderCount ()==1){
            EventBus.getDefault ().post (new MqttEvent(1009,response.getPassword ()+","+phone));
        }else if (response.getOrderCount ()>1){
            Bundle bundle = new Bundle();
            bundle.putString("UserPhone", phone);
            addOrShowFragment("PhoneTakeFragment", new PhoneTakeListFragment(), "PhoneTakeMoreFragment", bundle, R.id.fl_content);
        }
    }

    class VerifyCodeTimer extends CountDownTimer {

        public VerifyCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the 60 seconds run out, the button is enabled again with the get-code text.
            updateCodeButton(true, getString(R.string.p_get_code));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 59400 ms left shows "59s".
            updateCodeButton(false, millisUntilFinished / 1000 + "s");
        }
    }

}
