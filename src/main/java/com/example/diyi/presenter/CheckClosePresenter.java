/*
 * Runs a once-per-second countdown while waiting for a box door to close, saving one image early
 * in the countdown and hiding the selector when it expires. startScan posts countdownRunnable on
 * handler; each tick lowers count, shows it on the view and reposts itself until count reaches
 * zero, when stopScan clears the handler. Device replies arrive through bindList, filtered by
 * dialogTag, and either restart the count at 30 or re-arm the image capture. showBoxDetail posts
 * the box command with the same dialogTag so replies can be matched.
 */
package com.example.diyi.presenter;

import android.content.Context;
import android.os.Handler;
import android.widget.ImageView;

import com.example.diyi.api.pickup.AdvImageApi;
import com.example.diyi.contract.BoxImagePresenter;
import com.example.diyi.contract.PhotoModel;
import com.example.diyi.contract.SelectorView;
import com.example.diyi.domain.Box;
import com.example.diyi.mvp.base.BasePresenter;

import org.greenrobot.eventbus.EventBus;

import com.example.diyi.event.BoxCommandEvent;
import com.example.diyi.event.DeviceEvent;

/**
 * 检测关门代理器
 */
public class CheckClosePresenter extends BasePresenter<SelectorView, PhotoModel> implements BoxImagePresenter<SelectorView> {
    public Handler handler = new Handler();
    private String dialogTag = "CheckClose";
    private boolean running = true;
    /**
     * Allows one image save per arming; the tick clears it after saving, and bindList sets it
     * again for a type 1 reply whose result is not "1".
     */
    private boolean captureEnabled = true;
    /**
     * Seconds left on the display; starts at 30 and is set back to 30 by a type 1 reply with
     * result "1".
     */
    private int count = 30;
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isViewAttached()) {
                return;
            }
            if (!hasModel()) {
                return;
            }
            --count;
            // 倒计时走过两秒后保存一次图片
            if (captureEnabled && count <= 28 && isViewAttached()) {
                captureEnabled = false;
                getModel().saveImage(getView().getPageCount(), getView().getSelectedIndex(), dialogTag);
            }
            if (running && count > 0) {
                if (isViewAttached()) {
                    getView().showSelected(String.valueOf(count));
                }
                // Reposting itself keeps the ticks going; once count reaches 0 the else branch
                // stops the scan instead.
                handler.postDelayed(this, 1000L);
            } else if (running && count <= 0) {
                if (!isViewAttached()) {
                    return;
                }

                stopScan();
            }
        }
    };

    public CheckClosePresenter(Context context) {
        super(context);
    }

    @Override
    public void startScan() {
        if (handler != null) {
            handler.postDelayed(countdownRunnable, 1000L);
        }
    }

    @Override
    public void stopScan() {
        if (!isViewAttached()) {
            return;
        }

        running = false;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // With handler null after every pending message is removed, a later startScan posts
        // nothing, so the countdown cannot be restarted on this instance.
        handler = null;
        getView().hideSelector();
    }

    @Override
    public PhotoModel createModel() {
        return new AdvImageApi(context);
    }

    @Override
    public void loadBoxImage(ImageView imageView) {
        if (hasModel()) {
            getModel().loadImageInto(imageView);
        }
    }

    @Override
    public void showBoxDetail(Box item) {
        EventBus.getDefault().post(new BoxCommandEvent(1000, this.dialogTag, 0, item.getDeskNo(), item.getDeskAddressBoxNo()));
    }

    @Override
    public void bindList(DeviceEvent deviceEvent2) {
        if (deviceEvent2 == null) {
            return;
        }
        if (!dialogTag.equals(deviceEvent2.getTag())) {
            return;
        }

        if (isViewAttached()) {

            int what = deviceEvent2.getType();
            String result = deviceEvent2.getResult();
            if (what == 1) {
                if ("1".equals(result)) {
                    this.count = 30;
                    getView().showSelected(String.valueOf(this.count));
                    if (isViewAttached()) {
                        getView().showNoData();
                    }
                    return;
                } else {
                    captureEnabled = true;
                }
            }

        }
    }

}
