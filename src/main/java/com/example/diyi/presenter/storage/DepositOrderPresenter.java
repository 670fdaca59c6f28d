/*
 * Submits a status change for a deposit order through the model and reports the outcome to the
 * view under a blocking loading dialog. submitApply sends the order id and status. On success the
 * view receives the same status value that was requested, not anything from the response.
 */
package com.example.diyi.presenter.storage;

import android.content.Context;

import com.example.diyi.deposit.pickup.CancelDepositRepo;
import com.example.diyi.deposit.v1.SubmitModel;
import com.example.diyi.deposit.v1.SubmitPresenter;
import com.example.diyi.deposit.v1.SubmitView;
import com.example.diyi.mvp.base.BasePresenter;
import com.example.diyi.net.response.BaseEntity;
import com.example.diyi.view.dialog.LoadingDialog;

public class DepositOrderPresenter extends BasePresenter<SubmitView, SubmitModel> implements SubmitPresenter<SubmitView>{

    private LoadingDialog progressDialog;

    public DepositOrderPresenter(Context context) {
        super(context);
        progressDialog=new LoadingDialog(context);
        // Not cancelable by back press or outside touch, so it stays until a callback dismisses
        // it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void submitApply(long orderId, int status) {
        if (hasModel()&&isViewAttached()){
            if (!progressDialog.isShowing()){
                progressDialog.show();
            }
            // The BaseEntity response is not read; success alone decides the outcome.
            getModel().submitApply(orderId, status, new SubmitModel.SubmitCallback<BaseEntity>() {
                @Override
                public void onSuccess(int code, BaseEntity baseEntity) {
                    if (isViewAttached()){
                        if (progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                        // Echoes the argument: if submitApply(42, 2) succeeds, the view gets
                        // showStatus(2).
                        getView().showStatus(status);
                    }
                }

                @Override
                public void onFailure(int code, String message) {
                    if (isViewAttached()){
                        if (progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                        // Failure dismisses the dialog and forwards the message with a fixed code
                        // of 0.
                        getView().showError(0,message);
                    }
                }
            });
        }
    }

    @Override
    public SubmitModel createModel() {
        return new CancelDepositRepo(context);
    }
}
