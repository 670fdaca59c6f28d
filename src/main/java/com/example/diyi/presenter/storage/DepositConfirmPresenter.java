/*
 * Confirms a deposit order by id through the model and shows the resulting entity, with a loading
 * dialog blocking the screen until the model answers. confirmDeposit runs only when a model exists
 * and the view is attached. Both callbacks dismiss the dialog before updating the view.
 */
package com.example.diyi.presenter.storage;

import android.content.Context;

import com.example.diyi.deposit.pickup.DepositConfirmRepo;
import com.example.diyi.deposit.v1.ConfirmModel;
import com.example.diyi.deposit.v1.ConfirmPresenter;
import com.example.diyi.deposit.v1.ConfirmView;
import com.example.diyi.mvp.base.BasePresenter;
import com.example.diyi.net.response.storage.DepositConfirmEntity;
import com.example.diyi.view.dialog.LoadingDialog;

public class DepositConfirmPresenter extends BasePresenter<ConfirmView, ConfirmModel> implements ConfirmPresenter<ConfirmView> {

    /**
     * One dialog per presenter, shared across calls; the isShowing checks avoid a second show or a
     * redundant dismiss.
     */
    private LoadingDialog progressDialog;

    public DepositConfirmPresenter(Context context) {
        super(context);
        progressDialog=new LoadingDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void confirmDeposit(long orderId) {
        if (hasModel()&&isViewAttached()){
            if (!progressDialog.isShowing()){
                progressDialog.show();
            }
            // The order id goes to the model unchanged, and the response entity is passed straight
            // to showConfirm.
            getModel().confirmDeposit(orderId, new ConfirmModel.ConfirmCallback<DepositConfirmEntity>() {
                @Override
                public void onSuccess(int code, DepositConfirmEntity depositConfirmEntity) {
                    if (isViewAttached()){
                        if (progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                        getView().showConfirm(depositConfirmEntity);
                    }
                }

                @Override
                public void onFailure(int code, String message) {
                    if (isViewAttached()){
                        if (progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                        // Error code 0 is always used here, whatever code the model reports.
                        getView().showError(0,message);
                    }
                }
            });
        }
    }

    @Override
    public ConfirmModel createModel() {
        return new DepositConfirmRepo(context);
    }
}
