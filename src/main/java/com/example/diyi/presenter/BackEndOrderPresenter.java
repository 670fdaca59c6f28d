/*
 * Presenter for a back-office order search screen. It reads filters from the view, validates the
 * time window, and asks the model for one page of orders, showing a blocking loading dialog until
 * the callback arrives. Results feed the view's total count and row list, and failures become
 * messages. Removing an order writes a fixed remark through the model and, on success, reruns
 * queryOrders with the filters read afresh from the view. Selecting an order asks the model to
 * update the order time and keeps the returned id.
 */
package com.example.diyi.presenter;

import android.content.Context;

import com.brirafen.jd.R;
import com.example.diyi.api.pickup.ExpressOutModel;
import com.example.diyi.contract.BackEndOrderView;
import com.example.diyi.contract.OrderActionView;
import com.example.diyi.contract.OrderSubmitModel;
import com.example.diyi.mvp.base.BasePresenter;
import com.example.diyi.net.response.BackEndOrderEntity;
import com.example.diyi.view.dialog.LoadingDialog;

public class BackEndOrderPresenter extends BasePresenter<BackEndOrderView, OrderSubmitModel>
        implements OrderActionView<BackEndOrderView> {
    private int pageSize = 20;
    private int pageIndex = 1;
    private String expressNumber = "";
    private String phone = "";
    private String courierPhone = "";
    private long startTime = 0L;
    private long endTime = 0L;
    private int status = 0;
    private LoadingDialog loadingDialog;
    private Long selectedId;

    public BackEndOrderPresenter(Context context) {
        super(context);
        // Back presses and outside touches do not cancel the dialog while a request runs.
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void queryOrders() {
        if (!isViewAttached() || !hasModel()) {
            return;
        }
        expressNumber = getView().getExpressNumber();
        phone = getView().getPhone();
        courierPhone = getView().getCourierPhone();
        startTime = getView().getStartTime();
        endTime = getView().getEndTime();
        // An inverted window is rejected before any request is made; equal times pass.
        if (startTime > endTime) {
            getView().showMessage(0, context.getString(R.string.end_time_not_less_than_start));
            return;
        }
        // The limit is 31 days, which is 2,678,400,000 ms. The trailing L makes the last
        // multiplication long because that product exceeds the int range. A 31-day window passes
        // because the test is strict, while 32 days (2,764,800,000 ms) is rejected.
        if ((endTime - startTime) > 31 * 24 * 60 * 60 * 1000L) {
            getView().showMessage(0, context.getString(R.string.only_in_1_month));
            return;
        }
        status = getView().getStatus();
        // Status and page come from the view at query time, while pageSize is fixed at 20.
        pageIndex = getView().getPageIndex();
        if (loadingDialog != null) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
        getModel().queryOrders(expressNumber, phone, courierPhone, startTime, endTime, status, pageIndex, pageSize, new OrderSubmitModel.Callback2<BackEndOrderEntity>() {
            @Override
            public void onSuccess(BackEndOrderEntity data) {
                // The view may have been released while the request ran, so the result is dropped
                // and the dialog is left as it is.
                if (!isViewAttached()) {
                    return;
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // getMaxNumber supplies the total used for paging, separately from the rows of
                // this page.
                getView().setTotalCount(data.getMaxNumber());
                getView().showOrders(data.getRows());
            }

            @Override
            public void onFailure(String response) {
                if (!isViewAttached()) {
                    return;
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                getView().showMessage(0, response);
            }
        });
    }

    @Override
    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public OrderSubmitModel createModel() {
        return new ExpressOutModel(context);
    }

    @Override
    public void onOrderSelected(BackEndOrderEntity.RowsBean order) {
        if (loadingDialog != null) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
        getModel().updateOrderTime(order, new OrderSubmitModel.Callback2<Long>() {
            @Override
            public void onSuccess(Long data) {
                // Success only records the returned id.
                selectedId = data;
            }

            @Override
            public void onFailure(String response) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onOrderRemoved(final BackEndOrderEntity.RowsBean order) {
        if (!hasModel()) return;
        if (loadingDialog != null) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
        getModel().updateOrderRemark(order, "管理员", new OrderSubmitModel.Callback2() {
            @Override
            public void onSuccess(Object data) {
                if (!isViewAttached()) {
                    return;
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Rerunning the query reloads the current page so the removed order's new state
                // shows. It rereads every filter from the view and can still stop on validation.
                queryOrders();
            }

            @Override
            public void onFailure(String response) {
                if (!isViewAttached()) {
                    return;
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                getView().showMessage(0, response);
            }
        });
    }
}
