/*
 * Pick-up screen where a user enters a phone number, requests a verification code and then submits
 * the code for checking. Button clicks validate the inputs and forward them to the presenter's
 * requestVcode or verifyVcode. The presenter drives the 60-second resend lock through
 * startCountDown and cancelCountDown. onOrdersLoaded clears the inputs and branches on how many
 * orders the presenter returns for the phone: none shows a dialog, one posts an MqttEvent with
 * code 1009 carrying "password,operateUser", more opens PhoneTakeMoreFragment with the phone in
 * its arguments. The exit button returns to PwdTakeFragment.
 */
package com.example.diyi.mac.fragment;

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
import android.widget.TextView;

import com.brirafen.jd.R;
import com.example.diyi.BaseApplication;
import com.example.diyi.contract.PhoneTakeContract;
import com.example.diyi.data.SettingsStore;
import com.example.diyi.domain.Order;
import com.example.diyi.listener.KeypadClickListener;
import com.example.diyi.mvp.base.BasePresenter;
import com.example.diyi.presenter.impl.PhoneTakePresenterImpl;
import com.example.diyi.mac.base.BaseFragment;
import com.example.diyi.service.mqtt.event.MqttEvent;
import com.example.diyi.util.StringUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 手机取件UI
 */

public class PhoneTakeFragment extends BaseFragment implements View.OnClickListener,
        PhoneTakeContract.PhoneTakeView {

    private View rootView;
    private EditText vcodeEdit;
    private EditText phoneEdit;
    private Button vcodeButton;
    private TextView addressText;
    private TextView serialText;
    private KeypadClickListener keypadListener;
    /**
     * Created in initViews, so startCountDown must not run before onCreateView; cancelCountDown
     * checks for null instead.
     */
    private VcodeCountDownTimer countDownTimer;
    /**
     * All ten digit keys and the clear key share the one KeypadClickListener set in initViews.
     */
    private int[] keypadIds = {
            R.id.full_num0,
            R.id.full_num1,
            R.id.full_num2,
            R.id.full_num3,
            R.id.full_num4,
            R.id.full_num5,
            R.id.full_num6,
            R.id.full_num7,
            R.id.full_num8,
            R.id.full_num9,
            R.id.full_clear};

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setTag("PhoneTakeFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Adds the same window flag as the menu screen, on the shared activity window.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        rootView = inflater.inflate(R.layout.fragment_mobile_phone_pick_up, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onError(int errCode) {

    }

    public void initViews() {

        // Counts 60000 ms in 1000 ms steps; each tick relabels the button and onFinish restores
        // it.
        countDownTimer = new VcodeCountDownTimer(60000, 1000);
        this.addressText = (TextView) this.rootView.findViewById(R.id.tv_address);
        showStationName();
        serialText = (TextView) this.rootView.findViewById(R.id.tv_serial_number);
        serialText.setText(BaseApplication.getInstance().getSerialNumber());
        this.phoneEdit = (EditText) this.rootView.findViewById(R.id.edit_phone);
        // The phone field takes focus first; the watcher below hands focus to the code field.
        this.phoneEdit.requestFocus();
        this.vcodeEdit = (EditText) this.rootView.findViewById(R.id.edit_vcode);
        this.vcodeButton = (Button) this.rootView.findViewById(R.id.btn_get_vcode);
        this.vcodeButton.setOnClickListener(this);
        this.rootView.findViewById(R.id.btn_take).setOnClickListener(this);
        this.rootView.findViewById(R.id.btn_exit).setOnClickListener(this);

        keypadListener = new KeypadClickListener();
        for (int i = 0; i < keypadIds.length; i++) {
            this.rootView.findViewById(keypadIds[i]).setOnClickListener(keypadListener);
        }

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Focus moves only at exactly 11 characters; typing past 11 does nothing, and
                // deleting back to 11 moves focus again.
                if (s.length() == 11 && vcodeEdit != null) {
                    vcodeEdit.requestFocus();
                }

            }
        });
    }

    /**
     * Names longer than 15 characters are split at half their length into two lines; for 17
     * characters len is 8, giving 8 then 9, so odd lengths put the extra character on the second
     * line.
     */
    private void showStationName() {
        String stationName = SettingsStore.getSetting(activityContext, getString(R.string.station_name));
        if (stationName.length() > 15) {
            int len = stationName.length() / 2;
            String firstLineName = stationName.substring(0, len);
            String secondLineName = stationName.substring(len, stationName.length());
            stationName = firstLineName + "\n" + secondLineName;
        }
        this.addressText.setText(stationName);
    }

    @Override
    public void startCountDown() {
        countDownTimer.start();
    }

    @Override
    public void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * 按手机号查询订单并取件
     */
    @Override
    public void onOrdersLoaded(String userPhone) {
        // Both fields are emptied before the query so the screen is blank for whoever uses the
        // cabinet next.
        phoneEdit.setText("");
        vcodeEdit.setText("");

        // The order list comes from the presenter's queryOrders for the given phone.
        List<Order> queryOrders = ((PhoneTakeContract.PhoneTakePresenter) this.getPresenter()).queryOrders(userPhone);
        // Zero orders shows a dialog; exactly one posts MqttEvent 1009 whose text is that order's
        // password and operate user joined by a comma; more than one opens the list screen.
        if (queryOrders.size() == 0) {
            //没有用户可取件
            showDialog(0, "本智能柜没有您的包裹哦");
        } else if (queryOrders.size() == 1) {
            //有一个用户取件
            EventBus.getDefault().post(new MqttEvent(1009,queryOrders.get(0).getPassword()+","+queryOrders.get(0).getOperateUser()));
        } else if (queryOrders.size() > 1) {
            //切换取件页面(current、target、resid)
            Bundle bundle = new Bundle();
            // The key "UserPhone" is the one PhoneTakeMoreFragment reads in initViews.
            bundle.putString("UserPhone", userPhone);
            // Looked up by tag: an existing PhoneTakeMoreFragment gets the new bundle and is
            // shown, otherwise the new instance replaces everything in fl_content.
            switchFragmentWithBundle("PhoneTakeFragment", new PhoneTakeMoreFragment(),
                    "PhoneTakeMoreFragment", bundle, R.id.fl_content);
        }
    }

    /**
     * 设置获取验证码按钮的状态
     */
    private void setVcodeButton(boolean enabled, String text) {
        // setClickable(false) blocks further requests while counting down, and the pressed-style
        // background marks the button as unavailable.
        this.vcodeButton.setText(text);
        this.vcodeButton.setClickable(enabled);
        this.vcodeButton.setBackgroundResource(enabled ? R.drawable.yunyan_btn_corner : R.drawable.yunyan_btn_corner_press);
    }

    @Override
    public void onClick(View view) {
        // Both fields are read and trimmed on every click, including exit, where they are unused.
        String userPhone = this.phoneEdit.getText().toString().trim();
        String vCode = this.vcodeEdit.getText().toString().trim();
        switch (view.getId()) {
            //获取验证码
            case R.id.btn_get_vcode:
                // An invalid phone only shows a dialog; no code request is sent.
                if (!StringUtils.isMobileNumber(userPhone)) {
                    showDialog(0, "请输入正确的手机号码");
                } else {
                    ((PhoneTakeContract.PhoneTakePresenter) this.getPresenter()).requestVcode(userPhone);
                }
                break;
            //取件
            case R.id.btn_take:
                // The phone is checked before the code, and a code shorter than 4 characters is
                // rejected; for example "123" shows "请输入验证码" without calling verifyVcode.
                if (!StringUtils.isMobileNumber(userPhone)) {
                    showDialog(0, "请输入正确的手机号码");
                } else if ("".equals(vCode) || vCode.length() < 4) {
                    showDialog(0, "请输入验证码");
                } else {
                    ((PhoneTakeContract.PhoneTakePresenter) this.getPresenter()).verifyVcode(userPhone, vCode);
                }
                break;
            //退出
            case R.id.btn_exit:
                // Same switch as the menu screen: this fragment is removed and PwdTakeFragment is
                // shown or added in fl_content.
                this.switchFragment(this, new PwdTakeFragment(),
                        "PwdTakeFragment",
                        R.id.fl_content);
                break;

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops this fragment's reference to the keypad listener; initViews makes a new one on the
        // next onCreateView.
        this.keypadListener = null;
    }

    /**
     * Builds the presenter on activityContext from the base fragment.
     */
    public PhoneTakeContract.PhoneTakePresenter<PhoneTakeContract.PhoneTakeView> newPresenter() {
        return new PhoneTakePresenterImpl(activityContext);
    }

    /**
     * An inner, non-static class so its callbacks can call setVcodeButton on the enclosing
     * fragment.
     */
    class VcodeCountDownTimer extends CountDownTimer {
        public VcodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Seconds left use integer division, so 45300 ms remaining shows "45s".
            setVcodeButton(false, (millisUntilFinished / 1000) + "s");
        }

        @Override
        public void onFinish() {
            // Makes the button clickable again with its original label once the 60 seconds run
            // out.
            setVcodeButton(true, "获取验证码");
        }
    }
}
