/*
 * Fetches storage cell counts from the model and passes the list to the view, with a loading
 * dialog covering the request. loadCounts shows the dialog and starts the model request. The
 * callback dismisses the dialog before passing the list on. The dialog is the only state shared
 * between the request and its callback.
 */
package com.example.diyi.presenter.storage;

import android.content.Context;

import com.example.diyi.deposit.pickup.StorageCellPriceRepo;
import com.example.diyi.deposit.v1.StorageCountModel;
import com.example.diyi.deposit.v1.StorageCountPresenter;
import com.example.diyi.deposit.v1.StorageCountView;
import com.example.diyi.mvp.base.BasePresenter;
import com.example.diyi.net.response.storage.StorageCellCountEntity;
import com.example.diyi.view.dialog.LoadingDialog;

import java.util.List;

public class CellCountPresenter extends BasePresenter<StorageCountView, StorageCountModel> implements StorageCountPresenter<StorageCountView> {

    /**
     * Built once per presenter and reused by every request; the isShowing checks keep repeated
     * calls from showing it twice.
     */
    private LoadingDialog progressDialog;

    public CellCountPresenter(Context context) {
        super(context);
        progressDialog=new LoadingDialog(context);
        // Neither back press nor an outside touch can close it, so only the callbacks below remove
        // it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void loadCounts() {
        // Only the model is checked before sending, not the view; the view is checked in the
        // callbacks. On failure only the dialog is dismissed and the view is not called.
        if (hasModel()){
            if (!progressDialog.isShowing()){
                progressDialog.show();
            }
            getModel().loadStorageCount(new StorageCountModel.StorageCountCallback<List<StorageCellCountEntity>>() {
                @Override
                public void onSuccess(int code, List<StorageCellCountEntity> entities) {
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
                }
            });
        }
    }

    @Override
    public StorageCountModel createModel() {
        return new StorageCellPriceRepo(context);
    }
}
