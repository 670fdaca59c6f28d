/*
 * A dialog-style activity shown after a take-back failure on a box. It offers a limited number of
 * reopen attempts, a not-taken path and a taken path. initData reads the box and order from the
 * intent and looks up the box and its desk through BoxFacade. Each click passes the presenter's
 * tryAcquire guard and ends with startCooldown. The presenter reports back through the ConnectView
 * callbacks. The caller receives "result" 1 when reopening is given up, otherwise 0 with
 * packageId.
 */
package com.example.diyi.mac.activity.front;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.diyi.event.DeviceEvent;

import com.brirafen.jd.R;
import com.example.diyi.contract.ConnectView;
import com.example.diyi.contract.ExpressDetailView;
import com.example.diyi.data.BoxFacade;
import com.example.diyi.domain.Box;
import com.example.diyi.presenter.TakeBackFailedPresenter;
import com.example.diyi.mac.base.BaseMvpDialogActivity;
import com.example.diyi.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TakeBackFailedDialog extends BaseMvpDialogActivity<ConnectView, ExpressDetailView<ConnectView>> implements ConnectView, View.OnClickListener {

    private int backType, boxNo;
    private TextView timerView, alertView;
    private Button reopenButton, noTakeButton;
    private String orderId, rcvNumber, failReason;
    private long preSendOrderId;
    /**
     * Allows two reopens. A third press on the reopen button gives up and closes the dialog.
     */
    private int reopenCount = 2;

    private void bindClickListeners() {
        reopenButton.setOnClickListener(this);
        noTakeButton.setOnClickListener(this);
        findViewById(R.id.btn_has_take).setOnClickListener(this);
    }

    //------------------- ConnectView  ------------------

    @Override
    public void showConnectMsg(String msg) {
        timerView.setText(msg);
    }

    @Override
    public void showDisconnectMsg(String msg) {
        // Kept so the give-up path can pass the last failure message to showExpressDetail.
        failReason = msg;
        alertView.setText(msg);
    }

    @Override
    public void showToast(int level, String msg) {
        ToastUtils.show(context,level, msg);
    }

    @Override
    public void onConnect() {
        // A successful connect closes the dialog with result 0 and the order id as packageId.
        Intent intent = new Intent();
        intent.putExtra("result", 0);
        intent.putExtra("packageId", orderId);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onDisconnect() {
        // Repeats the not-taken call from the click handler, but with the final flag set to true
        // instead of false.
        getPresenter().showBoxExpress(preSendOrderId, currentBox, orderId, backType, true);
    }

    @Override
    public void onClick(View v) {

        // While tryAcquire returns true the click is ignored, and startCooldown is not called
        // either.
        if (getPresenter().tryAcquire()) {
            return;
        }

        switch (v.getId()) {

            //重开箱
            case R.id.btn_reopen:

                // Trace: the first press takes 2 to 1 and shows the count, and the second press
                // takes 1 to 0 and shows the failure label. Both reopen through showBoxInfo2. The
                // third press reports the failure, shows the toast and finishes with result 1.
                if (reopenCount <= 0) {
                    getPresenter().showExpressDetail(currentBox.getBoxNo(), orderId, failReason, backType);
                    showToast(0, getString(R.string.box_fail_contact_site));
                    Intent intent = new Intent();
                    intent.putExtra("result", 1);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {

                    reopenCount -= 1;

                    if (reopenCount == 0) {
                        reopenButton.setText(getString(R.string.pm_box_fail));
                    } else {
                        reopenButton.setText(getString(R.string.reopen1) + reopenCount + getString(R.string.reopen2));//重开箱
                    }

                    getPresenter().showBoxInfo2(currentBox);
                }

                break;

            //不取件
            case R.id.btn_no_take:

                // Returning here also skips startCooldown.
                if (currentBox == null) {
                    return;
                }

                // Passes false here, where onDisconnect passes true, so the presenter can tell a
                // click from a disconnect.
                getPresenter().showBoxExpress(preSendOrderId, currentBox, orderId, backType, false);
                break;

            //已取件
            case R.id.btn_has_take:

                if (currentBox == null) {
                    return;
                }

                // The taken path reports the box with the receiver number, then closes with result
                // 0 and packageId, just as onConnect does.
                getPresenter().showBoxDetail2(currentBox, rcvNumber, orderId);
                Intent intent1 = new Intent();
                intent1.putExtra("result", 0);
                intent1.putExtra("packageId", orderId);
                setResult(RESULT_OK, intent1);
                finish();

                break;
        }

        // Reached after every case except the early returns for a missing box.
        getPresenter().startCooldown();
    }

    public void initDialogViews() {
        deskNoText = (TextView) findViewById(R.id.tv_deskno);
        boxNoText = (TextView) findViewById(R.id.tv_boxno);
        timerView = findViewById(R.id.timer);
        alertView = (TextView) findViewById(R.id.tv_alert);
        mainOneLayout = (RelativeLayout) findViewById(R.id.ll_mian_one);
        mainTwoLayout = (RelativeLayout) findViewById(R.id.ll_mian_two);
        deskLayout = (LinearLayout) findViewById(R.id.ll_desk);
        reopenButton = (Button) findViewById(R.id.btn_reopen);
        noTakeButton = (Button) findViewById(R.id.btn_no_take);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Touches outside the dialog do not dismiss it, so the user must choose one of the
        // buttons.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.dialog_reject_failed);

        // The views must be bound before listeners are attached and before initData relabels
        // noTakeButton. initData must fill currentBox, boxList and boxIndex before the desk and
        // box display calls.
        initDialogViews();
        bindClickListeners();
        initData();
        initDeskViews();
        showDeskInfo();
        showBoxInfo();

        getPresenter().hideDetail();
        // The subscription is paired with unregister in onDestroy.
        EventBus.getDefault().register(context);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(context);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeviceEvent event) {
        // Device events arrive on the main thread and are handed to the presenter unchanged.
        getPresenter().onEventDetail(event);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public ExpressDetailView<ConnectView> createPresenter() {
        return new TakeBackFailedPresenter(context);
    }

    @Override
    public void initData() {
        super.initData();

        Intent intent = getIntent();
        backType = intent.getIntExtra("backType", 0);

        // Type 5 only relabels the not-taken button. The click still follows the same path.
        if (backType == 5) {
            noTakeButton.setText(getString(R.string.package_recovery_successful));
        }

        boxNo = intent.getIntExtra("boxNo", 0);
        orderId = intent.getStringExtra("orderId");
        preSendOrderId = intent.getLongExtra("preSendOrderId", 0);
        rcvNumber = intent.getStringExtra("rcvNumber");

        // getDeskNo is called on the result straight away, so boxNo must name an existing box.
        currentBox = BoxFacade.getBox(context, boxNo);
        boxList = BoxFacade.getBoxesByDesk(context, currentBox.getDeskNo());

        // position of the current box within its desk
        for (Box box : boxList) {
            // boxIndex grows by one for each box up to and including the match. A match in third
            // place adds 3, and no match adds the whole list size.
            boxIndex++;
            if (box.getBoxNo() == currentBox.getBoxNo()) {
                break;
            }
        }
    }
}
