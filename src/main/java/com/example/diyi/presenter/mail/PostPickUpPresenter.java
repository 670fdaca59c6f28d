/*
 * Handles the pickup flow against a MailPickupApi model: checking a waybill code, querying
 * details, fetching a QR link, sending a status with a failure text, and cancelling. Calls that
 * open the loading dialog close it through loadExpressPage on both outcomes before updating the
 * view. searchExpress only sets the text that setExpressStatus later sends. The QR fetch, the
 * status send and the cancel run without the dialog and ignore errors; the last two also ignore
 * results.
 */
package com.example.diyi.presenter.mail;

import android.content.Context;

import com.brirafen.jd.R;
import com.example.diyi.api.order.MailPickupApi;
import com.example.diyi.contract.mail.ExpressPresenter;
import com.example.diyi.contract.mail.PostPickUpModel;
import com.example.diyi.contract.mail.PostPickUpView;
import com.example.diyi.data.LogFacade;
import com.example.diyi.mvp.base.BasePresenter;
import com.example.diyi.net.response.BaseEntity;
import com.example.diyi.net.response.mail.MailQrCodeEntity;
import com.example.diyi.net.response.mail.PostPickUpEntity;
import com.example.diyi.view.dialog.LoadingDialog;

public class PostPickUpPresenter extends BasePresenter<PostPickUpView, PostPickUpModel> implements ExpressPresenter<PostPickUpView> {

    /**
     * Failure text sent by setExpressStatus; it defaults to the open-box-fail string.
     */
    private String failMessage;

    private LoadingDialog loadingDialog;

    public PostPickUpPresenter(Context context) {
        super(context);

        loadingDialog = new LoadingDialog(context);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        failMessage = this.context.getString(R.string.t_p_open_box_fail);
    }

    private void showDialog() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void loadExpressPage() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public PostPickUpModel createModel() {
        return new MailPickupApi(context);
    }

    // 校验运单号并把结果交给界面
    @Override
    public void showExpressDetail(final String code) {
        // Returns only when the view is detached and no model exists. Otherwise the dialog opens
        // before the request goes out.
        if (!isViewAttached() && !hasModel()) return;
        showDialog();
        // The view receives the response's own result flag with the code, so a false result still
        // arrives through onSuccess, not onError.
        getModel().confirmPickUp(code, new PostPickUpModel.Callback2<BaseEntity>() {
            @Override
            public void onSuccess(int requestId, BaseEntity response) {
                if (!isViewAttached()) return;
                loadExpressPage();
                getView().showPickUpResult(response.isExcuteResult(), code);
            }

            @Override
            public void onError(int requestId, String errorMsg) {
                if (!isViewAttached()) return;

                // Only transport errors are logged here; a false result flag in onSuccess is not.
                LogFacade.saveLog(context,"寄件日志","用户寄件","运单号校验接口异常,errorMsg:" + errorMsg);

                loadExpressPage();
                getView().showError(0,errorMsg);
            }
        });
    }

    @Override
    public void scrollToTop() {
        if (!isViewAttached() && !hasModel()) return;
        getModel().fetchQrCode(new PostPickUpModel.Callback2<MailQrCodeEntity>() {
            @Override
            public void onSuccess(int requestId, MailQrCodeEntity response) {
                if (!isViewAttached()) return;
                // Only the URL is passed on. A failed fetch leaves the view as it was.
                getView().showPickUpNotice(response.getUrl());
            }

            @Override
            public void onError(int requestId, String errorMsg) {

            }
        });
    }

    @Override
    public void searchExpress(String searchKey) {
        // "1" keeps the default fail text, "-2" selects data-wrong, and any other key selects
        // no-reply.
        if ("1".equals(searchKey)) {
            failMessage = context.getString(R.string.t_p_open_box_fail);
        }else if ("-2".equals(searchKey)) {
            failMessage = context.getString(R.string.t_p_open_box_data_wrong);
        }else {
            failMessage = context.getString(R.string.t_p_open_box_no_reply);
        }
    }


    @Override
    public void setExpressStatus(final int status) {
        if (!isViewAttached() && !hasModel()) return;

        // The status is sent as its decimal string with the current failure text, and the reply is
        // not used.
        getModel().verifyPickUpCode(String.valueOf(status), failMessage, new PostPickUpModel.Callback2<String>() {
            @Override
            public void onSuccess(int requestId, String response) {
            }

            @Override
            public void onError(int requestId, String errorMsg) {
            }
        });
    }

    @Override
    public void queryExpress(final String code) {
        if (!isViewAttached() && !hasModel()) return;
        showDialog();
        getModel().queryPickUp(code, new PostPickUpModel.Callback2<PostPickUpEntity>() {
            @Override
            public void onSuccess(int requestId, PostPickUpEntity response) {
                if (!isViewAttached()) return;
                loadExpressPage();
                getView().showPickUpInfo(response);
            }

            @Override
            public void onError(int requestId, String errorMsg) {
                if (!isViewAttached()) return;
                loadExpressPage();
                getView().showError(0,errorMsg);
            }
        });
    }

    @Override
    public void copyExpressNo(final String code) {
        if (!isViewAttached() && !hasModel()) return;
        // The code goes to cancelPickUp, and neither outcome reaches the view or the log.
        getModel().cancelPickUp(code, new PostPickUpModel.Callback2<BaseEntity>() {
            @Override
            public void onSuccess(int requestId, BaseEntity response) {

            }

            @Override
            public void onError(int requestId, String errorMsg) {

            }
        });
    }
}
