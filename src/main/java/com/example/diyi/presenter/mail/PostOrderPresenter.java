/*
 * Drives the payment screen for posting a parcel. Each public request method shows the loading
 * dialog, calls one model request, and in the callback closes the dialog through retryPay before
 * handing the data or error to the view. openFailMsg holds the box-open failure reason: loadPayOpt
 * chooses it from an error code, and checkPayResult sends it with the box number to setCellFault.
 * Call loadPayOpt before checkPayResult, or the constructor's default reason is sent.
 */
package com.example.diyi.presenter.mail;

import android.content.Context;

import com.brirafen.jd.R;
import com.example.diyi.contract.mail.PostInfoModel;
import com.example.diyi.contract.mail.PostInfoView;
import com.example.diyi.contract.mail.PostPayPresenter;
import com.example.diyi.data.LogFacade;
import com.example.diyi.mvp.base.BasePresenter;
import com.example.diyi.net.response.BaseEntity;
import com.example.diyi.net.response.SetCellFaultEntity;
import com.example.diyi.net.response.mail.ConfirmPayOptEntity;
import com.example.diyi.net.response.mail.PostBoxInfoEntity;
import com.example.diyi.net.response.mail.PostOrderInfoEntity;
import com.example.diyi.view.dialog.LoadingDialog;

public class PostOrderPresenter extends BasePresenter<PostInfoView, PostInfoModel> implements PostPayPresenter<PostInfoView> {
    private LoadingDialog progressDialog;
    /**
     * Starts as t_p_open_box_fail and is replaced only by loadPayOpt.
     */
    private String openFailMsg;

    public PostOrderPresenter(Context context) {
        super(context);
        progressDialog = new LoadingDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        openFailMsg = this.context.getString(R.string.t_p_open_box_fail);
    }

    @Override
    public PostInfoModel createModel() {
        // Fully qualified because this model class has the same simple name as the presenter.
        return new com.example.diyi.api.order.PostOrderPresenter(context);
    }

    private void showProgress() {
        if (null != progressDialog && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void cancelPay(String courierCode) {
        if (!isViewAttached() && !hasModel()) {
            return;
        }
        showProgress();
        getModel().fetchPostOrderInfo(courierCode, new PostInfoModel.Callback2<PostOrderInfoEntity>() {
            @Override
            public void onSuccess(int tag, PostOrderInfoEntity data) {
                if (!isViewAttached()) {
                    return;
                }
                retryPay();
                getView().showPostOrderInfo(data);
            }

            @Override
            public void onError(int tag, String errorMsg) {
                if (!isViewAttached()) {
                    return;
                }
                retryPay();
                getView().showMessage(0, errorMsg);
            }
        });
    }

    @Override
    public void pay(String courierCode, String channelId, float height, float length, float width, String money, String boxNo) {
        if (!isViewAttached() && !hasModel()) {
            return;
        }
        showProgress();
        getModel().confirmPayOpt(courierCode, channelId, height, length, width, money, boxNo, new PostInfoModel.Callback2<ConfirmPayOptEntity>() {
            @Override
            public void onSuccess(int tag, ConfirmPayOptEntity data) {
                if (!isViewAttached()) {
                    return;
                }
                retryPay();
                getView().showPayOpt(data);
            }

            @Override
            public void onError(int tag, String errorMsg) {
                if (!isViewAttached()) {
                    return;
                }
                //日志
                LogFacade.saveLog(context, "寄件日志", "用户寄件", "确认格口费用接口异常msg:" + errorMsg);
                retryPay();
                getView().showMessage(0, errorMsg);
            }
        });
    }

    @Override
    public void loadPayOpt(String errorCode) {
        // Error code "1" keeps the generic open-fail text, "-2" selects the data-wrong text, and
        // anything else, including null, selects the no-reply text; for example "5" gives
        // t_p_open_box_no_reply.
        if ("1".equals(errorCode)) {
            openFailMsg = context.getString(R.string.t_p_open_box_fail);
        } else if ("-2".equals(errorCode)) {
            openFailMsg = context.getString(R.string.t_p_open_box_data_wrong);
        } else {
            openFailMsg = context.getString(R.string.t_p_open_box_no_reply);
        }
    }

    @Override
    public void selectPayOpt(String payMoney, String courierCode) {
        if (!isViewAttached() && !hasModel()) {
            return;
        }
        showProgress();
        // Both outcomes end in showPostError: success passes pm_post_open_failed and failure
        // passes pm_post_device_net_wrong.
        getModel().submitPostBox(payMoney, courierCode, new PostInfoModel.Callback2<BaseEntity>() {

            @Override
            public void onSuccess(int tag, BaseEntity data) {
                if (!isViewAttached()) {
                    return;
                }
                retryPay();
                getView().showPostError(context.getString(R.string.pm_post_open_failed));
            }

            @Override
            public void onError(int tag, String errorMsg) {
                if (!isViewAttached()) {
                    return;
                }
                retryPay();
                getView().showPostError(context.getString(R.string.pm_post_device_net_wrong));
            }
        });
    }

    @Override
    public void checkPayResult(String boxNo) {
        if (!isViewAttached() && !hasModel()) {
            return;
        }
        showProgress();
        // Sends the reason last chosen by loadPayOpt. Both callbacks only close the dialog and
        // neither checks the view, since nothing is shown.
        getModel().setCellFault(boxNo, openFailMsg, new PostInfoModel.Callback2<SetCellFaultEntity>() {
            @Override
            public void onSuccess(int tag, SetCellFaultEntity data) {
                retryPay();
            }

            @Override
            public void onError(int tag, String errorMsg) {
                retryPay();
            }
        });
    }

    @Override
    public void queryPayStatus(String boxNo) {
        if (!isViewAttached() && !hasModel()) {
            return;
        }
        showProgress();
        getModel().fetchPostBoxInfo(boxNo, new PostInfoModel.Callback2<PostBoxInfoEntity>() {
            @Override
            public void onSuccess(int tag, PostBoxInfoEntity data) {
                if (!isViewAttached()) {
                    return;
                }
                retryPay();
                getView().showPostBoxInfo(data);
            }

            @Override
            public void onError(int tag, String errorMsg) {
                if (!isViewAttached()) {
                    return;
                }
                retryPay();
                //日志
                LogFacade.saveLog(context, "寄件日志", "用户寄件", "获取可用格口接口异常msg:" + errorMsg);
                // On failure the view's loading state is hidden as well as the error message being
                // shown.
                getView().hidePostLoading();
                getView().showMessage(0, errorMsg);
            }
        });
    }

    @Override
    public void retryPay() {
        // Only closes the dialog; the callbacks call it before they update the view.
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
