/*
 * Loads the rejected-order list for a search key through a RejectionOrderApi model and reacts to
 * DeviceEvents tagged collOpen. The list request shows the loading dialog and closes it on either
 * outcome before handing the list or the error to the view. loadReturn clears the model's cache,
 * and setReturnChecked does nothing.
 */
package com.example.diyi.presenter.mail;

import android.content.Context;

import com.example.diyi.api.order.RejectionOrderApi;
import com.example.diyi.contract.mail.RejectModel;
import com.example.diyi.contract.mail.RejectView;
import com.example.diyi.contract.mail.ReturnPresenter;
import com.example.diyi.data.LogFacade;
import com.example.diyi.domain.Box;
import com.example.diyi.mvp.base.BasePresenter;
import com.example.diyi.net.response.mail.RejectionOrderEntity;
import com.example.diyi.view.dialog.LoadingDialog;
import com.example.diyi.event.DeviceEvent;

import java.util.List;

public class RejectedOrderPresenter extends BasePresenter<RejectView, RejectModel> implements ReturnPresenter<RejectView> {

    private String boxNo;
    private Box box = null;
    private String collOpenEvent = "collOpen";

    private LoadingDialog loadingDialog;

    public RejectedOrderPresenter(Context context) {
        super(context);
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public RejectModel createModel() {
        return new RejectionOrderApi(context);
    }

    @Override
    public void setReturnChecked(boolean checked) {

    }

    @Override
    public void loadReturn() {
        if (hasModel()) getModel().clearRejectCache();
    }

    @Override
    public void bindReturnAdapter(DeviceEvent event) {
        if (event != null) {
            if (!collOpenEvent.equals(event.getTag())) return;
            // No cell is opened from this list, so a late reply to the collect list's open is ignored.
            if (!isViewAttached() || box == null) return;
            // "0" shows the result with boxNo and the cell's number. Any other result shows the
            // empty state and logs the failed open with that cell number.
            if ("0".equals(event.getResult())) {
                getView().showRejectResult(boxNo, box.getBoxNo());
            } else {
                getView().showRejectEmpty();

                LogFacade.updateLog(context,"寄件日志","快递员揽件","格口打开失败,格口:" + box.getBoxNo());
            }
        }
    }

    @Override
    public void searchReturn(String searchKey) {
        // Only a missing model stops the search here; the view is checked inside the callbacks.
        if (!hasModel()) return;

        // Showing only when not already shown keeps repeated searches on the one dialog.
        if (!loadingDialog.isShowing()) loadingDialog.show();
        getModel().fetchRejections(searchKey,new RejectModel.Callback2<List<RejectionOrderEntity>>() {
            @Override
            public void onSuccess(int requestId, List<RejectionOrderEntity> response) {
                if (!isViewAttached()) return;
                if (loadingDialog.isShowing()) loadingDialog.dismiss();
                getView().showRejectList(response);
            }

            @Override
            public void onError(int requestId, String errorMsg) {
                if (!isViewAttached()) return;
                if (loadingDialog.isShowing()) loadingDialog.dismiss();
                getView().showError(0,errorMsg);
            }
        });

    }
}
