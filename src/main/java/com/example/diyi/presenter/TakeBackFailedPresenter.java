/*
 * Runs a 60-second countdown for the failed-pickup dialog and handles the box-opening requests
 * made from it. hideDetail starts countdownRunnable on handler; each tick shows the seconds left
 * and, at zero, showFailure tells the view onDisconnect. The open requests go to the ExpressOutApi
 * model: showBoxDetail2 and both outcomes of showBoxExpress stop the countdown, while
 * showExpressDetail leaves it running. Device replies tagged with dialogTag arrive in
 * onEventDetail and become a text message for the view.
 */
package com.example.diyi.presenter;

import android.content.Context;
import android.os.Handler;

import com.brirafen.jd.R;
import com.example.diyi.api.pickup.ExpressOutApi;
import com.example.diyi.contract.ConnectView;
import com.example.diyi.contract.ExpressDetailView;
import com.example.diyi.contract.ExpressView;
import com.example.diyi.domain.Box;
import com.example.diyi.mvp.base.BasePresenter;
import com.example.diyi.view.dialog.LoadingDialog;

import com.example.diyi.event.DeviceEvent;

/**
 * 取件失败倒计时代理器
 */
public class TakeBackFailedPresenter extends BasePresenter<ConnectView, ExpressView> implements ExpressDetailView<ConnectView> {
    private LoadingDialog loadingDialog;
    /**
     * Sent with showExpressInfo; onEventDetail ignores any event whose tag differs.
     */
    private String dialogTag = "TakeBackFailedDialog";
    private boolean running = true;
    /**
     * Seconds left; the first tick, one second after hideDetail, shows 59, and the sixtieth tick
     * brings it to 0 and ends the countdown.
     */
    private int count = 60;
    public Handler handler = new Handler();
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {

            --count;
            if (running && count > 0) {
                if (isViewAttached()) {
                    getView().showConnectMsg(String.valueOf(count));
                }
                // Reposting only while running and above zero keeps the ticks going; stopCountdown
                // removes the pending post and clears running.
                handler.postDelayed(this, 1000L);

            } else if (running && count <= 0) {
                // At zero the runnable does not repost, so the countdown ends here even though
                // handler is left in place.
                if (isViewAttached()) {
                    showFailure();
                }
            }
        }
    };

    public TakeBackFailedPresenter(Context context) {
        super(context);
        // This dialog is not made non-cancelable, so it can be dismissed while a request is
        // pending.
        loadingDialog = new LoadingDialog(context);
    }

    /**
     * 开始倒计时
     */
    @Override
    public void hideDetail() {
        if (handler != null) {
            handler.postDelayed(countdownRunnable, 1000L);
        }
    }

    /**
     * 倒计时结束，通知界面
     */
    public void showFailure() {
        if (isViewAttached()) {
            getView().onDisconnect();
        }
    }

    /**
     * 停止倒计时
     */
    public void stopCountdown() {
        running = false;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // With handler null, a later hideDetail posts nothing, so a stopped countdown cannot be
        // restarted on this instance.
        handler = null;
    }

    @Override
    public void showBoxInfo2(Box entity) {
        if (!hasModel()) {
            return;
        }

        getModel().showExpressInfo(entity, dialogTag);
    }

    @Override
    public ExpressView createModel() {
        return new ExpressOutApi(context);
    }

    /**
     * 交给模型处理后停止倒计时
     *
     * @param entity 箱包信息
     */
    @Override
    public void showBoxDetail2(Box entity, String openCabinet, String expressEmpty) {
        if (!hasModel()) {
            return;
        }

        getModel().showExpress(entity, openCabinet, expressEmpty);
        stopCountdown();
    }

    /**
     * 请求完成后，无论成功与否都停止倒计时并通知界面
     *
     * @param entity 箱包信息
     */
    @Override
    public void showBoxExpress(long address, Box entity, String openCabinet, int phone, boolean expressEmpty) {
        if (!hasModel()) {
            return;
        }
        // The dialog is shown before the request and dismissed by either callback while the view
        // is attached.
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        getModel().openBoxOrder(address, entity, openCabinet, phone, expressEmpty, new ExpressView.Callback2<String>() {
            @Override
            public void onSuccess(String entity) {
                if (!isViewAttached()) {
                    return;
                }

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Success and failure take the same path: stop the countdown and call onConnect;
                // the failure message is not shown.
                stopCountdown();
                getView().onConnect();
            }

            @Override
            public void onFailure(String message) {
                if (!isViewAttached()) {
                    return;
                }

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                stopCountdown();
                getView().onConnect();
            }
        });
    }

    /**
     * 交给模型处理，失败时提示错误
     */
    @Override
    public void showExpressDetail(int openCabinet, String expressNo, String companyId, int flag) {
        if (!hasModel()) {
            return;
        }
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        // The countdown is not touched here, so it keeps running whatever the result.
        getModel().openExpress(openCabinet, expressNo, companyId, flag, new ExpressView.Callback2<String>() {
            @Override
            public void onSuccess(String entity) {
                if (!isViewAttached()) {
                    return;
                }

                // On success only the dialog is dismissed; nothing else is reported to the view.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

            }

            @Override
            public void onFailure(String message) {
                if (!isViewAttached()) {
                    return;
                }

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                getView().showError(0, message);
            }
        });

    }

    /**
     * 处理开箱结果事件
     *
     * @param deviceEvent 事件参数
     */
    @Override
    public void onEventDetail(DeviceEvent deviceEvent) {
        if (deviceEvent == null) {
            return;
        }
        if (!dialogTag.equals(deviceEvent.getTag())) {
            return;
        }

        if (isViewAttached()) {
            String result = deviceEvent.getResult();
            String message;
            // Result codes map to messages: "0" success, "1" failure, "-3" no reply, and any other
            // value, null included, the data-wrong message.
            if ("0".equals(result)) {
                message = context.getString(R.string.t_p_open_box_success);
            } else if ("1".equals(result)) {
                message = context.getString(R.string.t_p_open_box_fail);
            } else if ("-3".equals(result)) {
                message = context.getString(R.string.t_p_open_box_no_reply);
            } else {
                message = context.getString(R.string.t_p_open_box_data_wrong);
            }
            getView().showDisconnectMsg(message);
        }
    }

}
