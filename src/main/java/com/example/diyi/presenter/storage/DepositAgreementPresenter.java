/*
 * Loads the deposit agreement from the model and shows it in the view, with a non-cancelable
 * loading dialog covering the request. release starts the request only when a model exists and the
 * view is attached. Each callback dismisses the dialog, then either shows the agreement or reports
 * the error.
 */
package com.example.diyi.presenter.storage;

import android.content.Context;

import com.example.diyi.deposit.pickup.DepositAgreementRepo;
import com.example.diyi.deposit.v1.AgreementModel;
import com.example.diyi.deposit.v1.AgreementPresenter;
import com.example.diyi.deposit.v1.AgreementView;
import com.example.diyi.mvp.base.BasePresenter;
import com.example.diyi.net.response.storage.DepositAgreementEntity;
import com.example.diyi.view.dialog.LoadingDialog;

public class DepositAgreementPresenter extends BasePresenter<AgreementView, AgreementModel> implements AgreementPresenter<AgreementView>{

    private LoadingDialog progressDialog;

    public DepositAgreementPresenter(Context context) {
        super(context);
        progressDialog=new LoadingDialog(context);
        // Back press and outside touches cannot close the dialog; only the callbacks below do.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void release() {
        if (hasModel()&&isViewAttached()){
            if (!progressDialog.isShowing()){
                progressDialog.show();
            }
            getModel().loadAgreement(new AgreementModel.AgreementCallback<DepositAgreementEntity>() {
                @Override
                public void onSuccess(int code, DepositAgreementEntity depositAgreementEntity) {
                    // If the view detached while the request ran, nothing is touched, including
                    // the dialog.
                    if (isViewAttached()){
                        if (progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                        getView().showAgreement(depositAgreementEntity);
                    }
                }

                @Override
                public void onFailure(int code, String message) {
                    if (isViewAttached()){
                        if (progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                        // The first argument is always 0, so the model's code is not forwarded;
                        // only the message reaches the view.
                        getView().showError(0,message);
                    }
                }
            });
        }
    }

    @Override
    public AgreementModel createModel() {
        return new DepositAgreementRepo(context);
    }
}
