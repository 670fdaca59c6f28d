/*
 * Shows a QR code and amount for a storage payment and, once the presenter reports payment, opens
 * the assigned cell and moves to a success or failure screen. Handler message 1000 fires a
 * presenter call one second after the page loads. Each setPayEnabled(false) queues it again five
 * seconds later, while setPayEnabled(true) posts a BoxCommandEvent tagged with eventTag. The
 * DeviceEvent carrying the same tag returns the open result, and only result "0" leads to the
 * success page. loginType 1 is the deposit flow with a cancel option; any other value is the pick
 * flow, with an overdue alert and no back button.
 */
package com.example.diyi.mac.activity.storage;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.diyi.event.BoxCommandEvent;
import com.example.diyi.event.DeviceEvent;
import com.brirafen.jd.R;
import com.example.diyi.data.BoxFacade;
import com.example.diyi.data.LogFacade;
import com.example.diyi.deposit.v1.PayPresenter;
import com.example.diyi.deposit.v1.PayView;
import com.example.diyi.domain.Box;
import com.example.diyi.event.MessageEvent;
import com.example.diyi.mac.activity.storage.pick.StoragePickFailedDialog;
import com.example.diyi.mac.activity.storage.pick.StoragePickListActivity;
import com.example.diyi.mac.activity.storage.pick.StoragePickOpenSuccessActivity;
import com.example.diyi.mac.base.BaseTimeClockActivity;
import com.example.diyi.presenter.storage.DepositPaidPresenter;
import com.example.diyi.net.response.storage.DepositPayEntity;
import com.example.diyi.util.ActivityNavigator;
import com.example.diyi.util.QrCodeUtil;
import com.example.diyi.util.StringUtils;
import com.example.diyi.util.app.SoundPlayer;
import com.example.diyi.view.dialog.NoticeDialog;
import com.google.zxing.WriterException;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StoragePayActivity extends BaseTimeClockActivity<PayView, PayPresenter<PayView>>
        implements PayView, View.OnClickListener {
    private ImageView payCodeView;
    private TextView payMoneyView, titleView, backLabel, payTextView;
    /**
     * loginType comes from the "LoginType" extra and defaults to 1, the deposit flow; listNum is
     * only forwarded to the pick success page.
     */
    private int listNum,loginType;

    private DepositPayEntity payEntity = null;
    /**
     * eventTag labels outgoing open commands and filters incoming DeviceEvents, so replies meant
     * for other pages are ignored.
     */
    private String mobile = "", eventTag = "StoragePayActivity";
    /**
     * box stays null when the entity has no cell number or BoxFacade returns none;
     * setPayEnabled(true) then shows a no-box message instead of opening.
     */
    private Box box = null;
    private int boxNum = 0;

    private NoticeDialog continueDialog = null;
    private NoticeDialog cancelDialog = null;
    /**
     * Message 1000 is the only one handled: it calls the presenter with the pre-deposit order id.
     * It is queued from initViews and from setPayEnabled(false).
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    getPresenter().cancelDeposit(payEntity.getPreDepositOrderId());
                    break;
                default:
                    break;
            }
        }
    };

    private void initViews() {
        payEntity = getIntent().getParcelableExtra("PayAndBoxInfo");
        mobile = getIntent().getStringExtra("Mobile");
        loginType = getIntent().getIntExtra("LoginType", 1);
        listNum = getIntent().getIntExtra("ListNum", 0);
        findViewById(R.id.ll_back).setOnClickListener(this);

        payCodeView = findViewById(R.id.img_pay_code);
        payMoneyView = findViewById(R.id.tv_pay_money);
        titleView = findViewById(R.id.tvTitle);
        backLabel = findViewById(R.id.tv_back);
        payTextView = findViewById(R.id.tv_pay_txt);
        titleView.setText("扫码付款");
        // Without the entity no payment UI is filled and no tick is queued, so the page shows only
        // its title.
        if (payEntity != null) {
            SoundPlayer.getInstance().playSound("storage/s_pay.wav");
            payTextView.setText("支付");
            payMoneyView.setText("￥" + formatAmount(payEntity.getAmount()));
            showQrCode(payEntity.getJdPayQrCodeUrl());
            // First presenter tick after one second; later ticks come only from
            // setPayEnabled(false).
            handler.sendEmptyMessageDelayed(1000, 1000);
            // cellSn must hold a decimal cell number: "12" gives boxNum 12 and the box looked up
            // by that number.
            if (!payEntity.getCellSn().isEmpty()) {
                boxNum = Integer.parseInt(payEntity.getCellSn());
                box = BoxFacade.getBox(context, boxNum);
            }
            if (1 == loginType) {
                payTextView.setText("支付金额：");
                backLabel.setText("取消存物");
            } else {
                findViewById(R.id.ll_back).setVisibility(View.INVISIBLE);
                findViewById(R.id.ll_expire_alert).setVisibility(View.VISIBLE);
                TextView expireTimeView = findViewById(R.id.tv_expire_hour);
                expireTimeView.setText(payEntity.getOverdueHours());
                findViewById(R.id.tv_pick_alert).setVisibility(View.VISIBLE);
            }
        }
    }

    private void showCancelDialog() {
        // The dialog is built once and reused; its buttons and listeners are set again on each
        // show.
        if (null == cancelDialog) cancelDialog = new NoticeDialog(context);
        cancelDialog.setBackButton(getString(R.string.no), R.drawable.btn_corner_zifu_selector);
        cancelDialog.setErrorButton(getString(R.string.yes), 0);
        cancelDialog.setBackListener(() -> {
        });
        cancelDialog.setErrorListener(() -> {
            // "Yes" calls payDeposit with flag 0, the same call the close path makes; the "no"
            // listener is empty.
            if (null != payEntity) getPresenter().payDeposit(payEntity.getPreDepositOrderId(), 0);
        });
        cancelDialog.showCountdownPreset("是否取消存物？", 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage_pay);
        EventBus.getDefault().register(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Clearing queued ticks and nulling handler keeps a pending message 1000 from firing after
        // destroy; setPayEnabled checks handler for null for the same reason.
        if (null != handler) handler.removeCallbacksAndMessages(null);
        handler = null;
        if (null != continueDialog) continueDialog.dismiss();
        continueDialog = null;
        if (null != cancelDialog) cancelDialog.dismiss();
        cancelDialog = null;
    }

    @Override
    public void showPayStatus(int status) {
        // Status 1 sends the user back to box selection with the mobile number; every status
        // finishes this page.
        if (status == 1) {
            Bundle bundle = new Bundle();
            bundle.putString("Mobile", mobile);
            ActivityNavigator.start(context, StorageSelectBoxActivity.class, bundle);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        // A true result from tryAcquire drops the click; each click that gets past it calls
        // postDelayed(500) on either path.
        if (getPresenter().tryAcquire()) return;
        switch (v.getId()) {
            case R.id.ll_back:
                if (loginType == 1){
                    showCancelDialog();
                }else{
                    finish();
                };
                getPresenter().postDelayed(500);
                return;
        }
        getPresenter().postDelayed(500);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        if (event != null && "StoragePickSuccess".equals(event.getText())) {
            // Code 1001 opens the pick list only in the pick flow with a valid mobile number; 1002
            // just closes the page in that flow. The deposit flow ignores both.
            if (event.getCode() == 1001) {
                if (loginType == 2 && StringUtils.isMobileNumber(mobile)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("Mobile", mobile);
                    ActivityNavigator.start(context, StoragePickListActivity.class, bundle);
                    finish();
                }
            } else if (event.getCode() == 1002) {
                if (loginType == 2) finish();
            }
        }
    }

    private void goToSuccessPage() {
        Bundle bundle = new Bundle();
        // Both destinations get box number, pre-deposit order id and mobile; the pick branch adds
        // listNum and orderId and writes a pick log.
        bundle.putInt("BoxNum", boxNum);
        bundle.putLong("PreDepositOrderId", payEntity.getPreDepositOrderId());
        bundle.putString("Mobile", mobile);
        if (loginType == 1) {
            ActivityNavigator.start(context, StorageOpenSuccessActivity.class, bundle);
        } else {     //pick from storage page
            // box is non-null here because this runs only on a DeviceEvent reply to
            // sendOpenCommand, which is sent only when a box was resolved.
            LogFacade.updateLog(context, "存物日志", "存物取件(超期扫码支付)",
                    mobile + "取件开箱成功,订单号:" + payEntity.getOrderId() + ",副柜:" + box.getDeskNo() + ",格口:"+ box.getDeskBoxNum());
            bundle.putInt("ListNum", listNum);
            bundle.putLong("OrderId", payEntity.getOrderId());
            ActivityNavigator.start(context, StoragePickOpenSuccessActivity.class, bundle);
        }
        finish();
    }

    private void sendOpenCommand() {
        // Command code 1000 with eventTag; the reply arrives as a DeviceEvent with the same tag,
        // handled in onEvent(DeviceEvent).
        EventBus.getDefault().post(new BoxCommandEvent(1000, eventTag,
                0, box.getDeskNo(), box.getDeskAddressBoxNo()));
    }

    private void goToFailedDialog() {
        // Unlike goToSuccessPage this does not finish the activity, so the pay page stays under
        // the failed dialog.
        Bundle bundle = new Bundle();
        bundle.putInt("boxNo", box.getBoxNo());
        bundle.putLong("orderId", payEntity.getOrderId());
        bundle.putLong("PreDepositOrderId", payEntity.getPreDepositOrderId());
        ActivityNavigator.start(context, StoragePickFailedDialog.class, bundle);
    }

    private void showOpenFailedDialog() {
        if (null == continueDialog) continueDialog = new NoticeDialog(context);
        continueDialog.setBackButton("继续存放", R.drawable.btn_corner_zifu_selector);
        continueDialog.setErrorButton("返回首页", 0);
        // "继续存放" calls payDeposit with flag 1, and "返回首页" with flag 0.
        continueDialog.setBackListener(() -> {
            if (null != payEntity) getPresenter().payDeposit(payEntity.getPreDepositOrderId(), 1);
        });
        continueDialog.setErrorListener(() -> {
            if (null != payEntity) getPresenter().payDeposit(payEntity.getPreDepositOrderId(), 0);
        });
        continueDialog.showCountdownPreset("格口开启失败,如您已支付,\n费用将在3个工作日内以原支付方式退回", 0);
    }

    @Override
    public void setPayEnabled(boolean enable) {
        // true opens the cell if a box was resolved. false queues the next tick five seconds
        // later, so a run of false answers repeats the presenter call about every 5 s plus
        // response time.
        if (enable) {
            if (null == box) {
                showMessageDialog(0, getString(R.string.t_select_no_box));
                return;
            }
            sendOpenCommand();
        } else {
            if (null != handler) handler.sendEmptyMessageDelayed(1000, 5000);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeviceEvent event) {
        if (null != event && eventTag.equals(event.getTag())) {
            String result = event.getResult();
            // Only type 0 events are handled; result "0" means opened, and any other result takes
            // the failure path of the current flow.
            if (event.getType() == 0) {
                if ("0".equals(result)) {
                    goToSuccessPage();
                } else {
                    if (loginType == 1) {
                        LogFacade.updateLog(context, "存物日志", "用户存物(付款页)",
                                "开箱异常,临时单号:" + payEntity.getPreDepositOrderId() + ",用户:" + mobile
                                        + ",总格口号:" + payEntity.getCellSn());
                        showOpenFailedDialog();
                    } else {
                        goToFailedDialog();
                    }
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The base class timeout is set to 120 each time the activity starts.
        setTimeout(120);
    }

    public void showQrCode(String data) {
        // An empty URL leaves the image blank; an encoding error is only printed, which also
        // leaves it blank.
        if (!"".equals(data)) {
            try {
                // 250 is the size passed to the QR generator.
                Bitmap bitmap = QrCodeUtil.createQrCode(data, 250);
                payCodeView.setImageBitmap(bitmap);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected int getCloseMode() {
        // In the deposit flow closing logs an automatic cancel and calls payDeposit with flag 0;
        // the pick flow closes with no presenter call. Mode 0 is returned in both cases.
        if (null != payEntity && loginType == 1) {
            LogFacade.updateLog(context, "存物日志", "用户存物(付款页取消存物)",
                    "倒计时结束自动取消,临时单号:" + payEntity.getPreDepositOrderId() + ",用户:" + mobile
                            + ",总格口号:" + payEntity.getCellSn());
            getPresenter().payDeposit(payEntity.getPreDepositOrderId(), 0);
        }
        return 0;
    }

    @Override
    protected void initViews(Bundle bundle) {
    }

    @Override
    public boolean shouldResetTimerOnTouch() {
        // Returns false so the base class is told not to reset its timer on touch.
        return false;
    }

    private String formatAmount(double amount) {
        // "0.00" always gives two decimals: 12.5 becomes "12.50" and 3 becomes "3.00".
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(amount);
    }

    @Override
    public PayPresenter<PayView> createPresenter() {
        // Every getPresenter() call in this activity goes to this DepositPaidPresenter.
        return new DepositPaidPresenter(context);
    }
}
