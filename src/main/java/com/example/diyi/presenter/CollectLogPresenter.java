package com.example.diyi.presenter;

import android.content.Context;

import com.brirafen.jd.R;
import com.example.diyi.contract.CollectLogModel;
import com.example.diyi.contract.CollectLogView;
import com.example.diyi.contract.BoxListView;
import com.example.diyi.mvp.base.BasePresenter;
import com.example.diyi.net.response.mail.CollectLogEntity;
import com.example.diyi.view.dialog.LoadingDialog;

/**
 * Loads a filtered, paged collect log into the view.
 */
public class CollectLogPresenter extends BasePresenter<CollectLogView, CollectLogModel>
        implements BoxListView<CollectLogView> {
    private int f = 20;
    private int g = 1;
    private String h = "";
    private String i = "";
    private String j = "";
    private long k = 0L;
    private long l = 0L;
    private int m = 0;
    private LoadingDialog n;

    public CollectLogPresenter(Context context) {
        super(context);
        n = new LoadingDialog(context);
        n.setCancelable(false);
        n.setCanceledOnTouchOutside(false);
    }

    @Override
    public void refreshList() {
        if (!isViewAttached() || !hasModel()) {
            return;
        }
        h = getView().getKeyword();
        i = getView().getPhone();
        j = getView().getOrderNo();
        k = getView().getEndTime();
        l = getView().getStartTime();
        // The request proceeds only when the end time value is not greater than the start time
        // value.
        if (k > l) {
            getView().showMessage(0, context.getString(R.string.end_time_not_less_than_start));
            return;
        }
        // Spans over 31 days are refused: 31 * 24 * 60 * 60 * 1000 = 2,678,400,000 ms. The L
        // suffix keeps the product in long, because the int result would overflow past
        // 2,147,483,647.
        if ((l - k) > 31 * 24 * 60 * 60 * 1000L) {
            getView().showMessage(0, context.getString(R.string.only_in_1_month));
            return;
        }
        // m and g come from the view on every call, while f stays 20 and is passed after them.
        m = getView().getPageIndex();
        g = getView().getPageSize();
        if (n != null) {
            if (!n.isShowing()) {
                n.show();
            }
        }
        getModel().requestCollectLog(h, i, j, k, l, m, g, f, new CollectLogModel.LogCallback<CollectLogEntity>() {
            @Override
            public void onSuccess(CollectLogEntity data) {
                // Once onDestroy has cleared the view reference, the result is dropped.
                if (!isViewAttached()) {
                    return;
                }
                if (n != null && n.isShowing()) {
                    n.dismiss();
                }
                // The total count is taken from the page end index of the response.
                getView().setTotalCount(data.getPageEndIndex());
                getView().showDetails(data.getDetails());
            }

            @Override
            public void onFailure(String errorMsg) {
                if (!isViewAttached()) {
                    return;
                }
                if (n != null && n.isShowing()) {
                    n.dismiss();
                }
                getView().showMessage(0, errorMsg);
            }
        });
    }

    @Override
    public CollectLogModel createModel() {
        return new com.example.diyi.api.pickup.CollectLogModelImpl(context);
    }
}
