/*
 * Drives the storage pickup screen after a box is assigned. loadBox starts a one-second countdown
 * on a Handler, and stopCountdown or stopPolling end it for good by clearing the flag and dropping
 * the Handler. submitBoxOrder confirms the pickup through the model and, on success, posts a
 * StoragePickSuccess event and ends the countdown; openBox takes the manual-fault route to the
 * same event. DeviceEvents tagged for the failed-open dialog count down the reopen attempts and
 * pick the failure text that showBoxStatus later passes to the model.
 */
package com.example.diyi.presenter.storage.pick;

import android.content.Context;
import android.os.Handler;

import com.brirafen.jd.R;
import com.example.diyi.contract2.BoxModel;
import com.example.diyi.contract2.BoxPresenter;
import com.example.diyi.contract2.BoxStatusModel;
import com.example.diyi.contract2.BoxView;
import com.example.diyi.data.LogFacade;
import com.example.diyi.deposit.pickup.remote.DeskFaultRemote;
import com.example.diyi.domain.Box;
import com.example.diyi.event.MessageEvent;
import com.example.diyi.mvp.base.BasePresenter;
import com.example.diyi.view.dialog.LoadingDialog;

import com.example.diyi.event.DeviceEvent;

import org.greenrobot.eventbus.EventBus;

public class StoragePickPresenter
        extends BasePresenter<BoxView, BoxModel>
        implements BoxPresenter<BoxView> {

    private LoadingDialog progressDialog;
    /**
     * Cleared by stopCountdown; a tick that runs afterwards does nothing.
     */
    private boolean counting = true;
    /**
     * Decremented before display, so ticks show 29 down to 1 and the 30th tick ends the countdown.
     */
    private int countdownSeconds = 30;
    public Handler handler = new Handler();
    /**
     * Reopen attempts left; each non-zero open result takes one.
     */
    private int retryCount = 2;
    /**
     * Field initialisers run after super(context) returns, so the inherited context is already set
     * here; mapFailMessage later replaces this default.
     */
    private String failMessage = context.getString(R.string.t_p_open_box_fail);

    public StoragePickPresenter(Context context) {
        super(context);
        progressDialog = new LoadingDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void stopPolling() {
        stopCountdown();
        if (!isViewAttached()) return;
        getView().showLoading();
    }

    public void stopCountdown() {
        counting = false;
        if (handler != null) handler.removeCallbacksAndMessages(null);
        // With the Handler gone, loadBox no longer schedules anything, so a stopped countdown
        // cannot restart on this instance.
        handler = null;
    }

    @Override
    public void submitBoxOrder(long boxSn, int boxNum, long orderId) {
        if (!hasModel() || !isViewAttached()) return;
        if (!progressDialog.isShowing()) progressDialog.show();

        getModel().fetchBoxCode(boxSn, new BoxStatusModel.BoxStatusCallback<String>() {
            @Override
            public void onSuccess(int code, String message) {
                if (!isViewAttached()) return;
                if (progressDialog.isShowing()) progressDialog.dismiss();

                EventBus.getDefault().post(
                        new MessageEvent(1001, "StoragePickSuccess"));

                LogFacade.updateLog(context, "存物日志", "用户取物,格口确认",
                        "用户确认取物成功,单号:" + orderId + ",格口:" + boxNum);
                stopCountdown();
                getView().showLoading();
            }

            @Override
            public void onFailure(int code, String message) {
                if (!isViewAttached()) return;
                if (progressDialog.isShowing()) progressDialog.dismiss();

                LogFacade.saveLog(context, "接口日志", "用户取物",
                        "确认取物失败,单号:" + orderId + ",格口:" + boxNum + ",error:" + message);
                getView().showError(0, message);
            }
        });
    }

    @Override
    public void showBoxStatus(int status) {
        // Sends the status as text together with the last failure text chosen by mapFailMessage.
        getModel().checkBoxAuth(String.valueOf(status), failMessage, new BoxModel.BoxAuthCallback() {
            @Override
            public void onAuthPassed(String chuteId) {
            }

            @Override
            public void onAuthFailed(String chuteId) {

            }
        });
    }

    @Override
    public void loadBox() {
        if (handler != null) {
            handler.postDelayed(countdownRunnable, 1000);
        }
    }

    // Ticks once per second; on timeout hides loading and stops polling
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            countdownSeconds--;
            if (counting && countdownSeconds > 0) {
                if (isViewAttached()) {
                    getView().showMessage(String.valueOf(countdownSeconds));
                }
                handler.postDelayed(this, 1000);
            } else if (counting && countdownSeconds <= 0) {
                if (isViewAttached()) {
                    getView().hideLoading();
                    // stopPolling ends the countdown and then calls showLoading on the view, right
                    // after hideLoading.
                    stopPolling();
                }
            }
        }
    };

    @Override
    public BoxModel createModel() {
        return new DeskFaultRemote(context);
    }

    @Override
    public void bindBox(Box view, String userId) {
        getModel().bindBox(view, userId);
    }

    @Override
    public void setListener(DeviceEvent event) {
        if (event == null) return;
        if (!"StoragePickFailedDialog".equals(event.getTag())) return;
        if (!isViewAttached()) return;

        String code = event.getResult();
        // A result of "0" only shows the failure text and does not consume a retry.
        if ("0".equals(code)) {
            getView().showBoxCode(context.getString(R.string.t_p_open_box_fail));
        } else {
            // With retryCount starting at 2, the first failing result shows reopen1 + 1 + reopen2
            // with the final flag false; the second drops it to 0, passes true and shows
            // pm_box_fail.
            retryCount--;
            getView().showResult(retryCount == 0, retryCount != 0
                    ? context.getString(R.string.reopen1) + retryCount + context.getString(R.string.reopen2)
                    : context.getString(R.string.pm_box_fail));
            mapFailMessage(code);
        }
    }

    /**
     * "1" maps to the generic open failure, "-2" to wrong data, and any other value, null
     * included, to the no-reply text.
     */
    private void mapFailMessage(String code) {
        if ("1".equals(code)) {
            failMessage = context.getString(R.string.t_p_open_box_fail);
        } else if ("-2".equals(code)) {
            failMessage = context.getString(R.string.t_p_open_box_data_wrong);
        } else {
            failMessage = context.getString(R.string.t_p_open_box_no_reply);
        }
    }

    @Override
    public void openBox(android.content.Context ctx, long orderId, int boxNum) {
        LogFacade.updateLog(context, "存物日志", "存物取件",
                "用户取件开箱异常,手动确认故障,订单号:" + orderId + ",格口:" + boxNum);
        stopCountdown();
        // The success event is posted before the attach check, so listeners receive it even when
        // the view is gone; the box is opened through the model only while model and view are
        // attached.
        EventBus.getDefault().post(
                new MessageEvent(1001, "StoragePickSuccess"));
        if (hasModel() && isViewAttached()) {
            getModel().openBox(ctx, boxNum);
            getView().showError(0, context.getString(R.string.box_error_alert));
            getView().showLoading();
        }
    }
}
