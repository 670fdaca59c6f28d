package com.example.diyi.mvp.presenter.mail;

import android.content.Context;

import com.example.diyi.api.order.OrderStatusApi;
import com.example.diyi.contract.mail.MailCommonModel;
import com.example.diyi.contract.mail.MailOkContract;
import com.example.diyi.data.LogFacade;
import com.example.diyi.net.response.BaseEntity;
import com.example.diyi.util.app.SoundPlayer;
import com.example.diyi.view.dialog.LoadingDialog;

/**
 * Reports the parcel as put into its cell with the opened box screen's call (UpdatePostOrderStatus,
 * through OrderStatusApi).
 */
public class MailOkPresenter extends MailOkContract.IPresenter<MailOkContract.IView> {
    private LoadingDialog progressDialog;

    public MailOkPresenter(Context context) {
        super(context);
        progressDialog = new LoadingDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public MailCommonModel createModel() {
        return new OrderStatusApi(context);
    }

    /**
     * Asks the sender to put the parcel in and close the door.
     */
    @Override
    public void start() {
        SoundPlayer.getInstance().playSound("postsound/postclosebox.wav");
    }

    @Override
    public void stop() {
        SoundPlayer.getInstance().stopSound();
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void detachView() {
        onDestroy();
    }

    @Override
    public void confirm(int boxNo, String payOrderNo, String orderId, final String code, String userPhone) {
        if (!isViewAttached() || !hasModel()) {
            return;
        }
        progressDialog.show();
        getModel().submitMailBase(orderId, String.valueOf(boxNo), new MailCommonModel.Callback2<BaseEntity>() {
            @Override
            public void onSuccess(int tag, BaseEntity data) {
                if (!isViewAttached()) {
                    return;
                }
                progressDialog.dismiss();
                LogFacade.updateLog(context, "寄件日志", "确认投柜", "运单号:" + code + ",格口:" + boxNo + "投柜成功");
                getView().navigateBackOrHome();
            }

            @Override
            public void onError(int tag, String errorMsg) {
                if (!isViewAttached()) {
                    return;
                }
                progressDialog.dismiss();
                LogFacade.saveLog(context, "寄件日志", "确认投柜", "运单号:" + code + ",格口:" + boxNo + "确认入库接口异常,errorMsg:" + errorMsg);
                getView().showMessage(0, errorMsg);
            }
        });
    }

    @Override
    public void rechoice(String code) {
        if (isViewAttached()) {
            getView().navigateToRechoice();
        }
    }
}
