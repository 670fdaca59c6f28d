/*
 * Pairs a BoxTaskView with a PickupStubRemote model from createModel and prepares a loading
 * dialog; the class declares no other methods.
 */
package com.example.diyi.presenter.storage.pick;

import android.content.Context;

import com.example.diyi.contract2.BoxTaskModel;
import com.example.diyi.contract2.BoxTaskPresenter;
import com.example.diyi.contract2.BoxTaskView;
import com.example.diyi.deposit.pickup.remote.PickupStubRemote;
import com.example.diyi.mvp.base.BasePresenter;
import com.example.diyi.view.dialog.LoadingDialog;

public class PickQrCodePresenter
        extends BasePresenter<BoxTaskView, BoxTaskModel>
        implements BoxTaskPresenter<BoxTaskView> {

    private LoadingDialog progressDialog;

    public PickQrCodePresenter(Context context) {
        super(context);
        // The dialog blocks back-key and outside-touch dismissal, so only a dismiss call from code
        // can close it.
        progressDialog = new LoadingDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public BoxTaskModel createModel() {
        return new PickupStubRemote(context);
    }
}
