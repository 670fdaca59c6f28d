/*
 * Shows the QR code for paying the mailing fee and, once payment is confirmed, asks the presenter
 * to open the chosen cell. Order data comes from the intent. Payment counts as confirmed when an
 * MQTT event with code 2000 carries this order id. The user can also tap the check button to ask
 * for the payment state. Each open request carries tag, and the matching DeviceEvent decides the
 * next step: go to the box-opened screen, or show the reopen dialog. Cancelling and timing out
 * both call requestMailBox. The EventBus registration made in onCreate is removed in onDestroy.
 */
package com.example.diyi.mac.activity.mail;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.diyi.event.DeviceEvent;

import com.brirafen.jd.R;
import com.example.diyi.contract.mail.BoxMailPresenter;
import com.example.diyi.contract.mail.WaitSendView;
import com.example.diyi.data.BoxFacade;
import com.example.diyi.data.LogFacade;
import com.example.diyi.domain.Box;
import com.example.diyi.mac.base.BaseTimeClockActivity;
import com.example.diyi.presenter.mail.OrderActionPresenter;
import com.example.diyi.net.response.mail.ConfirmPayOptEntity;
import com.example.diyi.service.mqtt.event.MqttEvent;
import com.example.diyi.util.ActivityNavigator;
import com.example.diyi.util.QrCodeUtil;
import com.example.diyi.util.app.SoundPlayer;
import com.example.diyi.view.dialog.NoticeDialog;
import com.google.zxing.WriterException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MailShowPayActivity extends BaseTimeClockActivity<WaitSendView, BoxMailPresenter<WaitSendView>> implements WaitSendView, View.OnClickListener {

    /**
     * Passed to submitMailBox and compared with DeviceEvent.getTag, so onEvent only reacts to open
     * results for requests made by this screen.
     */
    private String tag = "MailShowPayActivity";

    private ImageView qrCodeImage;
    private TextView payNumText, titleText;

    private ConfirmPayOptEntity payInfo;            // 扫码支付信息
    private NoticeDialog cancelPayDialog, reopenDialog, openFailDialog;

    private Box box;
    private String expressNumber, postOrderId, openBoxNo;       // 运单号，订单号，格口号

    /**
     * Decremented before each reopen dialog is built. From 3, the first failure offers 2 retries
     * and the second offers 1. At the third failure it reaches 0, and the dialog shows the failure
     * button instead.
     */
    private int reopenCount = 3;            // 剩余开箱次数

    /**
     * 初始化控件
     */
    private void initViews() {
        qrCodeImage = findViewById(R.id.iv_pay_qrcode);
        payNumText = findViewById(R.id.tv_pay_num);

        findViewById(R.id.tv_check_paystate).setOnClickListener(this);
        findViewById(R.id.btn_cancel_pay).setOnClickListener(this);
    }

    /**
     * 显示取消支付对话框
     */
    private void showCancelPayDialog() {
        // Created once and reused; its buttons and listener are set again on every show.
        if (cancelPayDialog == null)
            cancelPayDialog = new NoticeDialog(context);
        cancelPayDialog.setBackButton(getString(R.string.cancel), R.drawable.btn_corner_zifu_selector);
        cancelPayDialog.setErrorButton(getString(R.string.pm_post_ok), 0);
        // The confirm button gives up the payment: it logs and calls requestMailBox, the same call
        // getCloseMode makes on timeout.
        cancelPayDialog.setErrorListener(() -> {
            LogFacade.updateLog(context, "寄件日志", "用户寄件", "是否放弃支付?用户手动取消寄件,运单号:" + expressNumber + ",格口:" + openBoxNo);
            getPresenter().requestMailBox(expressNumber,postOrderId);
        });
        cancelPayDialog.showCountdownPreset(getString(R.string.pm_post_continue_pay), 0);
    }

    /**
     * 跳转到运单已放置页面
     */
    private void jumpToBoxOpened() {
        Bundle bundle = new Bundle();
        bundle.putString("ExpressNumber", expressNumber);
        bundle.putString("PostOrderId", postOrderId);
        bundle.putString("OpenBox", openBoxNo);
        // The next screen reads these three keys; finish removes the pay screen so it cannot be
        // returned to.
        ActivityNavigator.start(this, MailBoxOpenedActivity.class, bundle);
        finish();
    }

    /**
     * 重新开箱弹框
     */
    private void showReopenDialog() {
        if (reopenDialog == null)
            reopenDialog = new NoticeDialog(context);
        // Example: with reopenCount at 1, this makes it 0, so the else branch shows pm_box_fail
        // and the back button calls selectMailBox instead of retrying.
        reopenCount--;
        if (reopenCount > 0)
            reopenDialog.setBackButton(getString(R.string.reopen1) + reopenCount + getString(R.string.reopen2), R.drawable.btn_no_open_box);
        else
            reopenDialog.setBackButton(getString(R.string.pm_box_fail), R.drawable.btn_deep_red_bg);
        reopenDialog.setErrorButton(getString(R.string.door_opened1), R.drawable.btn_blue_forbid_bg);
        reopenDialog.setBackListener(() -> {
            // When no retries remain, Integer.parseInt needs openBoxNo to hold digits.
            if (reopenCount > 0)        // 发起重新开箱指令
                getPresenter().submitMailBox(expressNumber, openBoxNo, tag, box);
            else
                getPresenter().selectMailBox(Integer.parseInt(openBoxNo));
        });
        // Lets the user state that the door is open despite the failed result; this follows the
        // same path as a reported success.
        reopenDialog.setErrorListener(() -> {
            LogFacade.updateLog(context, "寄件日志", "用户寄件", "支付开箱异常手动确认开箱成功,运单号:" + expressNumber + ",格口:" + openBoxNo);
            jumpToBoxOpened();
        });
        reopenDialog.showMessage(getString(R.string.box_open_error));
    }

    @Override
    public void hideWaitSendLoading() {
        finish();
    }

    /**
     * 发起重新开箱
     */
    @Override
    public void refreshWaitSend() {
        // Sends the same open command as a confirmed payment, with this screen's tag, so the
        // result comes back to onEvent(DeviceEvent).
        getPresenter().submitMailBox(expressNumber, openBoxNo, tag, box);
    }

    @Override
    public void showWaitSendError(String message) {
        if (openFailDialog == null)
            openFailDialog = new NoticeDialog(context);
        // Confirm-only: the single button logs and closes the screen. The text is the given
        // message followed by pm_post_order_cancel.
        openFailDialog.showConfirmOnly();
        openFailDialog.setConfirmListener(() -> {
            LogFacade.updateLog(context, "寄件日志", "用户寄件", "格口或网络异常?用户手动返回,运单号:" + expressNumber + ",格口:" + openBoxNo);
            finish();
        });
        openFailDialog.showCountdownPreset(message + getString(R.string.pm_post_order_cancel), 0);
    }

    /**
     * 提示开箱失败
     */
    @Override
    public void scrollWaitSendTop() {
        // Reuses showWaitSendError with a fixed open-failed message.
        showWaitSendError(getString(R.string.pm_post_open_failed));
    }

    @Override
    public void onClick(View v) {
        // A true result from tryAcquire drops the click. Every branch after it calls
        // postDelayed(500), so each accepted click is paired with that delayed call.
        if (getPresenter().tryAcquire())
            return;
        switch (v.getId()) {
            case R.id.btn_cancel_pay:
                SoundPlayer.getInstance().playSound("postsound/please_qr_pay_no.wav");
                showCancelPayDialog();
                getPresenter().postDelayed(500);      // 延时释放
                break;

            case R.id.tv_check_paystate:        // 点击已支付，查询支付状态
                // Asks the presenter for the payment state; the outcome comes back through the
                // WaitSendView callbacks.
                getPresenter().confirmMailBox(expressNumber, postOrderId);
                getPresenter().postDelayed(500);      // 延时释放

                break;

            default:
                getPresenter().postDelayed(500);      // 延时释放
                break;
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail_show_pay);
        EventBus.getDefault().register(this);
        initViews();
        // Must follow initViews, because it writes into payNumText and qrCodeImage.
        updateServicePhones();
        SoundPlayer.getInstance().playSound("postsound/please_qr_pay.wav");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (reopenDialog != null && reopenDialog.isShowing()) {
            reopenDialog.dismiss();
            reopenDialog = null;
        }
        if (openFailDialog != null && openFailDialog.isShowing()) {
            openFailDialog.dismiss();
            openFailDialog = null;
        }
    }

    /**
     * 开箱结果回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeviceEvent event) {
        if (event == null)
            return;
        if (tag.equals(event.getTag())) {
            String result = event.getResult();
            // Only type 0 is handled. A result of "0" is success; any other string goes to
            // openMailBox and then to the reopen dialog.
            if (event.getType() == 0) {
                if ("0".equals(result)) {       // 开箱成功
                    LogFacade.updateLog(context, "寄件日志", "用户寄件", "支付开箱成功,运单号:" + expressNumber + ",格口:" + openBoxNo);
                    jumpToBoxOpened();
                } else {        // 开箱失败
                    getPresenter().openMailBox(result);
                    showReopenDialog();
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Resets the countdown to 120 each time the screen starts.
        setTimeout(120);
    }

    /**
     * 显示支付二维码
     */
    public void showQrCode(String qrCodeImag) {
        // Only an empty string skips drawing. On a WriterException the stack trace is printed and
        // the image view keeps its previous content.
        if (!"".equals(qrCodeImag)) {
            Bitmap bitmap;
            try {
                bitmap = QrCodeUtil.createQrCode(qrCodeImag, 250);
                qrCodeImage.setImageBitmap(bitmap);     // 显示二维码
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 支付运费超时退出
     */
    @Override
    protected int getCloseMode() {
        // Runs on the countdown close: it logs and cancels through requestMailBox, then returns
        // mode 1, where the other screens here return 0.
        LogFacade.updateLog(context, "寄件日志", "用户寄件", "支付运费超时退出,运单号:" + expressNumber + ",格口:" + openBoxNo);
        getPresenter().requestMailBox(expressNumber,postOrderId);
        return 1;
    }

    /**
     * 读取支付信息并显示
     */
    public void updateServicePhones() {
        expressNumber = getIntent().getStringExtra("ExpressNumber");
        postOrderId = getIntent().getStringExtra("PostOrderId");
        // If the extra is absent, amount, QR code, openBoxNo and box all stay unset.
        payInfo = (ConfirmPayOptEntity) getIntent().getSerializableExtra("PostPayInfo");
        if (payInfo != null) {
            payNumText.setText(getString(R.string.pm_post_price_unit) + payInfo.getAmount());
            showQrCode(payInfo.getQrCodeUrl());
            openBoxNo = payInfo.getCellSN();
            // A null or empty cell number leaves box null; otherwise the box is looked up by the
            // parsed number and later passed to submitMailBox.
            if (openBoxNo != null && !openBoxNo.equals("")) {
                box = BoxFacade.getBox(context, Integer.parseInt(openBoxNo));
            } else
                box = null;
        }
        findViewById(R.id.ll_back).setVisibility(View.GONE);
        titleText = findViewById(R.id.tvTitle);
        titleText.setText("支付运费");
    }

    @Override
    public BoxMailPresenter<WaitSendView> createPresenter() {
        return new OrderActionPresenter(context);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MqttEvent event) {
        // Code 2000 whose payload equals postOrderId is treated as payment success; payloads for
        // other orders are ignored.
        if (event != null && event.getCode() == 2000) {
            if (!"".equals(event.getPayload())) {
                String orderId = event.getPayload();
                if (postOrderId.equals(orderId)) {
                    // 支付成功
                    getPresenter().submitMailBox(expressNumber, openBoxNo, tag, box);
                    LogFacade.updateLog(context, "寄件日志", "用户寄件",
                            "扫码支付运单:" + expressNumber + ",单号:" + postOrderId + ",支付成功");
                }
            }
        }
    }
}
