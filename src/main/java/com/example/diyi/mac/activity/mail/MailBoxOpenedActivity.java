/*
 * Shows the user which cabinet and box was opened, plays a prompt sound and waits for them to
 * confirm the drop-off or cancel the mailing. onCreate registers on EventBus, reads the order and
 * box from the intent, fills the labels and calls the presenter's loadMailAction, and onEvent
 * hands device events to the presenter. Confirm goes to submitMailAction and cancel goes to
 * selectMailAction. The presenter answers through showMailActionEmpty (completion page),
 * showMailActionLoading (cancel-success page) or hideMailActionEmpty (just close). When the timer
 * expires, getCloseMode submits with isAuto set to true.
 */
package com.example.diyi.mac.activity.mail;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.diyi.event.DeviceEvent;

import com.brirafen.jd.R;
import com.example.diyi.contract.mail.MailActionPresenter;
import com.example.diyi.contract.mail.MailActionView;
import com.example.diyi.data.BoxFacade;
import com.example.diyi.data.LogFacade;
import com.example.diyi.data.SettingsStore;
import com.example.diyi.domain.Box;
import com.example.diyi.presenter.mail.MailBoxOpenedPresenter;
import com.example.diyi.mac.base.BaseTimeClockActivity;
import com.example.diyi.util.ActivityNavigator;
import com.example.diyi.util.app.SoundPlayer;
import com.example.diyi.view.dialog.NoticeDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 开箱成功 提示用户放入包裹
 */
public class MailBoxOpenedActivity extends BaseTimeClockActivity<MailActionView, MailActionPresenter<MailActionView>>
        implements MailActionView, View.OnClickListener {


    private NoticeDialog cancelDialog;
    private TextView tvBoxNum;
    private TextView tvBoxNumDetails;
    private LinearLayout llLookRight;
    private LinearLayout llLookLeft;
    /**
     * Looked up from the OpenBox extra in parseIntent; the label code and both getters read it, so
     * parseIntent has to run first.
     */
    private Box box;
    private String expressNumber;
    private String postOrderId;
    private String openBox;
    private NoticeDialog postDialog;
    private TextView tvDesk;
    private TextView tvTitle;

    /**
     * Used when isMailActionEnabled is false; accepting logs a manual confirmation and submits
     * with isAuto set to false.
     */
    private void showPostConfirmDialog() {
        if (cancelDialog == null) {
            cancelDialog = new NoticeDialog(MailBoxOpenedActivity.this.context);
        }
        cancelDialog.setBackButton(getString(R.string.cancel), R.drawable.btn_corner_zifu_selector);
        cancelDialog.setErrorButton(getString(R.string.pm_confirm_post), 0);
        cancelDialog.setErrorListener(() -> {
            LogFacade.updateLog(MailBoxOpenedActivity.this.context,
                    "寄件日志",
                    "用户寄件", "格口状态确认?手动确认寄件,"
                            + "运单号:" + expressNumber + ",格口:" + openBox);
            postBox(false);
        });
        cancelDialog.showCountdownPreset(getString(R.string.pm_post_box_close_confirm), 0);
    }

    private void showCancelDialog() {
        if (postDialog == null) {
            postDialog = new NoticeDialog(MailBoxOpenedActivity.this.context);
        }
        postDialog.setBackButton(getString(R.string.cancel),
                R.drawable.btn_corner_zifu_selector);
        postDialog.setErrorButton(getString(R.string.pm_post_ok),
                0);
        // Backing out of the cancel question calls limitRemainingSeconds(150) on the base timer
        // instead of leaving the screen.
        postDialog.setBackListener(() -> MailBoxOpenedActivity.this.limitRemainingSeconds(150));
        postDialog.setErrorListener(() -> {
            LogFacade.updateLog(MailBoxOpenedActivity.this.context,
                    "寄件日志",
                    "用户寄件", "是否取消寄件?用户手动取消寄件,"
                            + "运单号:" + expressNumber + ",格口:" + openBox);
            // Accepting logs the manual cancel and passes the waybill and order to
            // selectMailAction.
            getPresenter().selectMailAction(expressNumber, postOrderId);
        });

        postDialog.showCountdownPreset(getString(R.string.pm_cancel_post_1), 0);
    }

    private void postBox(boolean isAuto) {
        // isAuto tells the presenter whether the submit came from the timeout in getCloseMode or
        // from a user tap.
        getPresenter().submitMailAction(isAuto, expressNumber, postOrderId, openBox);
    }


    @Override
    public int getMailActionCount() {
        // Together with getMailActionIndex, this exposes the opened box's address number and desk
        // number through the view interface.
        return box.getDeskAddressBoxNo();
    }

    @Override
    public void showMailActionEmpty() {
        // 跳转到寄件完成界面
        Bundle bundle = new Bundle();
        bundle.putString("ExpressNumber", expressNumber);
        bundle.putString("PostOrderId", postOrderId);
        bundle.putString("OpenBox", openBox);
        ActivityNavigator.start(context, MailCompleteActivity.class, bundle);
        finish();
    }

    @Override
    public void hideMailActionEmpty() {
        finish();
    }

    @Override
    public int getMailActionIndex() {
        return box.getDeskNo();
    }

    @Override
    public void showMailActionLoading() {
        // 跳转到取消成功界面
        Bundle bundle = new Bundle();
        bundle.putString("ExpressNumber", expressNumber);
        bundle.putString("PostOrderId", postOrderId);
        bundle.putString("OpenBox", openBox);
        ActivityNavigator.start(context, MailCancelSuccessActivity.class, bundle);
        finish();
    }

    @Override
    public void onClick(View v) {
        // When tryAcquire returns true the click is dropped; every click that gets past it ends
        // with postDelayed(500), unknown views included.
        if (getPresenter().tryAcquire()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_box_close_confirm_post:
                if (getPresenter().isMailActionEnabled()) {
                    // 直接寄件
                    postBox(false);
                } else {
                    // 先确认格口状态
                    showPostConfirmDialog();
                }
                getPresenter().postDelayed(500);
                break;
            case R.id.tv_cancel_post:
                showCancelDialog();
                getPresenter().postDelayed(500);
                break;
            default:
                getPresenter().postDelayed(500);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail_box_open);
        EventBus.getDefault().register(this);
        // parseIntent must come before updateServicePhones, which reads box to build the cabinet
        // and box labels.
        parseIntent();
        updateServicePhones();
        getPresenter().loadMailAction();

        SoundPlayer.getInstance().playSound("postsound/postclosebox.wav");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Presenter cleanup follows the unregister, so no further DeviceEvent reaches
        // bindMailActionAdapter; an open confirmation dialog is dismissed and dropped.
        getPresenter().refreshMailAction();
        getPresenter().resetMailAction();

        if (cancelDialog != null && cancelDialog.isShowing()) {
            cancelDialog.dismiss();
            cancelDialog = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeviceEvent keyEvent) {
        getPresenter().bindMailActionAdapter(keyEvent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        setTimeout(120);
    }

    @Override
    protected int getCloseMode() {
        // Runs when the timer closes the screen: it logs an automatic confirmation, submits with
        // isAuto set to true and returns 1.
        LogFacade.updateLog(context,
                "寄件日志",
                "用户寄件", "超时自动确认寄件,"
                        + "运单号:" + expressNumber + ",格口:" + openBox);
        postBox(true);
        return 1;
    }

    public void updateServicePhones() {
        tvDesk = (TextView) findViewById(R.id.tv_desk);
        tvBoxNum = (TextView) findViewById(R.id.tvBoxNum);
        tvBoxNumDetails = (TextView) findViewById(R.id.tvBoxNumDetails);
        llLookRight = (LinearLayout) findViewById(R.id.ll_look_right);
        llLookLeft = (LinearLayout) findViewById(R.id.ll_look_left);

        findViewById(R.id.tv_box_close_confirm_post).setOnClickListener(this);
        findViewById(R.id.tv_cancel_post).setOnClickListener(this);

        int setCount = BoxFacade.getBoxTotal(this.context);
        // deskAB 0 and 1 label a left or right sub cabinet and hide the arrow for the other side,
        // 2 is the main cabinet with both arrows hidden, and other values leave the desk text
        // unset. The number is |deskNo - getBoxTotal|; for example, desk 1 with a total of 3 shows
        // 2.
        switch (box.getDeskAB()) {
            case 0:
                tvDesk.setText(getString(R.string.pm_left) + Math.abs(box.getDeskNo() - setCount) + getString(R.string.pm_sub_cabinet));
                llLookRight.setVisibility(View.GONE);
                break;
            case 1:
                tvDesk.setText(getString(R.string.pm_right) + Math.abs(box.getDeskNo() - setCount) + getString(R.string.pm_sub_cabinet));
                llLookLeft.setVisibility(View.GONE);
                break;
            case 2:
                tvDesk.setText(getString(R.string.pm_main_cabinet));
                llLookRight.setVisibility(View.GONE);
                llLookLeft.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        Context context = this.context;
        String machine = SettingsStore.getSetting(context, context.getString(R.string.device_name));
        // The box number line, plus a bracketed detail of the device name setting, the desk number
        // and the box number within the desk.
        tvBoxNum.setText(box.getBoxNo() + getString(R.string.p_pick_up_success_3));
        tvBoxNumDetails.setText(getString(R.string.l_p_left_bracket) + machine + getString(R.string.l_p_bar) + box.getDeskNo() + getString(R.string.l_p_bar) + box.getDeskBoxNum() + getString(R.string.l_p_right_bracket));

        // 隐藏返回按钮
        findViewById(R.id.ll_back).setVisibility(View.GONE);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("放入包裹");
    }

    public void parseIntent() {
        expressNumber = getIntent().getStringExtra("ExpressNumber");
        postOrderId = getIntent().getStringExtra("PostOrderId");
        openBox = getIntent().getStringExtra("OpenBox");
        // OpenBox is the box number text written by MailBoxChoiceActivity.gotoOpenedPage; it is
        // parsed to an int to look up the box record.
        box = BoxFacade.getBox(this, Integer.parseInt(openBox));
    }

    @Override
    public MailActionPresenter<MailActionView> createPresenter() {
        return new MailBoxOpenedPresenter(this.context);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }
}
