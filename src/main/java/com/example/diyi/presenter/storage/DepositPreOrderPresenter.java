/*
 * Supports creating a deposit pre-order. It loads cell counts for showStorageCounts, then creates
 * a pre-order for a number, cabinet type and feature value. Both requests run through the model
 * under a shared loading dialog that neither back press nor outside touch can close. Requests here
 * go out whenever a model exists, even with no view attached; the attach check happens only in the
 * callbacks.
 */
package com.example.diyi.presenter.storage;

import android.content.Context;

import com.example.diyi.deposit.pickup.DepositOrderRepo;
import com.example.diyi.deposit.v1.CreateOrderModel;
import com.example.diyi.deposit.v1.CreateOrderPresenter;
import com.example.diyi.deposit.v1.CreateOrderView;
import com.example.diyi.mvp.base.BasePresenter;
import com.example.diyi.net.response.storage.CreatePreDepositOrderEntity;
import com.example.diyi.net.response.storage.StorageCellCountEntity;
import com.example.diyi.view.dialog.LoadingDialog;

import java.util.List;

public class DepositPreOrderPresenter extends BasePresenter<CreateOrderView, CreateOrderModel> implements CreateOrderPresenter<CreateOrderView> {

    private LoadingDialog progressDialog;

    public DepositPreOrderPresenter(Context context) {
        super(context);
        progressDialog=new LoadingDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void loadCounts() {
        // Only the model is checked, so the dialog is shown and the request sent even if no view
        // is attached.
        if (hasModel()){
            if (!progressDialog.isShowing()){
                progressDialog.show();
            }
            getModel().loadStorageCount(new CreateOrderModel.CreateOrderCallback<List<StorageCellCountEntity>>() {
                @Override
                public void onSuccess(int code, List<StorageCellCountEntity> entities) {
                    // If the view detached, the callback returns before touching the dialog or the
                    // view.
                    if (!isViewAttached()){
                        return;
                    }
                    if (progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                    getView().showStorageCounts(entities);
                }

                @Override
                public void onFailure(int code, String message) {
                    if (!isViewAttached()){
                        return;
                    }
                    if (progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                    // Here, unlike the same load in CellCountPresenter, failure is reported to the
                    // view, with code 0.
                    getView().showError(0,message);
                }
            });
        }
    }

    @Override
    public void createPreDepositOrder(String number, int cabinetType, int featureValue) {
        if (hasModel()){
            if (!progressDialog.isShowing()){
                progressDialog.show();
            }
            // The three arguments go to the model unchanged, and the entity it returns is handed
            // to showPreOrder as is.
            getModel().createPreDepositOrder(number, cabinetType, featureValue, new CreateOrderModel.CreateOrderCallback<CreatePreDepositOrderEntity>() {
                @Override
                public void onSuccess(int code, CreatePreDepositOrderEntity entity) {
                    if (!isViewAttached()){
                        return;
                    }
                    if (progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                    getView().showPreOrder(entity);
                }

                @Override
                public void onFailure(int code, String message) {
                    if (!isViewAttached()){
                        return;
                    }
                    if (progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                    // The error code is fixed at 0; only the message carries detail.
                    getView().showError(0,message);
                }
            });
        }
    }

    @Override
    public CreateOrderModel createModel() {
        return new DepositOrderRepo(context);
    }
}
