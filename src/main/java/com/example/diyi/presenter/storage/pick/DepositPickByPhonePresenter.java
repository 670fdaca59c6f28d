/*
 * Handles pickup by phone number in two steps against a PhonePickupRemote. cancelOrder queries the
 * orders for a phone and shows them as a list; verifyOrder then applies to take out one chosen
 * order for that phone. The second reply follows the same paths as pickup by code: a
 * DepositPayEntity payment request when the order needs paying, or the raw express-out data
 * otherwise, with the phone number prefixed to each log entry. Each request shows a
 * non-cancellable loading dialog that either callback dismisses.
 */
package com.example.diyi.presenter.storage.pick;

import android.content.Context;

import com.example.diyi.contract2.BoxOrderModel;
import com.example.diyi.contract2.BoxOrderPresenter;
import com.example.diyi.contract2.BoxOrderView;
import com.example.diyi.data.LogFacade;
import com.example.diyi.deposit.pickup.remote.PhonePickupRemote;
import com.example.diyi.mvp.base.BasePresenter;
import com.example.diyi.net.response.storage.DepositPayEntity;
import com.example.diyi.net.response.storage.pick.DepositApplyExpressOutByPasswordEntity;
import com.example.diyi.net.response.storage.pick.DepositOrderEntity;
import com.example.diyi.view.dialog.LoadingDialog;

import java.util.List;

public class DepositPickByPhonePresenter
        extends BasePresenter<BoxOrderView, BoxOrderModel>
        implements BoxOrderPresenter<BoxOrderView> {

    private LoadingDialog progressDialog;

    public DepositPickByPhonePresenter(Context context) {
        super(context);
        progressDialog = new LoadingDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void cancelOrder(String phone) {
        if (!hasModel() || !isViewAttached()) return;
        // Shown only when not already visible, so overlapping requests share one dialog.
        if (!progressDialog.isShowing()) progressDialog.show();

        getModel().queryOrders(phone, new BoxOrderModel.OrderCallback<List<DepositOrderEntity>>() {
            @Override
            public void onSuccess(int code, List<DepositOrderEntity> data) {
                // Every callback re-checks the view first because the reply can land after the
                // view detached; the dialog is then dismissed before any result is shown.
                if (!isViewAttached()) return;
                if (progressDialog.isShowing()) progressDialog.dismiss();
                // The list is handed over as received; an empty or null list is left to the view.
                getView().showOrders(data);
            }

            @Override
            public void onFailure(int code, String message) {
                if (!isViewAttached()) return;
                if (progressDialog.isShowing()) progressDialog.dismiss();
                getView().showError(0, message);
            }
        });
    }

    @Override
    public void verifyOrder(String phone, String orderId) {
        if (!hasModel() || !isViewAttached()) return;
        if (!progressDialog.isShowing()) progressDialog.show();

        getModel().applyExpressOut(phone, orderId, new BoxOrderModel.OrderCallback<DepositApplyExpressOutByPasswordEntity>() {
            @Override
            public void onSuccess(int code, DepositApplyExpressOutByPasswordEntity data) {
                if (!isViewAttached()) return;
                if (progressDialog.isShowing()) progressDialog.dismiss();

                // Orders that need paying log amount and overdue hours and go to showPayResult;
                // others log only order, desk and box and go to showExpressOut.
                if (data.isNeedPay()) {
                    LogFacade.updateLog(context, "存物日志", "存物手机号取件",
                            phone + "存物申请取件成功,订单号:" + data.getDepositOrderId()
                                    + ",副柜:" + data.getSubsidiaryCode()
                                    + ",格口:" + data.getSubsidiaryBoxCode()
                                    + "支付金额:" + data.getAmount()
                                    + "元,超期时长:" + data.getOverdueHours() + "小时,下发超期二维码成功");

                    DepositPayEntity payEntity = new DepositPayEntity(
                            data.getPreDepositOrderId(),
                            data.getCellSn(),
                            data.getSubsidiaryCode(),
                            data.getSubsidiaryBoxCode(),
                            data.getJdPayQrCodeUrl(),
                            data.getAmount()
                    );
                    // Overdue hours and the deposit order id are not constructor arguments, so
                    // they are set before the entity reaches the view.
                    payEntity.setOverdueHours(data.getOverdueHours());
                    payEntity.setOrderId(data.getDepositOrderId());
                    getView().showPayResult(payEntity);
                } else {
                    LogFacade.updateLog(context, "存物日志", "存物手机号取件",
                            phone + "存物申请取件成功,订单号:" + data.getDepositOrderId()
                                    + ",副柜:" + data.getSubsidiaryCode()
                                    + ",格口:" + data.getSubsidiaryBoxCode());
                    getView().showExpressOut(data);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (!isViewAttached()) return;
                if (progressDialog.isShowing()) progressDialog.dismiss();
                // The error code is fixed at 0; only the message from the callback reaches the
                // view.
                getView().showError(0, message);
            }
        });
    }

    @Override
    public BoxOrderModel createModel() {
        return new PhonePickupRemote(context);
    }
}
