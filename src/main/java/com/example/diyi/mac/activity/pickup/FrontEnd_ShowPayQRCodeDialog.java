/*
 * Shows Alipay and WeChat payment QR codes for an overdue pickup order, then finishes with result
 * code 100 and the password once payment is confirmed. readIntent fills the order number, amount
 * and URLs from the launching intent. onResume starts a one-second countdown driven by
 * MessageHandler message 1001. At 40 seconds left the countdown fires the first server query, and
 * message 1002 then repeats the query every 3 seconds until the order is paid. An MQTT event with
 * code 1001 whose payload equals the order number also confirms payment. Every reschedule is gated
 * by the shared polling flag and mHandler, so clearing either one stops both loops.
 */
package com.example.diyi.mac.activity.pickup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirafen.dynetlib.http.callback.ApiCallback;
import com.brirafen.jd.R;
import com.example.diyi.BaseApplication;
import com.example.diyi.net.ApiManager;
import com.example.diyi.net.request.RequestBuilder;
import com.example.diyi.net.request.RequestSigner;
import com.example.diyi.data.LogFacade;
import com.example.diyi.net.response.ExpiredPayResultEntity;
import com.example.diyi.net.response.pickup.ApplyExpressOutByPasswordEntity;
import com.example.diyi.service.mqtt.event.MqttEvent;
import com.example.diyi.util.QrCodeUtil;
import com.google.zxing.WriterException;

import java.lang.ref.WeakReference;
import java.util.Map;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FrontEnd_ShowPayQRCodeDialog extends Activity {

    /**
     * An empty URL means there is no code for that channel, and refreshQrCodes hides the matching
     * panel.
     */
    private String alipayQrUrl = "";
    private String wechatQrUrl = "";
    private String password = "";
    private String payOrderNo = "";
    /**
     * Set by finishWithPaid so that the query callback and the MQTT event, which can both report
     * payment, do not finish the activity twice.
     */
    private boolean paid = false;
    /**
     * Seconds left, starting at 60 and decremented once per 1001 tick.
     */
    private int second = 60;
    private ImageView img_alipay_qrcode;
    private ImageView img_wechatpay_qrcode;
    private TextView tv_pay_money;
    private LinearLayout ll_alipay;
    private LinearLayout ll_wechatpay;
    private TextView tv_no_pay;
    private TextView tv_timer;
    private Context context;
    /**
     * Holds the most recent in-flight query so onStop can cancel it; each queryPayStatus call
     * overwrites it.
     */
    private ApiCallback<ExpiredPayResultEntity> payCallback;
    private ApplyExpressOutByPasswordEntity payInfo = null;
    private Handler mHandler = null;
    /**
     * Cleared by the close button, onDestroy, the timeout and finishWithPaid; once it is false, no
     * tick or query is scheduled again.
     */
    public boolean polling = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(false);
        setContentView(R.layout.show_pay_qrcode_layout);
        // Must be balanced by the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        initViews();
        // readIntent needs the views from initViews because it sets the amount text and renders
        // the QR codes.
        readIntent();
        context = this;
    }

    /**
     * 控件初始化
     */
    private void initViews() {
        img_alipay_qrcode = (ImageView) this.findViewById(R.id.img_show_alipay_code);
        img_wechatpay_qrcode = (ImageView) this.findViewById(R.id.img_show_wchatpay_code);
        tv_pay_money = (TextView) this.findViewById(R.id.tv_pay_money);
        ll_alipay = (LinearLayout) this.findViewById(R.id.ll_alipay);
        ll_wechatpay = (LinearLayout) this.findViewById(R.id.ll_wechatpay);
        LinearLayout ll_pay_status = (LinearLayout) this.findViewById(R.id.ll_show_error);
        TextView tv_pay_status = (TextView) this.findViewById(R.id.tv_show_query_result);
        tv_no_pay = (TextView) this.findViewById(R.id.tv_no_pay);
        tv_timer = (TextView) this.findViewById(R.id.timer);
        tv_no_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing polling and dropping the handler together keeps a query callback that
                // arrives later from posting new messages.
                polling = false;
                if (mHandler != null) {
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler = null;
                }
                finish();
            }
        });
        // The handler holds the activity only weakly, so queued delayed messages do not keep a
        // finished activity reachable.
        mHandler = new MessageHandler(this);
    }

    /**
     * 查询支付状态
     */
    public void queryPayStatus() {
        // Builds a JSON body with the device serial and PayOrderNo, signed with the device model;
        // the callback runs on the schedulers chosen by extractWithSchedulers.
        Map<String, String> map = RequestBuilder.createParams(BaseApplication.getInstance().getDeviceSn());
        map.put("PayOrderNo", payOrderNo);
        RequestSigner.sign(map, BaseApplication.getInstance().getDeviceModel());
        RequestBody requestBody = RequestBuilder.toRequestBody(RequestBuilder.toJson(map));
        ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxUserApi().getExpiredPayResult(requestBody))
                .subscribe(payCallback = new ApiCallback<ExpiredPayResultEntity>() {
            @Override
            public void onSuccess(ExpiredPayResultEntity expiredPayResultEntity) {
                // Status 1 means paid. Any other status, and any error, schedules message 1002 to
                // query again after 3 seconds while polling is on.
                if (expiredPayResultEntity.getPayStatus() == 1) {
                    if (!paid) {
                        finishWithPaid();
                    }
                } else {
                    if (polling && mHandler != null) {
                        mHandler.sendEmptyMessageDelayed(1002, 3000);
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                // Messages of 100 characters or more are cut to their first 50 characters before
                // logging; shorter messages are logged whole.
                LogFacade.saveLog(context, "接口日志", "获取超期支付状态", msg.length() >= 100 ? msg.substring(0, 50) : msg);
                if (polling && mHandler != null) {
                    mHandler.sendEmptyMessageDelayed(1002, 3000);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            polling = false;
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler = null;
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MqttEvent event) {
        // Code 1001 here is an MQTT event code and is separate from the handler's message 1001.
        if (event != null && event.getCode() == 1001) {
            if (event.getPayload().equals(payOrderNo) && !paid) {
                finishWithPaid();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The QR codes are redrawn on every resume; readIntent has already drawn them once.
        refreshQrCodes();
        if (polling && mHandler != null) {
            // Removing any pending 1001 first keeps repeated resumes from running parallel
            // countdowns; second keeps its value, so the countdown continues rather than
            // restarting.
            mHandler.removeMessages(1001);
            mHandler.sendEmptyMessageDelayed(1001, 1000);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The application is marked inactive on stop unless the user has paid.
        if (!paid) {
            BaseApplication.getInstance().setActive(false);
        }
        // Once cancelled, the query's callback no longer reschedules message 1002.
        if (payCallback != null) {
            payCallback.cancel();
            payCallback = null;
        }
    }

    public void readIntent() {
        Intent intent = getIntent();
        password = intent.getStringExtra("password");
        // Without PayInfo the order number and URLs stay empty, so both QR panels are hidden on
        // resume and queries send an empty PayOrderNo.
        payInfo = (ApplyExpressOutByPasswordEntity) intent.getSerializableExtra("PayInfo");
        if (payInfo != null) {
            payOrderNo = payInfo.getPayOrderNo();
            tv_pay_money.setText(payInfo.getPayDescription());
            alipayQrUrl = payInfo.getAliQrCodeUrl();
            wechatQrUrl = payInfo.getWxQrCodeUrl();
            refreshQrCodes();
        }
    }

    public static class MessageHandler extends Handler {
        private WeakReference<FrontEnd_ShowPayQRCodeDialog> dialogRef;

        public MessageHandler(FrontEnd_ShowPayQRCodeDialog d) {
            dialogRef = new WeakReference<>(d);

        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after the activity has been collected are dropped.
            if (dialogRef == null) {
                return;
            }
            FrontEnd_ShowPayQRCodeDialog dialog = dialogRef.get();
            if (dialog != null) {
                if (msg.what == 1001) {
                    dialog.onCountdownTick();
                } else if (msg.what == 1002) {
                    dialog.queryPayStatus();
                }
            }
        }
    }

    public void onCountdownTick() {
        // Trace: from 60, the ticks reach 40 after 20 seconds and start the query chain. At 30 the
        // timer text appears and then counts down, and when second reaches 0 the activity finishes
        // without a result.
        second--;
        if (second > 30) {//大于30s
            if (second == 40) {
                queryPayStatus();
            }
            if (polling && mHandler != null) {
                mHandler.sendEmptyMessageDelayed(1001, 1000);
            }
        } else {
            //小于等于30s，显示倒计时
            if (second > 0 && second <= 30) {
                if (second == 30) {
                    tv_timer.setVisibility(View.VISIBLE);
                }
                tv_timer.setText(second + "s");
                if (polling && mHandler != null) {
                    mHandler.sendEmptyMessageDelayed(1001, 1000);
                }
            } else {
                polling = false;
                if (mHandler != null) {
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler = null;
                }
                finish();
            }

        }
    }

    /**
     * 完成支付，返回
     */
    public void finishWithPaid() {
        // The flags are set before finish so that ticks or callbacks arriving in the meantime
        // neither reschedule nor finish again.
        paid = true;
        polling = false;
        Intent intent = new Intent();
        intent.putExtra("password", password);
        // Result code 100 carries the password back to the caller.
        setResult(100, intent);
        finish();
    }

    /**
     * 显示支付二维码
     */
    public void refreshQrCodes() {
        if (!"".equals(alipayQrUrl)) {// 有支付宝支付二维码
            Bitmap mBitmap;
            try {
                // Each code is rendered with size 250. If encoding fails, the stack trace is
                // printed and the image is left unchanged.
                mBitmap = QrCodeUtil.createQrCode(alipayQrUrl, 250);
                img_alipay_qrcode.setImageBitmap(mBitmap);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        } else {
            ll_alipay.setVisibility(View.GONE);
        }

        if (!"".equals(wechatQrUrl)) {// 有微信支付二维码
            Bitmap mBitmap;
            try {
                mBitmap = QrCodeUtil.createQrCode(wechatQrUrl, 250);
                ll_wechatpay.setVisibility(View.VISIBLE);
                img_wechatpay_qrcode.setImageBitmap(mBitmap);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        } else {
            ll_wechatpay.setVisibility(View.GONE);
        }
    }
}
