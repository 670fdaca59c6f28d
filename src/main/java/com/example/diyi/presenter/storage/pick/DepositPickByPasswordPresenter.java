/*
 * Handles pickup by deposit code: openBoxWithCode shows a blocking loading dialog, asks a
 * PasswordPickupRemote for the express-out record of that code, then dismisses the dialog and
 * routes the reply. A reply that needs payment is logged with amount and overdue hours and turned
 * into a DepositPayEntity for the view's payment screen. Any other reply is logged and passed
 * straight to showExpressOut, and failures go to showError.
 */
package com.example.diyi.presenter.storage.pick;

import android.content.Context;

import com.example.diyi.contract2.BoxCodeModel;
import com.example.diyi.contract2.BoxCodePresenter;
import com.example.diyi.contract2.BoxExpressView;
import com.example.diyi.data.LogFacade;
import com.example.diyi.deposit.pickup.remote.PasswordPickupRemote;
import com.example.diyi.mvp.base.BasePresenter;
import com.example.diyi.net.response.storage.DepositPayEntity;
import com.example.diyi.net.response.storage.pick.DepositApplyExpressOutByPasswordEntity;
import com.example.diyi.view.dialog.LoadingDialog;

public class DepositPickByPasswordPresenter
        extends BasePresenter<BoxExpressView, BoxCodeModel>
        implements BoxCodePresenter<BoxExpressView> {

    private LoadingDialog progressDialog;

    public DepositPickByPasswordPresenter(Context context) {
        super(context);
        // Neither the back key nor an outside touch closes the dialog, so only the callbacks below
        // dismiss it.
        progressDialog = new LoadingDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void openBoxWithCode(String depositCode) {
        if (!hasModel() || !isViewAttached()) return;
        // Guarded so a repeated submit while a request is pending does not show the dialog twice.
        if (!progressDialog.isShowing()) progressDialog.show();

        getModel().fetchExpressOut(depositCode, new BoxCodeModel.ExpressOutCallback<DepositApplyExpressOutByPasswordEntity>() {
            @Override
            public void onSuccess(int code, DepositApplyExpressOutByPasswordEntity data) {
                if (!isViewAttached()) return;
                if (progressDialog.isShowing()) progressDialog.dismiss();

                // isNeedPay decides whether the view gets a payment request or the raw express-out
                // data.
                if (data.isNeedPay()) {
                    LogFacade.updateLog(context, "存物日志", "存物取件码取件",
                            "用户存物申请取件成功,订单号:" + data.getDepositOrderId()
                                    + ",副柜:" + data.getSubsidiaryCode()
                                    + ",格口:" + data.getSubsidiaryBoxCode()
                                    + "支付金额:" + data.getAmount()
                                    + "元,超期时长:" + data.getOverdueHours() + "小时,下发超期二维码成功");

                    // The constructor takes the pre-deposit order id, cell serial, desk code, box
                    // code, payment QR URL and amount in that order; overdue hours and the deposit
                    // order id are not part of it, so they are set just after.
                    DepositPayEntity payEntity = new DepositPayEntity(
                            data.getPreDepositOrderId(),
                            data.getCellSn(),
                            data.getSubsidiaryCode(),
                            data.getSubsidiaryBoxCode(),
                            data.getJdPayQrCodeUrl(),
                            data.getAmount()
                    );
                    payEntity.setOverdueHours(data.getOverdueHours());
                    payEntity.setOrderId(data.getDepositOrderId());
                    getView().showPayResult(payEntity);
                } else {
                    LogFacade.updateLog(context, "存物日志", "存物取件码取件",
                            "用户存物申请取件成功,订单号:" + data.getDepositOrderId()
                                    + ",副柜:" + data.getSubsidiaryCode()
                                    + ",格口:" + data.getSubsidiaryBoxCode());
                    getView().showExpressOut(data);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (!isViewAttached()) return;
                if (progressDialog.isShowing()) progressDialog.dismiss();
                // The callback's code is not forwarded; the view always receives 0 with the
                // message.
                getView().showError(0, message);
            }
        });
    }

    @Override
    public BoxCodeModel createModel() {
        return new PasswordPickupRemote(context);
    }
}
