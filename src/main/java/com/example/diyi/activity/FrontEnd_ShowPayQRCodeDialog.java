/*
 * Shows a payment screen for an overdue order: it reads the order, the QR payload strings and the
 * free and overdue durations from the launching Intent, then draws one QR image per non-empty
 * payload. A 60-second countdown runs through uiHandler. At 40 seconds it asks the server once for
 * the payment status, and it closes the screen when the count reaches zero. Payment success comes
 * either from that query (PayStatus 1) or from an MQTT event with code 1001. Both paths go through
 * onPaymentSucceeded, which posts a CodeEvent, sets paymentDone and finishes. onStop reads
 * paymentDone to decide whether the application's expired-paying flag is cleared.
 */
package com.example.diyi.activity;

import com.example.diyi.net.request.RequestSigner;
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

import com.brirafen.jd.R;
import com.example.diyi.BaseApplication;
import com.example.diyi.data.LogFacade;
import com.example.diyi.net.ApiManager;
import com.brirafen.dynetlib.http.callback.ApiCallback;
import com.example.diyi.net.request.RequestBuilder;
import com.example.diyi.net.response.ExpiredPayResultEntity;
import com.example.diyi.service.mqtt.event.MqttEvent;
import com.example.diyi.event.CodeEvent;
import com.example.diyi.util.QrCodeUtil;
import com.example.diyi.view.dialog.LoadingDialog2;
import com.google.zxing.WriterException;

import java.math.BigDecimal;
import java.util.Map;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FrontEnd_ShowPayQRCodeDialog extends Activity {
    private ImageView alipayQrImage, wechatQrImage;
    private TextView moneyText, queryResultText, noPayText, timerText;
    private LinearLayout alipayLayout, wechatLayout, errorLayout;
    private Context hostContext;

    /**
     * Payload strings from the Intent; an empty payload hides its layout in showPayQrCodes and is
     * skipped in showQueryResult.
     */
    private String alipayCode = "", wechatCode = "", password = "", orderNo = "";
    private double money;
    private int freeTimeSeconds, overTimeSeconds;
    private LoadingDialog2 waitDialog;
    /**
     * Holds the in-flight status request so onStop can cancel it; it is replaced on every
     * queryExpiredPayStatus call.
     */
    private ApiCallback<ExpiredPayResultEntity> expiredPayCallback;
    /**
     * Set only by onPaymentSucceeded; while false, onStop resets the application's expired-paying
     * flag.
     */
    private boolean paymentDone = false;
    /**
     * Seconds left before the screen closes itself; onResume restarts the tick but does not reset
     * this value.
     */
    private int remainingSeconds = 60;

    /**
     * Message 1 is the one-second countdown tick, 2 is a delayed status retry posted by onError,
     * and 4 carries a String in obj to show as the query result.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    tickCountdown();
                    break;
                case 2:
                    queryExpiredPayStatus();
                    break;
                case 4:
                    String queryResult = (String) msg.obj;
                    showQueryResult(queryResult);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(false);
        setContentView(R.layout.show_pay_qrcode_layout);

        // Runs before the views are looked up, because the summary text below needs
        // freeTimeSeconds, overTimeSeconds and money.
        loadIntentExtras();

        hostContext = this;
        alipayQrImage = (ImageView) findViewById(R.id.img_show_alipay_code);
        wechatQrImage = (ImageView) findViewById(R.id.img_show_wchatpay_code);
        moneyText = (TextView) findViewById(R.id.tv_pay_money);
        // Each duration prints as whole hours when divisible by 3600, otherwise rounded half-up to
        // 1 decimal when divisible by 360 and to 2 decimals if not: 7200 gives 2, 5400 gives 1.5,
        // 4000 gives 1.11.
        moneyText.setText("\u514D\u8D39\u4FDD\u7559" + ((freeTimeSeconds % 3600 == 0) ? freeTimeSeconds / 3600
                : (new BigDecimal((double) freeTimeSeconds / 3600).setScale((freeTimeSeconds % 360 == 0) ? 1 : 2, BigDecimal.ROUND_HALF_UP)).toString())
                + "\u5C0F\u65F6\uFF0C\u5DF2\u8D85\u671F" + ((overTimeSeconds % 3600 == 0) ? overTimeSeconds / 3600
                : (new BigDecimal((double) overTimeSeconds / 3600).setScale((overTimeSeconds % 360 == 0) ? 1 : 2, BigDecimal.ROUND_HALF_UP)).toString())
                + "\u5C0F\u65F6\uFF0C\u6EDE\u7559\u8D39" + money + "\u5143");
        alipayLayout = (LinearLayout) findViewById(R.id.ll_alipay);
        wechatLayout = (LinearLayout) findViewById(R.id.ll_wechatpay);
        errorLayout = (LinearLayout) findViewById(R.id.ll_show_error);
        queryResultText = (TextView) findViewById(R.id.tv_show_query_result);

        noPayText = (TextView) findViewById(R.id.tv_no_pay);
        timerText = (TextView) findViewById(R.id.timer);

        noPayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Registration must happen before an MqttEvent can reach onEvent; it is undone in
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MqttEvent event) {
        if (event != null && event.getCode() == 1001) {
            onPaymentSucceeded();
        }
    }

    public void loadIntentExtras() {
        Intent paymentIntent = getIntent();
        alipayCode = paymentIntent.getStringExtra("alipay");
        wechatCode = paymentIntent.getStringExtra("wechatpay");
        password = paymentIntent.getStringExtra("password");
        money = paymentIntent.getDoubleExtra("money", 0);
        orderNo = paymentIntent.getStringExtra("orderNO");
        // Durations arrive in seconds and default to 0, which the summary shows as 0 hours.
        freeTimeSeconds = paymentIntent.getIntExtra("freetime", 0);
        overTimeSeconds = paymentIntent.getIntExtra("overtime", 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showPayQrCodes();
        // Clearing pending ticks first stops a resume after a pause from running two countdown
        // chains at once.
        uiHandler.removeMessages(1);
        uiHandler.sendEmptyMessageDelayed(1, 1000);
    }

    /**
     * Example with the start value of 60: the first tick gives 59; the tick reaching 40 fires the
     * single status query; the tick reaching 30 shows the timer; from there each tick shows the
     * remaining seconds; the tick reaching 0 finishes.
     */
    public void tickCountdown() {
        --remainingSeconds;
        if (remainingSeconds > 30) {
            if (remainingSeconds == 40) {
                queryExpiredPayStatus();
            }
            // Each branch that continues posts the next tick itself, so the countdown stops once
            // the final branch finishes.
            uiHandler.sendEmptyMessageDelayed(1, 1000);
        } else if (remainingSeconds > 0 && remainingSeconds <= 30) {
            if (remainingSeconds == 30) {
                timerText.setVisibility(View.VISIBLE);
            }
            timerText.setText(String.valueOf(remainingSeconds) + "s");
            uiHandler.sendEmptyMessageDelayed(1, 1000);
        } else {
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A successful payment keeps the flag as set; any other exit, including timeout or the
        // no-pay button, clears it.
        if (!paymentDone) {
            BaseApplication.getInstance().setExpiredPaying(false);
        }
        // Cancelling stops a late onSuccess or onError from acting on an Activity that has left
        // the screen.
        if (expiredPayCallback != null) {
            expiredPayCallback.cancel();
            expiredPayCallback = null;
        }
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending tick or retry so none runs after destruction.
        uiHandler.removeCallbacksAndMessages(null);
        uiHandler = null;
        EventBus.getDefault().unregister(this);
        if (waitDialog != null) {
            waitDialog.release();
            waitDialog = null;
        }
    }

    /**
     * Puts the error panel in place of whichever QR layouts are currently shown.
     */
    public void showQueryResult(String queryResult) {
        errorLayout.setVisibility(View.VISIBLE);
        if (!"".equals(alipayCode)) {
            alipayLayout.setVisibility(View.GONE);
        }
        if (!"".equals(wechatCode)) {
            wechatLayout.setVisibility(View.GONE);
        }
        queryResultText.setText(queryResult);
    }

    public void showPayQrCodes() {
        if (!"".equals(alipayCode)) {
            try {
                // The size argument 250 goes to QrCodeUtil unchanged; if encoding throws, the
                // image stays empty while its layout stays visible.
                Bitmap bt = QrCodeUtil.createQrCode(alipayCode, 250);
                alipayQrImage.setImageBitmap(bt);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        } else {
            alipayLayout.setVisibility(View.GONE);
        }
        if (!"".equals(wechatCode)) {
            try {
                Bitmap bt = QrCodeUtil.createQrCode(wechatCode, 250);
                wechatLayout.setVisibility(View.VISIBLE);
                wechatQrImage.setImageBitmap(bt);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        } else {
            wechatLayout.setVisibility(View.GONE);
        }
    }

    public void queryExpiredPayStatus() {
        // The body carries the device serial and PayOrderNo, is signed with the device model, then
        // serialised to JSON.
        Map<String, String> paramsMap = RequestBuilder.createParams(
                BaseApplication.getInstance().getDeviceSn());
        paramsMap.put("PayOrderNo", orderNo);
        RequestBody requeryPayStatus = RequestBuilder.toRequestBody(
                RequestBuilder.toJson(RequestSigner.sign(paramsMap, BaseApplication.getInstance().getDeviceModel())));
        ApiManager.getInstance().getBoxUserApi()
                .getExpiredPayResult(requeryPayStatus)
                .compose(ApiManager.getSchedulers())
                .compose(ApiManager.extractData())
                .subscribe(expiredPayCallback = new ApiCallback<ExpiredPayResultEntity>() {
                    @Override
                    public void onSuccess(ExpiredPayResultEntity expiredPayResultEntity) {
                        // Only status 1 counts as paid; any other status changes nothing and
                        // schedules no further query.
                        if (expiredPayResultEntity.getPayStatus() == 1) {
                            onPaymentSucceeded();
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        // Messages of 100 characters or more are logged as their first 50
                        // characters; shorter ones are logged whole.
                        LogFacade.saveLog(hostContext, "\u63A5\u53E3\u65E5\u5FD7", "\u83B7\u53D6\u8D85\u671F\u652F\u4ED8\u72B6\u6001",
                                errorMsg.length() >= 100 ? errorMsg.substring(0, 50) : errorMsg);
                        // Retries the query after 5 seconds through message 2; this repeats for as
                        // long as the request keeps failing.
                        uiHandler.sendEmptyMessageDelayed(2, 5000);
                    }
                });
    }

    /**
     * Passes a CodeEvent with code 1003 and the password to the default EventBus. It sets
     * paymentDone before finish so onStop keeps the expired-paying flag.
     */
    public void onPaymentSucceeded() {
        EventBus.getDefault().post(new CodeEvent(1003, password));
        paymentDone = true;
        finish();
    }
}
