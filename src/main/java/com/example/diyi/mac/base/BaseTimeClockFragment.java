/*
 * Fragment base whose countdown is kept by the host activity, reached through ActionCallback. A
 * FragmentClockHandler ticks once a second and calls updateTimer(0) on the host. When the answer
 * drops below 1, it sets the application's last message and status text to empty strings, removes
 * the fragment by fragmentTag and posts CodeEvent 1008 with "false" on the default EventBus.
 * onStart restarts the ticks and calls updateTimer(-1), onStop cancels them and calls
 * updateTimer(-2), and onDestroy ends them for good.
 */
package com.example.diyi.mac.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.diyi.BaseApplication;
import com.example.diyi.callback.ActionCallback;
import com.example.diyi.event.CodeEvent;
import com.example.diyi.mvp.base.MvpPresenter;
import com.example.diyi.view.dialog.NoticeDialog;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.Observable;
import java.util.Observer;

public abstract class BaseTimeClockFragment<V extends BaseView,P extends MvpPresenter<V>> extends BaseMvpFragment<V,P> implements Observer {

    /**
     * Assigned in onAttach and used by onStart, onStop, onResume and every tick, so the host
     * activity has to implement ActionCallback.
     */
    public ActionCallback host;
    /**
     * Must match the tag this fragment was added under, set through setFragmentTag, for the expiry
     * path to remove this fragment.
     */
    public String fragmentTag="";
    private Handler timerHandler = null;
    /**
     * When false, ticks are neither started in onStart nor queued again after a tick; onDestroy
     * clears it.
     */
    public boolean timerRunning = true;
    private NoticeDialog messageDialog;

    public static class FragmentClockHandler extends Handler {
        private WeakReference<BaseTimeClockFragment> fragmentRef;

        public FragmentClockHandler(BaseTimeClockFragment fragment) {
            fragmentRef = new WeakReference<BaseTimeClockFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (fragmentRef == null) {
                return;
            }

            BaseTimeClockFragment owner = fragmentRef.get();
            if (owner == null) {
                return;
            }

            if (msg.what == 200) {
                // Each tick asks the host with updateTimer(0). A result below 1 ends the
                // countdown; otherwise the next tick is queued.
                if (owner.host.updateTimer(0) < 1) {
                    BaseApplication.getInstance().setLastMessage("", 2);
                    BaseApplication.getInstance().setStatusText("");
                    owner.removeFragmentByTag(owner.fragmentTag);
                    EventBus.getDefault().post(new CodeEvent(1008,"false"));
                } else {
                    if (owner.timerRunning) {
                        owner.timerHandler.sendEmptyMessageDelayed(200, 1000);
                    }
                }
            }
        }
    }

    protected abstract void initViews(Bundle savedInstanceState);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate runs first so context and the presenter exist for initViews. timerHandler is
        // still null during initViews.
        this.initViews(savedInstanceState);
        timerHandler = new FragmentClockHandler(this);
    }

    public void setFragmentTag(String fragmentTag) {
        this.fragmentTag = fragmentTag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (this.timerHandler != null) {
            this.timerRunning = false;
            this.timerHandler.removeCallbacksAndMessages(null);
            this.timerHandler = null;
        }

        if (messageDialog != null) {
            messageDialog.releaseHandler();
            messageDialog = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        this.host.onFlag(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pending ticks are removed first, so repeated onStart calls do not start parallel chains;
        // the first tick comes one second later.
        if (this.timerRunning) {
            if (null != this.timerHandler) {
                this.timerHandler.removeCallbacksAndMessages(null);
                this.timerHandler.sendEmptyMessageDelayed(200, 1000);
            }
        }

        this.host.updateTimer(-1);
    }

    @Override
    public void onStop() {
        super.onStop();

        // updateTimer(-2) is sent only while the handler still exists.
        if (null != this.timerHandler) {
            this.timerHandler.removeCallbacksAndMessages(null);
            this.host.updateTimer(-2);
        }

        if ((messageDialog != null) && messageDialog.isShowing()) {
            messageDialog.dismiss();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A failed cast is swallowed, so host keeps its previous value.
        try {
            this.host = (ActionCallback) activity;
        } catch (Exception exception) {
        }
    }

    @Override
    public void showMessageDialog(int type, String message) {
        // Uses the activity stored as context in onCreate; one dialog is reused, and a message
        // that arrives while it shows is dropped.
        if (messageDialog == null) {
            messageDialog = new NoticeDialog(context);
        }
        if (!messageDialog.isShowing()) {
            messageDialog.showCountdownPreset(message, type);//显示数据
        }
    }

    /**
     * Observer callback with no effect here; subclasses can override it.
     */
    @Override
    public void update(Observable observable, Object o) {

    }
}
