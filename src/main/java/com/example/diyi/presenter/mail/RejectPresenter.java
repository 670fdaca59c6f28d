/*
 * Runs the rejected-parcel return flow on one box. loadRejectList fetches reasons for the view,
 * and submitRejection reports a reason for a box and logs the outcome with the courier account and
 * waybill. removeRejection takes the box from the view and passes it to saveReasons under
 * rejectTag. Matching DeviceEvents reach bindRejectAdapter: a type 0 "0" result starts polling
 * through pollHandler, and a type 1 "1" result ends it. clearRejection stops polling and drops the
 * handler, and boxEnabled, set from these events, is what isRejectEmpty reports.
 */
package com.example.diyi.presenter.mail;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.brirafen.jd.R;
import com.example.diyi.BaseApplication;
import com.example.diyi.api.order.ExceptionReasonPresenter;
import com.example.diyi.contract.mail.ReasonsDisplayView;
import com.example.diyi.contract.mail.ReasonsModel;
import com.example.diyi.data.LogFacade;
import com.example.diyi.domain.Box;
import com.example.diyi.mvp.base.BasePresenter;
import com.example.diyi.net.response.mail.ReasonsEntity;
import com.example.diyi.view.dialog.LoadingDialog;

import com.example.diyi.event.DeviceEvent;

import java.util.List;

/**
 * Presenter for returning rejected parcels. After a box opens, it polls the box state once a
 * second through pollHandler.
 */
public class RejectPresenter extends BasePresenter<ReasonsDisplayView, ReasonsModel> implements com.example.diyi.contract.mail.RejectPresenter<ReasonsDisplayView> {

    /**
     * Checked by pollBoxState before each query; it is true from the constructor, but no poll runs
     * until message 1000 is posted from bindRejectAdapter.
     */
    private boolean polling;
    private String rejectTag = "RefusedBack";

    /**
     * Value returned by isRejectEmpty; starts true, drops to false on a type 0 "0" event, and
     * returns to true on a type 1 "1" event or on any other type 0 result.
     */
    private boolean boxEnabled = true;

    private LoadingDialog loadingDialog;

    private Box box;

    public RejectPresenter(Context context) {
        super(context);
        box = null;
        polling = true;
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Built without a Looper argument, so it posts to the Looper of the thread that constructs the
     * presenter, and pollBoxState runs on that thread.
     */
    private Handler pollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 1000 is the only one handled; any other what value is ignored.
                case 1000:
                    pollBoxState();
                    return;
            }
        }
    };

    // 轮询期间每秒重新查询一次格口状态
    public void pollBoxState() {
        if (polling) {
            // box must already have been set by removeRejection, since its desk and box numbers
            // are read on every poll.
            getModel().updateReasonsStatus(box.getDeskNo(), box.getBoxNo(), rejectTag);
            // pollHandler is null after clearRejection, so no further poll is scheduled.
            if (pollHandler != null) {
                pollHandler.sendEmptyMessageDelayed(1000, 1000);
            }
        }
    }

    @Override
    public ReasonsModel createModel() {
        return new ExceptionReasonPresenter(context);
    }

    @Override
    public void loadRejectList() {
        // Without a model it returns before showing the dialog, so no dialog is left open.
        if (!hasModel()) return;
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        getModel().fetchReasons(new ReasonsModel.Callback2<List<ReasonsEntity.ReasonsBean>>() {
            @Override
            public void onSuccess(int code, List<ReasonsEntity.ReasonsBean> entity) {
                if (!isViewAttached()) return;
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                getView().showReasonsList(entity);
            }

            @Override
            public void onError(int code, String msg) {
                if (!isViewAttached()) return;
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                getView().showError(0, msg);
            }
        });
    }

    @Override
    public void selectRejection(int i) {
        if (isViewAttached() || hasModel()) {
            getModel().checkReasons(String.valueOf(i), "格口打开失败", new ReasonsModel.Callback2() {
                @Override
                public void onSuccess(int code, Object data) {
                    String msg = (String)data;
                    onFaultSuccess(code,msg);
                }

                @Override
                public void onError(int code, String msg) {
                    // A failure goes to saveLog under the interface log category, while a success
                    // uses updateLog under the mail log category.
                    LogFacade.saveLog(context, "接口日志", "格口故障", BaseApplication.getInstance().getAccount() + "回收拒收件设置格口故障失败，格口：" + i);
                }

                public void onFaultSuccess(int code, String msg) {
                    LogFacade.updateLog(context, "寄件日志", "格口故障", BaseApplication.getInstance().getAccount() + "回收拒收件设置格口故障成功，格口：" + i);
                }
            });
        }
    }

    @Override
    public void clearRejection() {
        if (hasModel()) {
            getModel().clearReasons();
        }
        // The flag is cleared first, then queued polls are removed, then the handler is dropped.
        // Any later device event that restarts polling therefore finds pollHandler null.
        polling = false;
        if (pollHandler != null) {
            pollHandler.removeCallbacksAndMessages(null);
        }
        pollHandler = null;
    }

    @Override
    public void submitRejection(String deskNo, String taskId, int bookAddress, String reason,int reasonType) {
        if (!hasModel()) return;
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        // Only deskNo and bookAddress identify the box for the model; taskId appears only in the
        // log lines.
        getModel().submitReasons(deskNo, bookAddress, 4, reason, reasonType, new ReasonsModel.Callback2() {
            @Override
            public void onSuccess(int code, Object data) {
                String msg = (String) data;
                onRejectSuccess(code, msg);
            }
            @Override
            public void onError(int code, String msg) {
                if (!isViewAttached()) return;
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                LogFacade.updateLog(context, "寄件日志", "拒收结果", "快递员:" + BaseApplication.getInstance().getAccount()+"拒收失败,格口:"+bookAddress+",运单号:"+taskId);
                getView().showError(0, msg);
            }

            public void onRejectSuccess(int code, String msg){
                if (!isViewAttached()) return;
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                LogFacade.updateLog(context, "寄件日志", "拒收结果", "快递员:" + BaseApplication.getInstance().getAccount()+"拒收成功,格口:"+bookAddress+",运单号:"+taskId);
                // After a success the view switches to its loading state; hideReasonsLoading in
                // bindRejectAdapter is the call that clears it.
                getView().showReasonsLoading();
            }
        });
    }

    @Override
    public void removeRejection(int position) {
        if (isViewAttached() && hasModel()) {
            // The box is taken from the view on each call and stored, because pollBoxState reads
            // it for every poll.
            box = getView().getBox();
            if (box != null) {
                getModel().saveReasons(rejectTag, box);
            }
        }
    }

    @Override
    public void bindRejectAdapter(DeviceEvent deviceEvent) {
        if (deviceEvent != null && rejectTag.equals(deviceEvent.getTag())) {
            int type = deviceEvent.getType();
            String value = deviceEvent.getResult();
            if (type == 0) {
                // On an open result of "0", sendEmptyMessage posts with no delay, so the first
                // poll runs right away and pollBoxState then repeats it every 1000 ms.
                if ("0".equals(value)) {
                    if (isViewAttached()) {
                        getView().showError(0, context.getString(R.string.post_opened_put_package_close));
                    }
                    //柜门打开
                    boxEnabled = false;
                    polling = true;
                    pollHandler.sendEmptyMessage(1000);
                } else {
                    if (isViewAttached()) {
                        getView().hideReasonsLoading();
                    }
                    boxEnabled = true;
                }
            } else if (type == 1) {
                // A type 1 "1" stops polling: a poll message already queued still runs, but
                // pollBoxState sees polling false and schedules nothing more.
                if ("1".equals(value)) {
                    boxEnabled = true;
                    polling = false;
                } else {
                    // Any other type 1 value keeps the box disabled and leaves polling running.
                    boxEnabled = false;
                }
            }
        }
    }

    @Override
    public boolean isRejectEmpty() {
        return boxEnabled;
    }

}
