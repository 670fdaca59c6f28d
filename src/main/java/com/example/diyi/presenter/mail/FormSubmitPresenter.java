/*
 * Sends a phone number, desk name and code to a BoxVerifyApi model through verifyMailCode. A
 * loading dialog that the user cannot cancel stays open while the request runs. On success the
 * view gets back the count the caller passed in; on error it gets the message with code 0.
 * resetMailCheck closes the dialog in both cases.
 */
package com.example.diyi.presenter.mail;

import android.content.Context;

import com.example.diyi.api.order.BoxVerifyApi;
import com.example.diyi.contract.mail.MailCheckModel;
import com.example.diyi.contract.mail.MailCheckPresenter;
import com.example.diyi.contract.mail.MailCountView;
import com.example.diyi.mvp.base.BasePresenter;
import com.example.diyi.net.response.BaseEntity;
import com.example.diyi.view.dialog.LoadingDialog;

public class FormSubmitPresenter extends BasePresenter<MailCountView, MailCheckModel> implements MailCheckPresenter<MailCountView> {

    private LoadingDialog loadingDialog;

    public FormSubmitPresenter(Context context) {
        super(context);
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    private void showDialog() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void resetMailCheck() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public MailCheckModel createModel() {
        return new BoxVerifyApi(context);
    }

    @Override
    public void verifyMailCode(final int count, final String phoneNo, final String deskName, final String verifyCode) {
        if (!isViewAttached() && !hasModel()) return;
        showDialog();
        getModel().checkMailCode(phoneNo, deskName, verifyCode, new MailCheckModel.Callback2<BaseEntity>() {
            @Override
            public void onSuccess(int requestId, BaseEntity response) {
                // If the view detached before the reply arrived, the dialog is left as it is and
                // the view is not touched.
                if (!isViewAttached()) return;
                resetMailCheck();
                // The count is not read from the response. It is the caller's own value, captured
                // as final, and echoed back unchanged.
                getView().showMailCount(count);
            }

            @Override
            public void onError(int requestId, String errorMsg) {
                if (!isViewAttached()) return;
                resetMailCheck();
                getView().showError(0,errorMsg);
            }
        });
    }
}
