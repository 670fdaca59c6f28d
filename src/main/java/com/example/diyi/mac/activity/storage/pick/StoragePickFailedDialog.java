/*
 * Shows the dialog raised when a pick-up box fails to open, reading the box number and order ids
 * from the launching Intent and looking the box up through BoxFacade. onCreate registers on
 * EventBus, fills the views, then asks StoragePickPresenter to loadBox; the presenter calls back
 * through the BoxView methods to set the title, the status text and the retry button. The retry
 * button either opens the current box or binds another one depending on the recommended flag set
 * by showResult, and the confirm button either submits the order or stops polling. DeviceEvent
 * messages are handed straight to the presenter.
 */
package com.example.diyi.mac.activity.storage.pick;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brirafen.jd.R;
import com.example.diyi.BaseApplication;
import com.example.diyi.contract2.BoxPresenter;
import com.example.diyi.contract2.BoxView;
import com.example.diyi.data.BoxFacade;
import com.example.diyi.data.LogFacade;
import com.example.diyi.event.MessageEvent;
import com.example.diyi.mac.base.BaseMvpDialogActivity;
import com.example.diyi.presenter.storage.pick.StoragePickPresenter;
import com.example.diyi.util.ToastUtils;

import com.example.diyi.event.DeviceEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 取件：开箱失败弹窗
 */

public class StoragePickFailedDialog extends BaseMvpDialogActivity<BoxView, BoxPresenter<BoxView>> implements BoxView, View.OnClickListener {

    private TextView titleText;
    private TextView timerText;
    private Button unopenButton;

    /**
     * boxNo, orderId and preDepositOrderId come from Intent extras and default to 0 when absent.
     */
    private int boxNo;
    private String tag = "StoragePickFailedDialog";
    private long orderId;
    private long preDepositOrderId;
    /**
     * Set only by showResult; decides whether the retry button opens the current box or calls
     * bindBox.
     */
    private boolean recommended = false;

    /**
     * Must run before initData, which writes the desk and box numbers into deskNoText and
     * boxNoText.
     */
    public void initViews() {
        titleText = (TextView) findViewById(R.id.tv_title);
        deskNoText = (TextView) findViewById(R.id.tv_deskno);
        boxNoText = (TextView) findViewById(R.id.tv_boxno);
        timerText = (TextView) findViewById(R.id.timer);
        unopenButton = (Button) findViewById(R.id.btn_unopen);

        unopenButton.setOnClickListener(this);
        findViewById(R.id.btn_opened).setOnClickListener(this);
    }

    @Override
    public void showError(int errorCode, String message) {
        ToastUtils.show(context, errorCode, message);
    }

    @Override
    public void hideLoading() {
        // Besides writing the log entry, posts a MessageEvent with code 1002 and text
        // StoragePickSuccess to any subscriber listening for it.
        EventBus.getDefault().post(new MessageEvent(1002, "StoragePickSuccess"));
        LogFacade.updateLog(context, "存物日志", "存物取件",
                "用户取件开箱异常,未确认格口是否打开,订单号:" + orderId + ",格口:" + boxNo);
    }

    @Override
    public void showLoading() {
        // Clears currentBox before finishing, so a late tap on the retry button returns early at
        // its null check.
        currentBox = null;
        finish();
    }

    @Override
    public void showBoxCode(String boxCode) {
        // A null or empty code leaves the title as the layout set it.
        if (!TextUtils.isEmpty(boxCode)) titleText.setText(boxCode);
    }

    @Override
    public void showResult(boolean hasBox, String boxCode) {
        unopenButton.setText(boxCode);
        unopenButton.setBackgroundResource(hasBox ? R.drawable.btn_tuijian_selector
                : R.drawable.btn_no_open_box);
        recommended = hasBox;
    }

    @Override
    public void showMessage(String message) {
        timerText.setText(message);
    }

    @Override
    public BoxPresenter<BoxView> createPresenter() {
        return new StoragePickPresenter(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touches outside the dialog do not close it; it ends only through finish.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.dialog_storage_pick_failed);

        // Registered before loadBox runs, so a DeviceEvent posted in response is delivered to
        // onEvent.
        EventBus.getDefault().register(this);
        initViews();
        initData();

        getPresenter().loadBox();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears the application's active flag whenever the dialog leaves the screen.
        BaseApplication.getInstance().setActive(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initData() {
        super.initData();

        Intent intent = getIntent();
        boxNo = intent.getIntExtra("boxNo", 0);
        orderId = intent.getLongExtra("orderId", 0);
        // A preDepositOrderId of 0 later makes the confirm button call stopPolling instead of
        // submitBoxOrder.
        preDepositOrderId = intent.getLongExtra("PreDepositOrderId", 0);
        // The box found for boxNo is kept in currentBox for the retry button and supplies the desk
        // number and desk-relative box number shown in the two labels.
        currentBox = BoxFacade.getBox(context, boxNo);
        deskNoText.setText(String.valueOf(currentBox.getDeskNo()));
        boxNoText.setText(String.valueOf(currentBox.getDeskBoxNum()));
    }

    @Override
    public void onClick(View v) {
        // When tryAcquire returns true the click is dropped entirely, including the startCooldown
        // call at the end.
        if (getPresenter().tryAcquire()) return;

        switch (v.getId()) {
            case R.id.btn_unopen:
                if (currentBox == null) return;

                if (recommended) {
                    getPresenter().showBoxStatus(currentBox.getBoxNo());
                    getPresenter().openBox(context, orderId, currentBox.getBoxNo());
                } else {
                    getPresenter().bindBox(currentBox, tag);
                }
                break;
            case R.id.btn_opened:
                if (preDepositOrderId != 0) {
                    LogFacade.updateLog(context, "存物日志", "存物取件",
                            "用户取件开箱异常,手动确认打开,订单号:" + orderId + ",格口:" + boxNo);
                    // The order is submitted with the pre-deposit id, the box number and the order
                    // id read in initData.
                    getPresenter().submitBoxOrder(preDepositOrderId, boxNo, orderId);
                } else {
                    getPresenter().stopPolling();
                }
                break;
            default:
                break;
        }
        // Reached after either button, except when currentBox is null, where the early return
        // skips the cooldown.
        getPresenter().startCooldown();
    }

    /**
     * 接收EventBus事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeviceEvent event) {
        // 设置事件
        getPresenter().setListener(event);
    }

}
