/*
 * Presenter for the collection log list. It reads search filters from the view, rejects inverted
 * windows and windows over 31 days, and requests one page from the model behind a non-cancelable
 * loading dialog. On success the view receives the page end index as its total count, along with
 * the detail rows; on failure it receives the error text.
 */
package com.example.diyi.presenter;

import android.content.Context;

import com.brirafen.jd.R;
import com.example.diyi.contract.CollectLogModel;
import com.example.diyi.contract.CollectLogView;
import com.example.diyi.contract.BoxListView;
import com.example.diyi.mvp.base.BasePresenter;
import com.example.diyi.net.response.mail.CollectLogEntity;
import com.example.diyi.view.dialog.LoadingDialog;

public class CollectLogPresenter extends BasePresenter<CollectLogView, CollectLogModel>
        implements BoxListView<CollectLogView> {
    private int pageSize = 20;
    private int pageIndex = 1;
    private String expressNumber = "";
    private String phone = "";
    private String courierPhone = "";
    private long startTime = 0L;
    private long endTime = 0L;
    private int status = 0;
    private LoadingDialog loadingDialog;

    public CollectLogPresenter(Context context) {
        super(context);
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void refreshList() {
        if (!isViewAttached() || !hasModel()) {
            return;
        }
        expressNumber = getView().getExpressNumber();
        phone = getView().getPhone();
        courierPhone = getView().getCourierPhone();
        startTime = getView().getStartTime();
        endTime = getView().getEndTime();
        // The request proceeds only when the start time value is not greater than the end time
        // value.
        if (startTime > endTime) {
            getView().showMessage(0, context.getString(R.string.end_time_not_less_than_start));
            return;
        }
        // The window must not exceed 31 days. With startTime 0 and endTime 2,678,400,000 the check
        // passes, and one more millisecond fails it.
        if ((endTime - startTime) > 31 * 24 * 60 * 60 * 1000L) {
            getView().showMessage(0, context.getString(R.string.only_in_1_month));
            return;
        }
        // status and pageIndex come from the view on every call, while pageSize stays 20 and is
        // passed after them.
        status = getView().getStatus();
        pageIndex = getView().getPageIndex();
        if (loadingDialog != null) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
        getModel().requestCollectLog(expressNumber, phone, courierPhone, startTime, endTime, status, pageIndex, pageSize, new CollectLogModel.LogCallback<CollectLogEntity>() {
            @Override
            public void onSuccess(CollectLogEntity data) {
                // Results for a view released during the request are discarded, and the dialog
                // stays as it is.
                if (!isViewAttached()) {
                    return;
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // The view's total count is taken from getPageEndIndex, not from the number of
                // rows in this page.
                getView().setTotalCount(data.getPageEndIndex());
                getView().showDetails(data.getDetails());
            }

            @Override
            public void onFailure(String errorMsg) {
                if (!isViewAttached()) {
                    return;
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // The model's error text is shown as it is, with type 0, as for the validation
                // messages.
                getView().showMessage(0, errorMsg);
            }
        });
    }

    @Override
    public CollectLogModel createModel() {
        // Called from the base constructor, so only context, set just before, is usable here;
        // loadingDialog is still null at that point.
        return new com.example.diyi.api.pickup.CollectLogModelImpl(context);
    }
}
