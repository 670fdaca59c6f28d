/*
 * Dialog-style activity for a box that failed to open or timed out during delivery. It shows the
 * box and its desk, then lets the user retry opening up to two times, confirm the parcel was
 * taken, or report it was not taken; each path goes through ExpiredPresenter. Results go back to
 * the caller as "position" plus a "result" code: 1 for taken, 2 when retries run out, and 0 when
 * the presenter calls onSearchStart. The presenter also drives the countdown and alert texts
 * through onSearchText and onSearchResult, and DeviceEvent bus events are forwarded to it while
 * the dialog is alive.
 */
package com.example.diyi.mac.activity.front;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.diyi.event.DeviceEvent;

import com.brirafen.jd.R;
import com.example.diyi.contract.BoxPresenterView;
import com.example.diyi.contract.ListSearchView;
import com.example.diyi.data.BoxFacade;
import com.example.diyi.domain.Box;
import com.example.diyi.presenter.ExpiredPresenter;
import com.example.diyi.mac.base.BaseMvpDialogActivity;
import com.example.diyi.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExpiredFailedDialog extends BaseMvpDialogActivity<ListSearchView,BoxPresenterView<ListSearchView>>
        implements ListSearchView,View.OnClickListener{
    /**
     * Remaining reopen attempts. The button text counts down, and a tap after it reaches 0 takes
     * the fail path.
     */
    private int reopenCount = 2;
    // 开箱超时倒计时
    private TextView countdownText;
    private int boxNo;
    private String orderId;
    private String rcvNumber;
    // 预派件订单id
    private long preSendOrderId;
    // 开门失败提示
    private TextView alertText;
    /**
     * Last alert text from onSearchResult; it is sent along with openBoxByCode once retries are
     * used up.
     */
    private String message;
    private int position = 0;
    private Button reopenButton;

    @Override
    public BoxPresenterView<ListSearchView> createPresenter() {
        return new ExpiredPresenter(context);
    }

    public void bindViews() {
        deskNoText = findViewById(R.id.tv_deskno);
        boxNoText = findViewById(R.id.tv_boxno);
        countdownText = findViewById(R.id.timer);
        alertText = findViewById(R.id.tv_alert);
        mainOneLayout = findViewById(R.id.ll_mian_one);
        mainTwoLayout = findViewById(R.id.ll_mian_two);
        deskLayout = findViewById(R.id.ll_desk);
        reopenButton = findViewById(R.id.btn_reopen);
    }

    private void bindListeners() {
        reopenButton.setOnClickListener(this);
        findViewById(R.id.btn_no_take).setOnClickListener(this);
        findViewById(R.id.btn_has_take).setOnClickListener(this);
    }

    @Override
    public void showMessage(int type, String message) {
        ToastUtils.show(context, type, message);
    }

    @Override
    public void onSearchEnd() {
        // Same call as the not-taken button, but with the last flag true instead of false.
        getPresenter().openBoxByOrder(preSendOrderId, currentBox, orderId, true);
    }

    @Override
    public void onClick(View v) {
        if (getPresenter().tryAcquire())return;
        switch (v.getId()) {
            case R.id.btn_has_take: {
                if (currentBox == null) return;
                // Reports the box as taken with the receiver number and order id, then returns
                // result 1.
                getPresenter().showBoxWithCode(currentBox, rcvNumber, orderId);
                Intent data = new Intent();
                data.putExtra("position", position);
                data.putExtra("result", 1);
                setResult(RESULT_OK, data);
                finish();
                break;
            }
            case R.id.btn_no_take: {
                if (currentBox == null) return;
                getPresenter().openBoxByOrder(preSendOrderId, currentBox, orderId, false);
                break;
            }
            case R.id.btn_reopen:
                // Starting from 2: the first tap leaves 1 and shows the retry count in the label,
                // the second leaves 0 and shows the fail text, and both call showBox. A third tap
                // takes the else branch.
                if (reopenCount > 0) {
                    reopenCount--;
                    if (reopenCount == 0) {// 失败
                        reopenButton.setText(getString(R.string.pm_box_fail));
                    } else {
                        String text = getString(R.string.reopen1) + reopenCount + getString(R.string.reopen2);
                        reopenButton.setText(text);
                    }
                    getPresenter().showBox(currentBox);
                } else {//重开次数已用完
                    // Reports the failure with the stored alert message, tells the user to contact
                    // the site, and returns result 2.
                    getPresenter().openBoxByCode(currentBox.getBoxNo(), orderId, message);
                    showMessage(0, getString(R.string.box_fail_contact_site));
                    Intent data = new Intent();
                    data.putExtra("position", position);
                    data.putExtra("result", 2);
                    setResult(RESULT_OK, data);
                    finish();
                }
                break;
        }
        // Runs after any tap that the acquire check lets through, including taps whose branch has
        // already called finish().
        getPresenter().startCooldown();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(false);
        setContentView(R.layout.dialog_expired_failed);
        bindViews();
        bindListeners();
        // initData runs after the views are bound but before the desk views are set up, which read
        // currentBox, boxList and boxIndex.
        initData();
        initDeskViews();
        showDeskInfo();
        showBoxInfo();
        getPresenter().clearBox();
        // Paired with the unregister call in onDestroy on the same object.
        EventBus.getDefault().register(context);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(context);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeviceEvent event) {
        getPresenter().onBusEvent(event);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        boxNo = intent.getIntExtra("boxNo", 0);
        orderId = intent.getStringExtra("orderId");
        rcvNumber = intent.getStringExtra("rcvNumber");
        // Defaults to 0 here, unlike the -1 used by the exception dialog.
        position = intent.getIntExtra("position", 0);
        preSendOrderId = intent.getLongExtra("preSendOrderId", 0);
        currentBox = BoxFacade.getBox(context, boxNo);
        boxList = BoxFacade.getBoxesByDesk(context, currentBox.getDeskNo());
        // Moves the inherited boxIndex forward once per box up to and including the current one.
        // If no box matches, it grows by the full list size.
        for (Box box : boxList) {
            boxIndex++;
            if (box.getBoxNo() == currentBox.getBoxNo()) {
                break;
            }
        }
    }

    @Override
    public void onSearchText(String text) {
        countdownText.setText(text);
    }

    @Override
    public void onSearchResult(String text) {
        // Keeps the text so the fail path can pass it to openBoxByCode.
        message = text;
        alertText.setText(text);
    }

    @Override
    public void onSearchStart() {
        Intent intent = new Intent();
        intent.putExtra("position", position);
        intent.putExtra("result",0);
        setResult(RESULT_OK,intent);
        finish();
    }
}
