/*
 * Handles a courier collecting a mail order at a box. updateOrder shows a loading dialog and asks
 * the model, an OrderStatusPresenter, for a mail code. Either callback dismisses the dialog, logs
 * the result with the courier account, box and waybill, and then hides the view's list or shows
 * the error. The remaining methods show the empty state or pass resets and cache clearing to the
 * model.
 */
package com.example.diyi.presenter.mail;

import android.content.Context;

import com.example.diyi.BaseApplication;
import com.example.diyi.api.order.OrderStatusPresenter;
import com.example.diyi.contract.mail.ExpressView;
import com.example.diyi.contract.mail.MailModel;
import com.example.diyi.contract.mail.MailOrderPresenter;
import com.example.diyi.data.LogFacade;
import com.example.diyi.mvp.base.BasePresenter;
import com.example.diyi.view.dialog.LoadingDialog;

public class CollectPresenter extends BasePresenter<ExpressView, MailModel> implements MailOrderPresenter<ExpressView> {

    private LoadingDialog loadingDialog;

    public CollectPresenter(Context context) {
        super(context);
        // Back presses and outside touches cannot close the dialog, so it only goes away when one
        // of the callbacks below dismisses it.
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public MailModel createModel() {
        return new OrderStatusPresenter(context);
    }

    @Override
    public void loadOrders() {
        if (!isViewAttached()) return;
        getView().showExpressEmpty();
    }

    @Override
    public void refreshOrders() {
    }

    @Override
    public void updateOrder(String deskNo, String taskId, int bookAddress) {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        if (!hasModel()) return;
        // Only deskNo and bookAddress go to the model; taskId is used just in the log lines.
        getModel().fetchMailCode(deskNo, bookAddress, new MailModel.Callback2() {
            @Override
            public void onSuccess(int code, Object data) {
                String mailCode = (String) data;
                onCollectSuccess(code,mailCode);
            }

            @Override
            public void onError(int code, String msg) {
                // With the view detached the callback returns at once, so neither the dialog
                // dismissal nor the log entry happens.
                if (!isViewAttached()) return;
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                LogFacade.updateLog(context, "寄件日志", "揽收结果", "快递员:" + BaseApplication.getInstance().getAccount()+"揽收失败,格口:"+bookAddress+",运单号:"+taskId);
                getView().showError(0, msg);
            }

            // Helper on the anonymous callback rather than an interface method; onSuccess casts
            // data to String and forwards it here.
            public void onCollectSuccess(int code, String mailCode) {
                if (!isViewAttached()) return;
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                LogFacade.updateLog(context, "寄件日志", "揽收结果", "快递员:" + BaseApplication.getInstance().getAccount()+"揽收成功,格口:"+bookAddress+",运单号:"+taskId);
                getView().hideExpressList();
            }
        });
    }

    @Override
    public void submitOrders() {
        if (hasModel()) {
            getModel().resetMail();
        }
    }

    @Override
    public void onOrderEmpty() {
        if (hasModel()) {
            getModel().clearMailCache();
        }
    }

}
