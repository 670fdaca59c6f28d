/*
 * Handles the payment step of a deposit. cancelDeposit asks the model whether an order has been
 * paid and enables or disables paying in the view. payDeposit submits a payment with a status and
 * reports that status back. Only payDeposit shows the loading dialog; the paid-status query runs
 * without it.
 */
package com.example.diyi.presenter.storage;

import android.content.Context;

import com.example.diyi.deposit.pickup.DepositPayStatusRepo;
import com.example.diyi.deposit.v1.PayModel;
import com.example.diyi.deposit.v1.PayPresenter;
import com.example.diyi.deposit.v1.PayView;
import com.example.diyi.mvp.base.BasePresenter;
import com.example.diyi.net.response.BaseEntity;
import com.example.diyi.net.response.storage.DepositApplyPaidEntity;
import com.example.diyi.view.dialog.LoadingDialog;

public class DepositPaidPresenter extends BasePresenter<PayView, PayModel> implements PayPresenter<PayView> {

    private LoadingDialog progressDialog;

    public DepositPaidPresenter(Context context) {
        super(context);
        progressDialog=new LoadingDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void cancelDeposit(long orderId) {
        if (hasModel()&&isViewAttached()){
            // No dialog is shown for this query, so the screen stays usable while it runs.
            getModel().queryPaid(orderId, new PayModel.PayCallback<DepositApplyPaidEntity>() {
                @Override
                public void onSuccess(int code, DepositApplyPaidEntity depositApplyPaidEntity) {
                    if (isViewAttached()){
                        // The paid flag drives the pay control directly: isIsPaid() true gives
                        // setPayEnabled(true), false gives setPayEnabled(false).
                        getView().setPayEnabled(depositApplyPaidEntity.isIsPaid());
                    }
                }

                @Override
                public void onFailure(int code, String message) {
                    if (isViewAttached()){
                        // There is no dialog to dismiss on this path; only the message is
                        // forwarded, with code 0.
                        getView().showError(0,message);
                    }
                }
            });
        }
    }

    @Override
    public void payDeposit(long orderId, int status) {
        if (hasModel()&&isViewAttached()){
            if (!progressDialog.isShowing()){
                progressDialog.show();
            }
            getModel().payDeposit(orderId, status, new PayModel.PayCallback<BaseEntity>() {
                @Override
                public void onSuccess(int code, BaseEntity baseEntity) {
                    if (isViewAttached()){
                        if (progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                        // The view gets the status that was passed in: if payDeposit(7, 1)
                        // succeeds, the view gets showPayStatus(1). The BaseEntity is not read.
                        getView().showPayStatus(status);
                    }
                }

                @Override
                public void onFailure(int code, String message) {
                    if (isViewAttached()){
                        if (progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                        // Code 0 replaces whatever code the model reported.
                        getView().showError(0,message);
                    }
                }
            });
        }
    }

    @Override
    public PayModel createModel() {
        return new DepositPayStatusRepo(context);
    }
}
