/*
 * Watches a just-opened mailing box until it is reported closed, and sends the confirm or cancel
 * request for the order. loadMailAction asks the model for a device check tagged closeCheckTag,
 * then re-arms itself through pollHandler one second later, so it repeats until the view detaches
 * or polling stops. Replies come back through bindMailActionAdapter: a type 1 reply with result
 * "1" stops the loop and sets boxClosed, which isMailActionEnabled returns. submitMailAction and
 * selectMailAction each show the dialog and close it through resetMailAction before reporting to
 * the view.
 */
package com.example.diyi.presenter.mail;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.example.diyi.api.order.OrderStatusApi;
import com.example.diyi.contract.mail.MailActionPresenter;
import com.example.diyi.contract.mail.MailActionView;
import com.example.diyi.contract.mail.MailCommonModel;
import com.example.diyi.data.LogFacade;
import com.example.diyi.mvp.base.BasePresenter;
import com.example.diyi.net.response.BaseEntity;
import com.example.diyi.view.dialog.LoadingDialog;

import com.example.diyi.event.DeviceEvent;

public class MailBoxOpenedPresenter extends BasePresenter<MailActionView, MailCommonModel> implements MailActionPresenter<MailActionView> {
    private LoadingDialog progressDialog;
    /**
     * Tag sent with each check request and required on replies; events with any other tag are
     * ignored.
     */
    private String closeCheckTag = "MailBoxOpenedPresenterCheckClose";
    private Handler pollHandler;
    /**
     * Cleared only by refreshMailAction and never set true again, so once stopped the poll loop
     * cannot restart on this instance.
     */
    private boolean polling = true;
    private boolean boxClosed = false;

    public MailBoxOpenedPresenter(Context context) {
        super(context);
        progressDialog = new LoadingDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // Created without a Looper argument, so it binds to the constructing thread's looper;
        // message 1000 is the one-second poll tick.
        pollHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1000:
                        if (isViewAttached()) {
                            loadMailAction();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public MailCommonModel createModel() {
        return new OrderStatusApi(context);
    }

    private void showProgress() {
        if (null != progressDialog && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void loadMailAction() {
        if (!isViewAttached() || !hasModel() || !polling) {
            return;
        }

        //监听箱门关闭
        getModel().recordMailEvent(getView().getMailActionIndex(), getView().getMailActionCount()
                , closeCheckTag);

        // pollHandler is null after refreshMailAction, so no further tick is scheduled then.
        if (null != pollHandler) {
            pollHandler.sendEmptyMessageDelayed(1000, 1000);
        }
    }

    @Override
    public void refreshMailAction() {
        polling = false;
        if (null != pollHandler) {
            // Removing all callbacks and messages also drops a tick already queued, so no late
            // loadMailAction runs after the stop.
            pollHandler.removeCallbacksAndMessages(null);
        }
        pollHandler = null;
    }

    @Override
    public boolean isMailActionEnabled() {
        return boxClosed;
    }

    @Override
    public void resetMailAction() {
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void submitMailAction(boolean isLoginOut, final String orderNo, final String boxNo, String lockId) {
        if (!isViewAttached() && !hasModel()) {
            return;
        }
        showProgress();
        getModel().submitMailBase(boxNo, lockId, new MailCommonModel.Callback2<BaseEntity>() {
            @Override
            public void onSuccess(int tag, BaseEntity data) {
                if (!isViewAttached()) {
                    return;
                }
                resetMailAction();
                getView().showMailActionEmpty();
            }

            @Override
            public void onError(int tag, String errorMsg) {
                if (!isViewAttached()) {
                    return;
                }
                resetMailAction();
                //日志
                LogFacade.saveLog(context, "寄件日志", "用户寄件", "运单号:" + orderNo + ",单号:" + boxNo + "确认入库接口异常,errorMsg:" + errorMsg);

                // This exact server message means the order is already cancelled, so the view
                // takes the same path as a successful cancel in selectMailAction.
                if ("运单已取消".equals(errorMsg)) {
                    getView().showMailActionLoading();
                } else {
                    getView().showMessage(0, errorMsg);
                    if (isLoginOut) {
                        getView().hideMailActionEmpty();
                    }
                }
            }
        });
    }

    @Override
    public void selectMailAction(final String orderNo, final String boxNo) {
        if (!isViewAttached() && !hasModel()) {
            return;
        }
        showProgress();
        getModel().fetchMailBase(boxNo, new MailCommonModel.Callback2<BaseEntity>() {
            @Override
            public void onSuccess(int tag, BaseEntity data) {
                if (!isViewAttached()) {
                    return;
                }
                resetMailAction();

                //日志
                LogFacade.updateLog(context, "寄件日志", "用户寄件", "运单号:" + orderNo + "单号:" + boxNo + "取消订单成功");
                getView().showMailActionLoading();
            }

            @Override
            public void onError(int tag, String errorMsg) {
                if (!isViewAttached()) {
                    return;
                }
                resetMailAction();

                //日志
                LogFacade.saveLog(context, "寄件日志", "用户寄件", "运单号:" + orderNo + "单号:" + boxNo + "取消订单接口异常,errorMsg:" + errorMsg);
                // Any error text containing the cancel word is treated as a completed cancel; an
                // empty message is replaced with a retry prompt.
                if (errorMsg.contains("取消")) {
                    getView().showMailActionLoading();
                } else {
                    getView().showMessage(0, "".equals(errorMsg) ? "取消操作失败，请重试" : errorMsg);
                }
            }
        });
    }

    @Override
    public void bindMailActionAdapter(DeviceEvent event) {
        if (null == event) {
            return;
        }

        if (!closeCheckTag.equals(event.getTag())) {
            return;
        }

        if (!isViewAttached()) {
            return;
        }
        int type = event.getType();
        String value = event.getResult();
        if (type == 1) {
            if ("1".equals(value)) {
                refreshMailAction();
                boxClosed = true;
                return;
            }

            // Any other type 1 result marks the box as not closed, and polling continues.
            boxClosed = false;
        }
    }
}
