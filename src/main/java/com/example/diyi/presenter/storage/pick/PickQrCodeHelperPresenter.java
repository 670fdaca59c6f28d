/*
 * Pairs a BoxHelperView with a DepositStubRemote model from createModel and prepares a loading
 * dialog; the class declares no other methods.
 */
package com.example.diyi.presenter.storage.pick;

import android.content.Context;

import com.example.diyi.contract2.BoxHelperModel;
import com.example.diyi.contract2.BoxHelperPresenter;
import com.example.diyi.contract2.BoxHelperView;
import com.example.diyi.deposit.pickup.remote.DepositStubRemote;
import com.example.diyi.mvp.base.BasePresenter;
import com.example.diyi.view.dialog.LoadingDialog;

public class PickQrCodeHelperPresenter
        extends BasePresenter<BoxHelperView, BoxHelperModel>
        implements BoxHelperPresenter<BoxHelperView> {

    private LoadingDialog progressDialog;

    public PickQrCodeHelperPresenter(Context context) {
        super(context);
        // With both cancel flags off, the dialog closes only when code dismisses it.
        progressDialog = new LoadingDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public BoxHelperModel createModel() {
        return new DepositStubRemote(context);
    }
}
