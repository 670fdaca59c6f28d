/*
 * Applies for release of an express order and reports the outcome to the view. A caller passes an
 * order number to showPrintResult, which shows a blocking loading dialog and asks the model built
 * by createModel to apply. Either callback hides the dialog and hands the entity or the error text
 * to the view, but only while the view is attached.
 */
package com.example.diyi.presenter;

import android.content.Context;

import com.example.diyi.api.pickup.PasswordPickupApi;
import com.example.diyi.contract.ExpressOutView;
import com.example.diyi.contract.ExpressPasswordModel;
import com.example.diyi.contract.PrinterView;
import com.example.diyi.mvp.base.BasePresenter;
import com.example.diyi.net.response.pickup.ApplyExpressOutByPasswordEntity;
import com.example.diyi.view.dialog.LoadingDialog;

/**
 * 申请领取成功代理器。
 */
public class ApplyExpressOutPresenter extends BasePresenter<ExpressOutView, ExpressPasswordModel> implements PrinterView<ExpressOutView> {
    /**
     * Made non-cancelable in the constructor, so once shown it stays up until one of the request
     * callbacks dismisses it.
     */
    private LoadingDialog loadingDialog;

    public ApplyExpressOutPresenter(Context context) {
        super(context);
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void showPrintResult(String orderNo) {
        if (!hasModel()){
            return;
        }

        // The isShowing check keeps a repeated call from showing the same dialog twice.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        if (hasModel()){
            getModel().applyExpressOut(orderNo, new ExpressPasswordModel.Callback2<ApplyExpressOutByPasswordEntity>() {
                @Override
                public void onSuccess(int what, ApplyExpressOutByPasswordEntity entity) {
                    if (isViewAttached()) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        getView().showApplyResult(entity);
                    }
                }

                @Override
                public void onError(int what, String msg) {
                    if (isViewAttached()) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        // Errors reach the view with code 0; the what value from the model is
                        // dropped.
                        getView().showError(0, msg);
                    }
                }
            });
        }
    }

    @Override
    public ExpressPasswordModel createModel() {
        return new PasswordPickupApi(context);
    }

}
