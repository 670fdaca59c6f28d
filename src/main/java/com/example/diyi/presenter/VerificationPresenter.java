/*
 * Runs a phone verification flow: it sends a code to a phone number, checks an entered code, and
 * shows or refreshes a captcha image, all through the model. showDialog and showPhotoUrl both show
 * one shared loading dialog before their request. Each callback dismisses it before passing the
 * result or error message to the view. The captcha methods only hand off to the model and use no
 * dialog.
 */
package com.example.diyi.presenter;

import android.content.Context;
import android.widget.ImageView;

import com.example.diyi.api.pickup.VerificationModel;
import com.example.diyi.contract.CheckCodeView;
import com.example.diyi.contract.ImageActionView;
import com.example.diyi.contract.VerifyCodeView;
import com.example.diyi.mvp.base.BasePresenter;
import com.example.diyi.net.response.CheckVerificationCodeEntity;
import com.example.diyi.net.response.SendVerificationCodeEntity;
import com.example.diyi.view.dialog.LoadingDialog;

public class VerificationPresenter extends BasePresenter<CheckCodeView, VerifyCodeView>
        implements ImageActionView<CheckCodeView> {
    /**
     * One dialog serves both requests; it cannot be cancelled by the back key or by touching
     * outside, so it stays until a callback dismisses it.
     */
    private LoadingDialog loadingDialog;

    public VerificationPresenter(Context context) {
        super(context);
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void showDialog(final String phone, final String code) {
        // Without a model nothing is shown and no request is made.
        if (!hasModel()) return;
        // Shown only when not already visible, because both requests share it.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        if (hasModel()) {
            getModel().checkVerifyCode(phone, code, new VerifyCodeView.Callback2<CheckVerificationCodeEntity>() {
                @Override
                public void onSuccess(int messageCode, CheckVerificationCodeEntity data) {
                    if (!isViewAttached()) return;
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    // The checked phone number is passed back with the result so the view knows
                    // which number it belongs to.
                    getView().onCheckResult(phone, data);
                }

                @Override
                public void onFailure(int errorCode, String error) {
                    if (!isViewAttached()) return;
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    getView().showMessage(0, error);
                }
            });
        }
    }

    @Override
    public void clearPhoto() {
        if (hasModel()) {
            // Asks the model for a fresh captcha.
            getModel().refreshCaptcha();
        }
    }

    @Override
    public void showPhotoUrl(final String phone) {
        if (!hasModel()) return;
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        if (hasModel()) {
            getModel().sendVerifyCode(phone, new VerifyCodeView.Callback2<SendVerificationCodeEntity>() {
                @Override
                public void onSuccess(int messageCode, SendVerificationCodeEntity data) {
                    if (!isViewAttached()) return;
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    // A sent code is reported by showCheckSuccess alone; no message is shown.
                    getView().showCheckSuccess();
                }

                @Override
                public void onFailure(int errorCode, String error) {
                    if (!isViewAttached()) return;
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    // A failed send shows the error text and then showCheckFail.
                    getView().showMessage(0, error);
                    getView().showCheckFail();
                }
            });
        }
    }

    @Override
    public void showPhoto(ImageView captcha) {
        if (hasModel()) {
            // The model draws the captcha into the ImageView it is given.
            getModel().showCaptcha(captcha);
        }
    }

    @Override
    public VerifyCodeView createModel() {
        return new VerificationModel(context);
    }
}
