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

/**
 * Queries back-end orders with the same filter and range rules as the collect log, and updates
 * single orders.
 */
public class BackEndOrderPresenter extends BasePresenter<BackEndOrderView, OrderSubmitModel>
        implements OrderActionView<BackEndOrderView> {
    private int f = 20;
    private int g = 1;
    private String h = "";
    private String i = "";
    private String j = "";
    private long k = 0L;
    private long l = 0L;
    private int m = 0;
    private LoadingDialog n;
    private Long selectedId;

    public BackEndOrderPresenter(Context context) {
        super(context);
        n = new LoadingDialog(context);
        n.setCancelable(false);
        n.setCanceledOnTouchOutside(false);
    }

    /**
     * Reads the filters from the view and runs the paged order query. It also reloads the list
     * after a remark succeeds.
     */
    @Override
    public void hideLoading() {
        if (!isViewAttached() || !hasModel()) {
            return;
        }
        h = getView().getKeyword();
        i = getView().getPhone();
        j = getView().getOrderNo();
        k = getView().getEndTime();
        l = getView().getStartTime();
        if (k > l) {
            getView().showMessage(0, context.getString(R.string.end_time_not_less_than_start));
            return;
        }
        // This is the same 31-day limit of 2,678,400,000 ms, with long arithmetic.
        if ((l - k) > 31 * 24 * 60 * 60 * 1000L) {
            getView().showMessage(0, context.getString(R.string.only_in_1_month));
            return;
        }
        m = getView().getPageIndex();
        g = getView().getPageSize();
        if (n != null) {
            if (!n.isShowing()) {
                n.show();
            }
        }
        getModel().queryOrders(h, i, j, k, l, m, g, f, new OrderSubmitModel.Callback2<BackEndOrderEntity>() {
            @Override
            public void onSuccess(BackEndOrderEntity data) {
                if (!isViewAttached()) {
                    return;
                }
                if (n != null && n.isShowing()) {
                    n.dismiss();
                }
                // The total count is taken from maxNumber of the response.
                getView().setTotalCount(data.getMaxNumber());
                getView().showOrders(data.getRows());
            }

            @Override
            public void onFailure(String response) {
                if (!isViewAttached()) {
                    return;
                }
                if (n != null && n.isShowing()) {
                    n.dismiss();
                }
                getView().showMessage(0, response);
            }
        });
    }

    /**
     * Only closes the loading dialog, without querying or touching the view.
     */
    @Override
    public void showEmpty() {
        if (n != null && n.isShowing()) {
            n.dismiss();
        }
    }

    @Override
    public OrderSubmitModel createModel() {
        return new ExpressOutModel(context);
    }

    /**
     * Shows the loading dialog. On success, only the returned id is kept in selectedId.
     */
    @Override
    public void onOrderSelected(BackEndOrderEntity.RowsBean order) {
        if (n != null) {
            if (!n.isShowing()) {
                n.show();
            }
        }
        getModel().updateOrderTime(order, new OrderSubmitModel.Callback2<Long>() {
            @Override
            public void onSuccess(Long data) {
                selectedId = data;
            }

            @Override
            public void onFailure(String response) {
                if (n != null && n.isShowing()) {
                    n.dismiss();
                }
            }
        });
    }

    @Override
    public void onOrderRemoved(final BackEndOrderEntity.RowsBean order) {
        // Without a model, this returns before showing the dialog.
        if (!hasModel()) return;
        if (n != null) {
            if (!n.isShowing()) {
                n.show();
            }
        }
        getModel().updateOrderRemark(order, "管理员", new OrderSubmitModel.Callback2() {
            @Override
            public void onSuccess(Object data) {
                if (!isViewAttached()) {
                    return;
                }
                if (n != null && n.isShowing()) {
                    n.dismiss();
                }
                // After the remark succeeds, the list is queried again with the filters currently
                // in the view.
                hideLoading();
            }

            @Override
            public void onFailure(String response) {
                if (!isViewAttached()) {
                    return;
                }
                if (n != null && n.isShowing()) {
                    n.dismiss();
                }
                getView().showMessage(0, response);
            }
        });
    }
}
