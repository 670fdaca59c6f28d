/*
 * Opens a box for an order waiting to be sent and records the outcome. searchWaitSend fetches
 * matching orders behind a loading dialog and hands the view either the list or the error.
 * selectWaitSendOrder stores the chosen order, looks up the Box by number and passes it to the
 * model under openTag. The device result comes back later as a DeviceEvent in bindWaitSendAdapter,
 * which uses the stored box and order to update the view and write a log entry. For that reason
 * selectWaitSendOrder has to find a box before a matching event arrives.
 */
package com.example.diyi.presenter.mail;

import android.content.Context;

import com.example.diyi.BaseApplication;
import com.example.diyi.api.order.CellManagePresenter;
import com.example.diyi.contract.mail.WaitSendListView;
import com.example.diyi.contract.mail.WaitSendModel;
import com.example.diyi.contract.mail.WaitSendPresenter;
import com.example.diyi.data.BoxFacade;
import com.example.diyi.data.LogFacade;
import com.example.diyi.domain.Box;
import com.example.diyi.mvp.base.BasePresenter;
import com.example.diyi.net.response.mail.WaitSendOrderEntity;
import com.example.diyi.view.dialog.LoadingDialog;

import com.example.diyi.event.DeviceEvent;

import java.util.List;

public class OpenBoxPresenter extends BasePresenter<WaitSendListView, WaitSendModel> implements WaitSendPresenter<WaitSendListView> {

    /**
     * Tag attached to the open request; bindWaitSendAdapter ignores device events whose tag
     * differs.
     */
    private String openTag = "collOpen";

    private Box box;

    private LoadingDialog loadingDialog;

    private WaitSendOrderEntity order;

    public OpenBoxPresenter(Context context) {
        super(context);
        box = null;
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public WaitSendModel createModel() {
        return new CellManagePresenter(context);
    }

    @Override
    public void loadWaitSend() {
        if (hasModel()) {
            // Clears the model's waiting list rather than fetching it; searchWaitSend does the
            // fetch.
            getModel().clearWaitSend();
        }
    }

    @Override
    public void searchWaitSend(String search) {
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        if (hasModel()) {
            getModel().fetchWaitSend(search, new WaitSendModel.Callback2<List<WaitSendOrderEntity>>() {
                @Override
                public void onSuccess(int code, List<WaitSendOrderEntity> entity) {
                    if (isViewAttached()) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        getView().showWaitSendList(entity);
                    }
                }
                @Override
                public void onError(int code, String msg) {
                    if (isViewAttached()) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        getView().showError(0, msg);
                    }
                }
            });
        }
    }

    @Override
    public void setWaitSendChecked(boolean checked) {

    }

    @Override
    public void selectWaitSendOrder(WaitSendOrderEntity order, int boxNo) {
        // order and box are kept for bindWaitSendAdapter, which reads both when the device result
        // arrives.
        this.order = order;
        box = BoxFacade.getBox(context, boxNo);
        // If no box has that number, box stays null and no open request is sent.
        if (box != null && hasModel()) {
            getModel().bindBoxWaitSend(openTag, box);
        }
    }

    @Override
    public void removeWaitSendAt(int position) {
        if (isViewAttached() || hasModel()) {
            // The position goes to the model as a string, together with a fixed box-open-failure
            // reason text.
            getModel().sendWaitSendOrder(String.valueOf(position), "格口打开失败", new WaitSendModel.Callback2() {
                @Override
                public void onSuccess(int code, Object data) {
                    String msg = (String) data;
                    onOpenSuccess(code, msg);
                }

                @Override
                public void onError(int code, String msg) {
                }

                public void onOpenSuccess(int code, String msg) {
                }
            });
        }
    }

    @Override
    public void bindWaitSendAdapter(DeviceEvent event) {
        if (event != null && openTag.equals(event.getTag())) {
            String value = event.getResult();
            // "0" is the only result treated as an opened box; any other value, null included,
            // takes the else branch, so a result of "1" removes the view item for box.getBoxNo().
            if ("0".equals(value)) {
                if (isViewAttached()) {
                    getView().showWaitSendPage(box.getBoxNo());
                }
                // The log entry is written whether or not the view is attached.
                LogFacade.updateLog(context, "寄件日志", "揽收开箱", "快递员:" + BaseApplication.getInstance().getAccount() + "开箱成功,格口:" + box.getBoxNo() + ",运单号:" + order.getExpressNumber());

            } else {
                if (isViewAttached()) {
                    getView().removeWaitSendItem(box.getBoxNo());
                }
                LogFacade.updateLog(context, "寄件日志", "揽收开箱", "快递员:" + BaseApplication.getInstance().getAccount() + "开箱失败,格口:" + box.getBoxNo() + ",运单号:" + order.getExpressNumber());
            }
        }
    }


}
