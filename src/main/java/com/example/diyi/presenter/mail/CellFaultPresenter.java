/*
 * Sends cell-fault requests through a CellFaultApi model and shows a loading dialog that the user
 * cannot cancel while a request runs. searchMail only chooses which failure text to keep.
 * filterMail later sends that text with the code through submitCellFault, so the choice must come
 * before the submit. selectMail calls fetchCellFault instead. Both requests close the dialog
 * through clearMailSearch on success and on error, and neither passes a result to the view.
 */
package com.example.diyi.presenter.mail;

import android.content.Context;

import com.brirafen.jd.R;
import com.example.diyi.api.order.CellFaultApi;
import com.example.diyi.contract.mail.MailEmptyView;
import com.example.diyi.contract.mail.MailSearchPresenter;
import com.example.diyi.contract.mail.SetCellFaultModel;
import com.example.diyi.mvp.base.BasePresenter;
import com.example.diyi.net.response.BaseEntity;
import com.example.diyi.net.response.SetCellFaultEntity;
import com.example.diyi.view.dialog.LoadingDialog;

public class CellFaultPresenter extends BasePresenter<MailEmptyView, SetCellFaultModel> implements MailSearchPresenter<MailEmptyView> {

    private LoadingDialog loadingDialog;

    /**
     * Failure text sent with each submit. It starts as the open-box-fail string, and each
     * searchMail call replaces it.
     */
    private String failMessage;

    public CellFaultPresenter(Context context) {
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
    public void clearMailSearch() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public SetCellFaultModel createModel() {
        return new CellFaultApi(context);
    }

    @Override
    public void searchMail(String searchKey) {
        // "1" keeps the default text, "-2" picks the data-wrong text, and any other key picks the
        // no-reply text. Calling equals on the literal means a null key falls to the no-reply
        // branch instead of throwing.
        if ("1".equals(searchKey)) {
            failMessage = context.getString(R.string.t_p_open_box_fail);
        }else if ("-2".equals(searchKey)) {
            failMessage = context.getString(R.string.t_p_open_box_data_wrong);
        }else {
            failMessage = context.getString(R.string.t_p_open_box_no_reply);
        }
    }

    @Override
    public void filterMail(String code) {
        // Returns only when the view is detached and no model exists as well. If either one is
        // present, the request still goes out.
        if (!isViewAttached() && !hasModel()) return;
        showDialog();
        getModel().submitCellFault(code, failMessage, new SetCellFaultModel.Callback2<SetCellFaultEntity>() {
            @Override
            public void onSuccess(int requestId, SetCellFaultEntity response) {
                clearMailSearch();
            }

            @Override
            public void onError(int requestId, String errorMsg) {
                clearMailSearch();
            }
        });
    }

    @Override
    public void selectMail(String code) {
        if (!isViewAttached() && !hasModel()) return;
        showDialog();
        getModel().fetchCellFault(code, new SetCellFaultModel.Callback2<BaseEntity>() {
            @Override
            public void onSuccess(int requestId, BaseEntity response) {
                clearMailSearch();
            }

            @Override
            public void onError(int requestId, String errorMsg) {
                clearMailSearch();
            }
        });
    }
}
