/*
 * Confirms a deposit pickup: queryBoxStatus asks the model, a DepositConfirmRemote built in
 * createModel, for the status of one desk, order and box. On success it writes a storage log
 * naming the order id and the desk and box number of the view's current Box. Calls are dropped
 * when no model or view is attached, and the failure callback changes neither the view nor the
 * log.
 */
package com.example.diyi.presenter.storage.pick;

import android.content.Context;

import com.example.diyi.contract2.BoxInfoView;
import com.example.diyi.contract2.BoxStatusModel;
import com.example.diyi.contract2.BoxStatusPresenter;
import com.example.diyi.data.LogFacade;
import com.example.diyi.deposit.pickup.remote.DepositConfirmRemote;
import com.example.diyi.domain.Box;
import com.example.diyi.mvp.base.BasePresenter;
import com.example.diyi.view.dialog.LoadingDialog;

public class BoxConfirmPresenter
        extends BasePresenter<BoxInfoView, BoxStatusModel>
        implements BoxStatusPresenter<BoxInfoView> {

    private LoadingDialog progressDialog;

    public BoxConfirmPresenter(Context context) {
        super(context);
        progressDialog = new LoadingDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void queryBoxStatus(String fromDeskNo, long orderId, long boxId) {
        if (!hasModel() || !isViewAttached()) return;
        getModel().queryBoxStatus(fromDeskNo, orderId, boxId, new BoxStatusModel.BoxStatusCallback<String>() {
            @Override
            public void onSuccess(int code, String message) {
                // The reply arrives later, so the view is checked again before getView() is read.
                if (!isViewAttached()) return;
                Box box = getView().getBox();
                LogFacade.updateLog(context, "存物日志", "用户取物,格口确认",
                        "用户确认取物成功,单号:" + orderId + ",副柜:" + box.getDeskNo() + ",格口:" + box.getDeskBoxNum());
            }

            @Override
            public void onFailure(int code, String message) {

            }
        });
    }

    @Override
    public BoxStatusModel createModel() {
        return new DepositConfirmRemote(context);
    }
}
