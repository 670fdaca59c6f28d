/*
 * Loads the sender's mail list through the model. loadMailList shows a loading dialog the user
 * cannot cancel, and fetchPostOrderInfo answers through a callback. In both outcomes the callback
 * closes the dialog through release before updating the view. The single order from the server is
 * mapped into a one-element list of PostOrderEntity.
 */
package com.example.diyi.mvp.presenter.mail;

import android.content.Context;

import com.example.diyi.contract.mail.MailListContract;
import com.example.diyi.contract.mail.PostInfoModel;
import com.example.diyi.net.response.PostOrderEntity;
import com.example.diyi.net.response.mail.PostOrderInfoEntity;
import com.example.diyi.view.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the server for the sender's order with the box choice's own call (GetPostOrderInfo); the
 * order it answers is the list's row, its waybill the post code that the box choice opens.
 */
public class MailListPresenter extends MailListContract.IPresenter<MailListContract.IView> {
    /**
     * Built in the constructor and blocked from closing on back or an outside touch, so only
     * release dismisses it.
     */
    private LoadingDialog progressDialog;

    public MailListPresenter(Context context) {
        super(context);
        progressDialog = new LoadingDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public PostInfoModel createModel() {
        // The model is api.order.PostOrderPresenter, which serves as the PostInfoModel here.
        return new com.example.diyi.api.order.PostOrderPresenter(context);
    }

    @Override
    public void loadMailList(String account) {
        // Without a model there is no request and no dialog, and the view gets no answer.
        if (!hasModel()) {
            return;
        }
        progressDialog.show();
        getModel().fetchPostOrderInfo(account, new PostInfoModel.Callback2<PostOrderInfoEntity>() {
            @Override
            public void onSuccess(int code, PostOrderInfoEntity info) {
                // The view check comes first, so once the screen is gone the callback touches
                // neither the dialog nor the view.
                if (!isViewAttached()) {
                    return;
                }
                release();
                // Field mapping: expressNumber becomes the post code, receiverPhone the mobile and
                // receiverAddress the canton. The other PostOrderEntity fields keep their
                // defaults.
                PostOrderEntity order = new PostOrderEntity();
                order.setPostCode(info.getExpressNumber());
                order.setPostOrderId(info.getPostOrderId());
                order.setReceiverName(info.getReceiverName());
                order.setReceiverMobile(info.getReceiverPhone());
                order.setReceiverCanton(info.getReceiverAddress());
                List<PostOrderEntity> orders = new ArrayList<>();
                orders.add(order);
                // The list always holds exactly one order.
                getView().showMailList(orders);
            }

            @Override
            public void onError(int code, String msg) {
                if (!isViewAttached()) {
                    return;
                }
                release();
                // The server's message goes to the view unchanged.
                getView().showMessage(0, msg);
            }
        });
    }

    @Override
    public void release() {
        // The guard lets release be called safely when the dialog is already closed.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
