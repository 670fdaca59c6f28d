/*
 * Activity base that ends a screen after a stretch without touches. A ClockHandler counts
 * remainingSeconds down once a second and shows it in the R.id.timer view. Past zero, it sets the
 * application's status text and last message to empty strings and, in close mode 0, calls
 * ActivityStack.finishAllExcept(FrontEnd_MainActivity.class). Touches, onStart and setTimeout
 * refill the count from timeoutSeconds, onStop pauses the ticks and onDestroy stops them. Each
 * instance is on ActivityStack from onCreate to onDestroy.
 */
package com.example.diyi.mac.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.brirafen.jd.R;
import com.example.diyi.BaseApplication;
import com.example.diyi.activity.FrontEnd_MainActivity;
import com.example.diyi.data.SettingsStore;
import com.example.diyi.mvp.base.MvpPresenter;
import com.example.diyi.util.app.ActivityStack;
import com.example.diyi.view.dialog.NoticeDialog;

import java.lang.ref.WeakReference;

public abstract class BaseTimeClockActivity<V extends BaseView, P extends MvpPresenter<V>> extends BaseMvpActivity<V, P> {

    /**
     * Full length of the countdown in seconds, and the value every reset copies into
     * remainingSeconds.
     */
    private int timeoutSeconds = 80;
    private int remainingSeconds = 80;

    private Handler tHandler = null;
    private TextView timerText = null;
    private NoticeDialog messageDialog;

    /**
     * When false, a tick still counts down but queues no follow-up, and onStart does not restart
     * the ticks; onDestroy clears it.
     */
    public boolean isTimeStart = true;

    /**
     * Only shortens the current count. With 50 left, limitRemainingSeconds(10) gives 10 while
     * limitRemainingSeconds(60) keeps 50; the next touch or onStart restores timeoutSeconds.
     */
    public void limitRemainingSeconds(int seconds) {
        if (remainingSeconds > seconds) {
            remainingSeconds = seconds;
        }
    }

    /**
     * Static, and holds the activity through a weak reference, so queued ticks do not keep a
     * finished activity reachable; a tick that arrives after the activity is collected is dropped.
     */
    public static class ClockHandler extends Handler {
        private WeakReference<BaseTimeClockActivity> hostRef;

        public ClockHandler(BaseTimeClockActivity host) {
            hostRef = new WeakReference<BaseTimeClockActivity>(host);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BaseTimeClockActivity host = hostRef.get();
            if (host == null) {
                return;
            }

            switch (msg.what) {
                case 0x00C8:
                    // Pre-decrement trace with 80 seconds: ticks show 79s down to 0s, and the 81st
                    // tick takes the count to -1 and runs the expiry branch, about 81 seconds
                    // after onStart. That branch queues no further tick, whatever the close mode.
                    if (--host.remainingSeconds >= 0) {
                        if (null != host.timerText) {
                            if (host.timerText.getVisibility() == View.GONE) {
                                host.timerText.setVisibility(View.VISIBLE);
                            }
                            host.timerText.setText(host.remainingSeconds + "s");
                        }

                        if (host.isTimeStart) {
                            host.tHandler.sendEmptyMessageDelayed(0x00C8, 1000);
                        }
                    } else {
                        BaseApplication.getInstance().setStatusText("");
                        BaseApplication.getInstance().setLastMessage("", 3);
                        if (host.getCloseMode() == 0) {
                            ActivityStack.getInstance().finishAllExcept(FrontEnd_MainActivity.class);
                        }
                    }
                    break;
            }
        }
    }

    protected abstract void initViews(Bundle savedInstanceState);

    /**
     * Whether a touch restarts the countdown; screens that must close on time return false.
     */
    public boolean shouldResetTimerOnTouch() {
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN refills the count, so a drag counts as one touch; the event always goes
        // on to normal dispatch.
        if (shouldResetTimerOnTouch() && ev.getAction() == MotionEvent.ACTION_DOWN) {
            remainingSeconds = timeoutSeconds;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews runs before the handler exists, so it may call setTimeout but cannot start
        // ticking.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        super.onCreate(savedInstanceState);
        this.initViews(savedInstanceState);

        ActivityStack.getInstance().pushActivity(this);

        tHandler = new ClockHandler(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.tHandler != null) {
            isTimeStart = false;
            this.tHandler.removeCallbacksAndMessages(null);
            this.tHandler = null;
        }

        if (this.messageDialog != null) {
            messageDialog.releaseHandler();
            messageDialog = null;
        }

        ActivityStack.getInstance().removeActivity(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        update();
        if (timerText == null) {
            timerText = (TextView) findViewById(R.id.timer);
        }

        // Pending ticks are cleared before one is queued, so only one chain runs. The count is
        // refilled here, so any remainder left before onStop is lost.
        if (isTimeStart && null != tHandler) {
            this.tHandler.removeCallbacksAndMessages(null);
            this.tHandler.sendEmptyMessageDelayed(0x00C8, 1000);
            remainingSeconds = timeoutSeconds;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (null != this.tHandler) {
            this.tHandler.removeCallbacksAndMessages(null);
        }

        if ((this.messageDialog != null) && this.messageDialog.isShowing()) {
            this.messageDialog.dismiss();
        }
    }

    protected abstract int getCloseMode();

    /**
     * Sets both the length and the current count, so the new value takes effect at once as well as
     * on later resets.
     */
    @Override
    public void setTimeout(int to) {
        timeoutSeconds = to;
        remainingSeconds = to;
    }

    @Override
    public void showMessageDialog(int type, String message) {
        // One dialog is created lazily and reused; a message that arrives while it is showing is
        // dropped, not queued.
        if (messageDialog == null) {
            messageDialog = new NoticeDialog(this);
        }
        if (!messageDialog.isShowing()) {
            messageDialog.showCountdownPreset(message, type);//显示数据
        }
    }

    private void update() {
        TextView phoneTextView = (TextView) findViewById(R.id.tv_phone_number);
        TextView tv_local = (TextView) findViewById(R.id.tv_local_phone_number);
        // Each label is filled only when its setting is non-empty and the view exists in the
        // layout; the label prefix is wrapped in a grey font tag and rendered by Html.fromHtml.
        String phones = SettingsStore.getSetting(context, getString(R.string.service_phone));
        String localPhone = SettingsStore.getSetting(context, getString(R.string.local_phone));
        if (!TextUtils.isEmpty(phones)) {
            String onlinePhone = "<font color='#4A4A4A'>在线客服：</font>" + phones;
            if (phoneTextView != null)
                phoneTextView.setText(Html.fromHtml(onlinePhone));
        }
        if (!TextUtils.isEmpty(localPhone)) {
            String loclPhone = "<font color='#4A4A4A'>本地客服：</font>" + localPhone;
            if (tv_local != null) {
                tv_local.setVisibility(View.GONE);
                tv_local.setText(Html.fromHtml(loclPhone));
            }
        }
    }

}
