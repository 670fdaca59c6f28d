/*
 * Binds a MailBaseView to a PlainCellPresenter model, which createModel builds from the
 * presenter's context, and prepares a loading dialog that back presses and outside touches cannot
 * close.
 */
package com.example.diyi.presenter.mail;

import android.content.Context;

import com.example.diyi.api.order.PlainCellPresenter;
import com.example.diyi.contract.mail.MailBaseModel;
import com.example.diyi.contract.mail.MailBaseView;
import com.example.diyi.contract.mail.SignPresenter;
import com.example.diyi.mvp.base.BasePresenter;
import com.example.diyi.view.dialog.LoadingDialog;

public class ReceivePresenter extends BasePresenter<MailBaseView, MailBaseModel> implements SignPresenter<MailBaseView> {

    private LoadingDialog loadingDialog;

    public ReceivePresenter(Context context) {
        super(context);
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public MailBaseModel createModel() {
        return new PlainCellPresenter(context);
    }

    @Override
    public void loadSignList() {
    }

    @Override
    public void resetSign() {
    }

}
