/*
 * Shows a full-screen notice with the intent's "message" text and a contact phone line, then
 * closes itself after a short countdown or when the back button is tapped. An ActivityHandler
 * posts message 200 to drive updateCountdown once a second. Clearing isRunning and removing
 * pending messages stop the loop on back or destroy. The first tick, at 200 ms, shows "5s", later
 * ticks show 4 down to 1, and the tick after "1s" finishes the activity about 5.2 s after
 * creation.
 */
package com.example.diyi.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.brirafen.jd.R;
import com.example.diyi.data.SettingsStore;

import java.lang.ref.WeakReference;

public class FrontEnd_NoticeActivity extends Activity {
    private TextView timerText;  // 显示倒计时的TextView
    private TextView alertText;

    private Context context;
    private int countdown = 5;//倒计时秒数

    /**
     * Cleared by the back button and onDestroy; once it is false, updateCountdown posts no further
     * tick.
     */
    public boolean isRunning = true;


    // 启动倒计时任务
    private Handler handler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        setContentView(R.layout.dialog_notice);
        context = this;

        setupWindow();
        initViews();
        showMessage();
        //实例化handler对象
        handler = new ActivityHandler(this);
        //延时发送倒计时消息
        handler.sendEmptyMessageDelayed(200, 200);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isRunning = false;
        //移除handler中的回调和消息
        if (handler != null) {
            // Pending ticks are dropped and the handler nulled, so no queued message reaches
            // updateCountdown after destruction.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
    private void initViews() {
        timerText = (TextView) findViewById(R.id.tv_timer);
        alertText = (TextView) findViewById(R.id.tv_alert);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isRunning = false;
                //移除handler中的回调和消息
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                finish();
            }
        });
    }
    private void showMessage() {
        loadPhoneNumber();
        String text = getIntent().getStringExtra("message");
        alertText.setText(text);
    }
    private void setupWindow() {
        //这个Aty不可以取消
        setFinishOnTouchOutside(false);
        // 获取屏幕宽高
        int width = getWindowManager().getDefaultDisplay().getWidth();
        int height = getWindowManager().getDefaultDisplay().getHeight();
        // 设置 Window 的尺寸
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = height;
        params.width = width;
        getWindow().setAttributes(params);//设置窗口的宽高与手机分辨率相同
    }
    private void loadPhoneNumber() {
        String phoneService = SettingsStore.getSetting(context, context.getString(R.string.service_phone));
        // The service_phone setting wins and gets the local_telephone prefix; only when it is
        // empty is local_phone used, with the service_telephone prefix.
        if (TextUtils.isEmpty(phoneService)) {
            String localPhone = SettingsStore.getSetting(context, context.getString(R.string.local_phone));
            if (localPhone != null && !"".equals(localPhone)) {
                phoneService = getString(R.string.service_telephone) + localPhone;
            }
        } else {
            phoneService = getString(R.string.local_telephone) + phoneService;
        }
        TextView phoneView = findViewById(R.id.tv_phone_number);
        // A null lookup is tolerated by skipping the text.
        if (phoneView != null) {
            phoneView.setText(phoneService);
        }
    }
    //倒计时
    public void updateCountdown() {
        // Checking before decrementing means the label shows 5 down to 1, and the call that finds
        // 0 finishes instead of showing "0s".
        if (countdown <= 0) {
            finish();
            return;
        }
        timerText.setText(String.valueOf(countdown) + "s");
        countdown--;
        if (isRunning && handler != null) {
            handler.sendEmptyMessageDelayed(200, 1000);
        }
    }

    public static class ActivityHandler extends Handler {
        /**
         * A weak reference keeps queued messages from holding the activity in memory; once it is
         * gone, messages are ignored, and any what other than 200 is ignored too.
         */
        private WeakReference<FrontEnd_NoticeActivity> activityRef;

        public ActivityHandler(FrontEnd_NoticeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FrontEnd_NoticeActivity activity = activityRef.get();
            if (activity != null) {
                if (msg.what == 200) {
                    activity.updateCountdown();
                }
            }
        }
    }

}
