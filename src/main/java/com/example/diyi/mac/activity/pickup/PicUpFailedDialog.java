/*
 * Dialog activity shown when a pickup cell fails to open; it lets the user retry opening the cell
 * or confirm it is already open. initData reads the cell number, order, operator, password and
 * pre-send order from the intent. It looks up the cell and its desk's cell list to set boxIndex,
 * and fetches an offline order shadow by password. Clicks pass through the presenter's
 * tryAcquire/startCooldown throttle. Confirming either submits the pickup with preSendOrderId or,
 * when there is none, saves the order locally and queues an offline event from the shadow. While
 * the dialog is registered, DeviceEvent posts go to the presenter.
 */
package com.example.diyi.mac.activity.pickup;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.diyi.event.DeviceEvent;

import com.brirafen.jd.R;
import com.example.diyi.BaseApplication;
import com.example.diyi.contract.BoxPresenter;
import com.example.diyi.contract.PasswordView;
import com.example.diyi.data.BoxFacade;
import com.example.diyi.data.LogFacade;
import com.example.diyi.data.OrderEventFacade;
import com.example.diyi.data.OrderFacade;
import com.example.diyi.data.OrderShadowFacade;
import com.example.diyi.domain.Box;
import com.example.diyi.domain.OrderEvent;
import com.example.diyi.domain.OrderShadow;
import com.example.diyi.presenter.PickupFailedPresenter;
import com.example.diyi.mac.base.BaseMvpDialogActivity;
import com.example.diyi.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PicUpFailedDialog extends BaseMvpDialogActivity<PasswordView, BoxPresenter<PasswordView>>
        implements PasswordView, View.OnClickListener {

    private TextView tv_title;
    private Button btn_unopen;
    private boolean recommendOpen = false;

    private String password;
    private TextView tv_second;
    private int boxNo;
    private String orderId;
    private String operator;
    private String preSendOrderId;
    private OrderShadow orderShadow = null;
    /**
     * A value of 2 makes dismissDialog auto-confirm the pickup; any other value only cancels the
     * request.
     */
    private int resultType = 1;

    private String logTag = "PicUpFailedDialog";

    /**
     * 初始化控件
     */
    public void initViews() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        deskNoText = (TextView) findViewById(R.id.tv_deskno);
        boxNoText = (TextView) findViewById(R.id.tv_boxno);
        tv_second = (TextView) findViewById(R.id.timer);
        mainOneLayout = (RelativeLayout) findViewById(R.id.ll_mian_one);
        mainTwoLayout = (RelativeLayout) findViewById(R.id.ll_mian_two);
        deskLayout = (LinearLayout) findViewById(R.id.ll_desk);
        btn_unopen = (Button) findViewById(R.id.btn_unopen);
        btn_unopen.setOnClickListener(this);
        findViewById(R.id.btn_opened).setOnClickListener(this);
    }

    /*
     * 取件确认
     */
    @Override
    public void showPasswordDialog() {
        // The shadow exists only if OrderShadowFacade found one for the password; its fields
        // become a pending OrderEvent stamped with the current time.
        if (orderShadow != null)//本地离线
        {
            OrderEventFacade.saveOrderEvent(new OrderEvent(orderShadow.packageId, orderShadow.orderId,
                    orderShadow.rcvNumber, System.currentTimeMillis(), orderShadow.cellSn, orderShadow.cellId,
                    0, 0, 0));
        }
    }

    @Override
    public void showError(int resId, String msg) {
        ToastUtils.show(context, resId, msg);
    }

    @Override
    public void dismissDialog() {
        // With resultType 2, dismissDialog takes the same local-or-server branches as btn_opened,
        // but passes true instead of false as the first argument of submitBoxRequest.
        if (resultType == 2) {
            LogFacade.updateLog(context, "派件日志", "用户取件,超时退出", "取件异常，开始自动确认取件，单号:" + orderId + ",格口:" + boxNo);
            // A null or empty preSendOrderId selects local confirmation through saveOrderWithTime;
            // otherwise the presenter submits the pickup.
            if ("".equals(preSendOrderId) || preSendOrderId == null) {
                OrderFacade.saveOrderWithTime(context, 301, 6, 0, operator, this.orderId);
                if (orderShadow != null) {
                    showPasswordDialog();
                    LogFacade.updateLog(context, "派件日志", "用户取件,超时退出", "取件异常，插入离线数据待上传确认取件，单号:" + orderId + ",格口:" + boxNo);
                } else {
                    LogFacade.updateLog(context, "派件日志", "用户取件,超时退出", "取件异常，信息不全无法自动确认取件，单号:" + orderId + ",格口:" + boxNo);
                }
                getPresenter().cancelRequest();
            } else {
                getPresenter().submitBoxRequest(true, this.password, preSendOrderId, boxNo, orderId, operator);
            }
        } else
            getPresenter().cancelRequest();
    }

    @Override
    public void clearPassword() {
        // Clearing currentBox makes a later btn_unopen click return without doing anything.
        currentBox = null;
        finish();
    }

    @Override
    public void showPasswordHint(String prompt) {
        if (!TextUtils.isEmpty(prompt)) {
            tv_title.setText(prompt);
        }
    }

    /*
     * 手动去开启格口
     */
    @Override
    public void onClick(View v) {
        // When tryAcquire returns true, the click is throttled: it is ignored and startCooldown is
        // not called.
        if (getPresenter().tryAcquire()) {
            return;
        } else
            switch (v.getId()) {
                case R.id.btn_unopen:
                    if (currentBox == null) {
                        return;
                    }
                    // recommendOpen comes from showResult. When it is true the presenter opens the
                    // cell channel; otherwise it updates the cell status, tagged with logTag.
                    if (recommendOpen) {
                        getPresenter().setBoxCount(currentBox.getBoxNo());
                        getPresenter().openBoxChannel(this.context, orderId, operator, currentBox.getBoxNo());
                        break;
                    } else {
                        getPresenter().updateBoxStatus(currentBox, logTag);
                        break;
                    }
                case R.id.btn_opened:
                    // Same branches as dismissDialog, with log entries that record a manual
                    // confirmation.
                    if ("".equals(preSendOrderId) || preSendOrderId == null) {
                        OrderFacade.saveOrderWithTime(context, 301, 6, 0, operator, this.orderId);
                        if (orderShadow != null) {
                            showPasswordDialog();
                            LogFacade.updateLog(context, "派件日志", "用户取件,格口确认", "取件异常，手动插入离线数据待上传确认取件，单号:" + orderId + ",格口:" + boxNo);
                        } else {
                            LogFacade.updateLog(context, "派件日志", "用户取件,格口确认", "取件异常，信息不全无法手动确认取件，单号:" + orderId + ",格口:" + boxNo);
                        }
                        getPresenter().cancelRequest();
                    } else {
                        getPresenter().submitBoxRequest(false, this.password, preSendOrderId, boxNo, orderId, operator);
                    }
                    break;
            }
        // Runs after every click that passes the throttle, except btn_unopen clicks with no
        // current cell, which return early.
        getPresenter().startCooldown();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(false);
        setContentView(R.layout.dialog_picup_failed);
        EventBus.getDefault().register(this);
        initViews();        //初始化控件
        // initData fills currentBox, boxList and boxIndex before the desk and cell display calls
        // that follow.
        initData();
        initDeskViews();
        showDeskInfo();
        showBoxInfo();
        initOrderStatus();
        getPresenter().loadBoxes();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeviceEvent event) {
        getPresenter().bindAdapter(event);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping marks the application inactive whatever the outcome.
        BaseApplication.getInstance().setActive(false);
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        resultType = intent.getIntExtra("resultType", 1);
        boxNo = intent.getIntExtra("boxNo", 0);
        orderId = intent.getStringExtra("orderId");
        operator = intent.getStringExtra("operator");
        password = intent.getStringExtra("password");
        preSendOrderId = intent.getStringExtra("preSendOrderId");
        // A cell must exist for this number, because its desk number is read two lines below.
        currentBox = BoxFacade.getBox(context, this.boxNo);
        orderShadow = OrderShadowFacade.getOrderShadow(password);
        boxList = BoxFacade.getBoxesByDesk(context, currentBox.getDeskNo());
        // boxIndex is incremented once per cell up to and including the matching one, so a match
        // at the third entry adds 3; if no cell matches, it grows by the list size.
        for (Box box : boxList) {
            boxIndex++;
            if (box.getBoxNo() == currentBox.getBoxNo()) {
                break;
            }
        }
    }

    @Override
    public void showMessage(String timer) {
        tv_second.setText(timer);
    }

    @Override
    public BoxPresenter<PasswordView> createPresenter() {
        return new PickupFailedPresenter(context);
    }

    @Override
    public void showResult(boolean recommend, String txt) {
        // recommend chooses the highlighted or plain background and also decides which action
        // btn_unopen performs.
        btn_unopen.setText(txt);
        btn_unopen.setBackgroundResource(
                recommend ? R.drawable.btn_tuijian_selector : R.drawable.btn_no_open_box);
        recommendOpen = recommend;
    }
}
