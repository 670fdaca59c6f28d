/*
 * Opens the sender's box for a reopen or a cancelled mailing, then follows the result. onCreate
 * registers with EventBus before initData posts the first open command tagged successTag, so the
 * DeviceEvent carrying the result can reach onEvent. initViews runs after initData because it
 * needs the Box and cancelType that initData loads. A result of "0" logs success and, for a
 * cancel, asks the presenter to select the mail by order id; any other result goes to searchMail
 * and then the retry dialog. The dialog counts down retries and, after the last one, hands the box
 * to filterMail, while onDestroy unregisters, dismisses the dialog and clears the presenter's
 * search state.
 */
package com.example.diyi.mac.activity.mail;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.diyi.event.BoxCommandEvent;
import com.example.diyi.event.DeviceEvent;

import com.brirafen.jd.R;
import com.example.diyi.contract.mail.MailEmptyView;
import com.example.diyi.contract.mail.MailSearchPresenter;
import com.example.diyi.data.BoxFacade;
import com.example.diyi.data.LogFacade;
import com.example.diyi.data.SettingsStore;
import com.example.diyi.domain.Box;
import com.example.diyi.presenter.mail.CellFaultPresenter;
import com.example.diyi.mac.base.BaseTimeClockActivity;
import com.example.diyi.util.app.SoundPlayer;
import com.example.diyi.view.dialog.NoticeDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MailCancelSuccessActivity extends BaseTimeClockActivity<MailEmptyView, MailSearchPresenter<MailEmptyView>> implements MailEmptyView, View.OnClickListener {
    private TextView tvTitle;
    private TextView tvDesk;
    private TextView tvBoxNum;
    private TextView tvBoxNumDetails;
    private TextView tvCancelTitle;
    private TextView tvCancelDes;
    private LinearLayout llLookLeft;
    private LinearLayout llLookRight;
    private LinearLayout boxUnopenLayout;

    private Box box;
    private String expressNumber;
    private String postOrderId;
    private String openBox;
    // Tags telling apart the first open command and the retries in the result events
    private String successTag = "MailCancelSuccessActivity";
    private String reopenTag = "ReOpenMailCancelSuccessActivity";
    /**
     * Decremented once per failed open before the dialog is shown. Failures one and two show
     * counts 2 and 1, and the third drops it to 0, so the dialog offers two retries.
     */
    private int retryCount = 3;
    private NoticeDialog retryDialog;
    /**
     * Set to -1 when the extra is missing. Every value except 0 gets the cancel texts and cancel
     * sound, but only 1 triggers selectMail.
     */
    private int cancelType = -1;
    /**
     * Reopen or cancel label chosen in initViews and prefixed to the log lines written by onEvent
     * and the dialog's error listener.
     */
    private String actionName = "";

    private void initViews() {
        boxUnopenLayout = (LinearLayout) findViewById(R.id.ll_box_unopen);
        boxUnopenLayout.setOnClickListener(this);
        findViewById(R.id.btn_back_home).setOnClickListener(this);
        findViewById(R.id.ll_back).setVisibility(View.GONE);
        tvTitle = (TextView) findViewById(R.id.tvTitle);

        tvCancelTitle = (TextView) findViewById(R.id.tv_cancel_title);
        tvCancelDes = (TextView) findViewById(R.id.tv_cancel_des);
        if (cancelType == 0) {
            actionName = getString(R.string.reopen);
            tvTitle.setText(getString(R.string.reopen));
            tvCancelTitle.setText(getString(R.string.pm_cancel_success_title_re));
            tvCancelDes.setText(getString(R.string.pm_cancel_success_des_re));
        } else {
            actionName = getString(R.string.pm_post_cancel);
            tvTitle.setText(getString(R.string.pm_post_cancel));
            tvCancelTitle.setText(getString(R.string.pm_cancel_success_title));
            tvCancelDes.setText(getString(R.string.pm_cancel_success_des));
        }

        tvDesk = (TextView) findViewById(R.id.tv_desk);
        tvBoxNum = (TextView) findViewById(R.id.tvBoxNum);
        tvBoxNumDetails = (TextView) findViewById(R.id.tvBoxNumDetails);
        llLookRight = (LinearLayout) findViewById(R.id.ll_look_right);
        llLookLeft = (LinearLayout) findViewById(R.id.ll_look_left);

        // The sub-cabinet number shown is the distance between the box's desk number and this
        // total; for example, deskNo 1 with a total of 3 shows 2. deskAB 0 and 1 each hide the
        // arrow layout for the other side and 2 hides both, while any other value leaves the desk
        // text and both layouts as inflated.
        int num = BoxFacade.getBoxTotal(context);
        switch (box.getDeskAB()) {
            case 0:
                tvDesk.setText(getString(R.string.pm_left) + Math.abs((box.getDeskNo() - num)) + getString(R.string.pm_sub_cabinet));
                llLookRight.setVisibility(View.GONE);
                break;
            case 1:
                tvDesk.setText(getString(R.string.pm_right) + Math.abs((box.getDeskNo() - num)) + getString(R.string.pm_sub_cabinet));
                llLookLeft.setVisibility(View.GONE);
                break;
            case 2:
                tvDesk.setText(getString(R.string.pm_main_cabinet));
                llLookRight.setVisibility(View.GONE);
                llLookLeft.setVisibility(View.GONE);
                break;
        }

        // The details line combines the device name, the desk number and the box's number within
        // its desk, with separators taken from string resources.
        String deviceName = SettingsStore.getSetting(this.context, this.context.getString(R.string.device_name));
        tvBoxNum.setText(box.getBoxNo() + getString(R.string.p_pick_up_success_3));
        tvBoxNumDetails.setText(getString(R.string.l_p_left_bracket) + deviceName + getString(R.string.l_p_bar) + box.getDeskNo() + getString(R.string.l_p_bar) + box.getDeskBoxNum() + getString(R.string.l_p_right_bracket));
    }

    private void initData() {
        expressNumber = getIntent().getStringExtra("ExpressNumber");
        postOrderId = getIntent().getStringExtra("PostOrderId");
        openBox = getIntent().getStringExtra("OpenBox");
        cancelType = getIntent().getIntExtra("CancelType", -1);
        // OpenBox must be a decimal box number; otherwise Integer.parseInt throws and onCreate
        // fails.
        box = BoxFacade.getBox(this, Integer.parseInt(openBox));

        // Posted before any view is looked up. The reply is matched by successTag in onEvent.
        sendOpenBoxCommand(successTag);
        if (cancelType == 0) {
            SoundPlayer.getInstance().playSound("postsound/postclosebox.wav");
        } else {
            SoundPlayer.getInstance().playSound("postsound/please_cancel_close.wav");
        }
    }

    private void showOpenFailDialog() {
        // The dialog is built once and reused, so each call only relabels its buttons and replaces
        // both listeners before showing it again.
        if (retryDialog == null) {
            retryDialog = new NoticeDialog(context);
        }
        retryCount--;
        // While retries remain, the back button offers another open and shows the count left. At
        // zero it becomes the box-failure action.
        if (retryCount > 0) {
            retryDialog.setBackButton(getString(R.string.reopen1) + retryCount + getString(R.string.reopen2), R.drawable.btn_no_open_box);
        } else {
            retryDialog.setBackButton(getString(R.string.pm_box_fail), R.drawable.btn_deep_red_bg);
        }
        retryDialog.setErrorButton(getString(R.string.door_opened1), R.drawable.btn_blue_forbid_bg);
        retryDialog.setBackListener(new NoticeDialog.BackListener() {
            @Override
            public void onBack() {
                // Reads retryCount when pressed, not when the listener is set. A retry is tagged
                // reopenTag, so its result takes the second branch of onEvent.
                if (retryCount > 0) {
                    sendOpenBoxCommand(reopenTag);
                } else {
                    getPresenter().filterMail(openBox);
                }
            }
        });
        retryDialog.setErrorListener(new NoticeDialog.ErrorListener() {
            @Override
            public void onError() {
                // The user confirming that the door is open counts as success, so a cancel is
                // confirmed the same way as after a "0" result.
                if (cancelType == 1) {
                    getPresenter().selectMail(postOrderId);
                }
                LogFacade.updateLog(context, "寄件日志", "用户寄件", actionName + ",开箱异常手动确认已打开,运单号:" + expressNumber + ",格口:" + openBox);
            }
        });
        retryDialog.showMessage(getString(R.string.box_open_error));
    }

    private void sendOpenBoxCommand(String tag) {
        // The tag travels with the command and comes back on the DeviceEvent, which is how onEvent
        // tells which request answered.
        EventBus.getDefault().post(new BoxCommandEvent(1000, tag, 0, box.getDeskNo(), box.getDeskAddressBoxNo()));
    }

    @Override
    public void onClick(View v) {
        if (getPresenter().tryAcquire()) {
            return;
        }
        switch (v.getId()) {
            case R.id.ll_box_unopen:
                getPresenter().postDelayed(500);
                // A manual reopen does not change retryCount; only a failed result does, through
                // showOpenFailDialog.
                sendOpenBoxCommand(reopenTag);
                break;
            case R.id.btn_back_home:
                getPresenter().postDelayed(500);
                finish();
                break;
            default:
                getPresenter().postDelayed(500);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail_cancel_success);
        // Registration has to come before initData so the reply to its open command can be
        // delivered to onEvent.
        EventBus.getDefault().register(this);
        initData();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (retryDialog != null) {
            if (retryDialog.isShowing()) {
                retryDialog.dismiss();
            }
            retryDialog = null;
        }
        getPresenter().clearMailSearch();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeviceEvent event) {
        // Events with any other tag, or with a type other than 0, fall through both branches and
        // are ignored.
        if (event == null) {
            return;
        }
        if (successTag.equals(event.getTag())) {
            String msg = event.getResult();
            if (event.getType() == 0) {
                if ("0".equals(msg)) {
                    LogFacade.updateLog(context, "寄件日志", "用户寄件", actionName + ",开箱成功,运单号:" + expressNumber + ",格口:" + openBox);
                    // A successful open, first or retried, confirms the cancel.
                    if (cancelType == 1) {
                        getPresenter().selectMail(postOrderId);
                    }
                } else {
                    // The non-"0" result is passed to the presenter before the retry dialog is
                    // shown.
                    getPresenter().searchMail(msg);
                    showOpenFailDialog();
                }
            }
        } else if (reopenTag.equals(event.getTag())) {
            String msg = event.getResult();
            if (event.getType() == 0) {
                if ("0".equals(msg)) {
                    LogFacade.updateLog(context, "寄件日志", "用户寄件", actionName + ",格口未打开尝试开箱成功,运单号:" + expressNumber + ",格口:" + openBox);
                    if (cancelType == 1) {
                        getPresenter().selectMail(postOrderId);
                    }
                } else {
                    getPresenter().searchMail(msg);
                    showOpenFailDialog();
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        setTimeout(60);
    }

    @Override
    public MailSearchPresenter<MailEmptyView> createPresenter() {
        return new CellFaultPresenter(context);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    protected int getCloseMode() {
        return 0;
    }
}
