/*
 * Runs the order steps of the send flow against a CellFaultStatusApi model: reporting a status
 * with a chosen failure text, checking payment, cancelling, and opening a cell. The network calls
 * share one loading dialog that the user cannot cancel, and each callback closes it. Results go to
 * the WaitSendView and to LogFacade. openMailBox only sets the text that selectMailBox sends
 * later. submitMailBox does no network work and posts a BoxCommandEvent on the default EventBus.
 */
package com.example.diyi.presenter.mail;

import android.content.Context;

import com.brirafen.jd.R;
import com.example.diyi.api.order.CellFaultStatusApi;
import com.example.diyi.contract.mail.BoxMailPresenter;
import com.example.diyi.contract.mail.PostOrderModel;
import com.example.diyi.contract.mail.WaitSendView;
import com.example.diyi.data.LogFacade;
import com.example.diyi.domain.Box;
import com.example.diyi.mvp.base.BasePresenter;
import com.example.diyi.net.response.BaseEntity;
import com.example.diyi.util.app.SoundPlayer;
import com.example.diyi.view.dialog.LoadingDialog;
import com.example.diyi.event.BoxCommandEvent;

import org.greenrobot.eventbus.EventBus;

public class OrderActionPresenter extends BasePresenter<WaitSendView, PostOrderModel> implements BoxMailPresenter<WaitSendView> {

    /**
     * Text sent with each status report. It stays the open-box-fail string until openMailBox
     * changes it.
     */
    private String failMessage;

    private LoadingDialog loadingDialog;

    public OrderActionPresenter(Context context) {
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
    private void hideDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public PostOrderModel createModel() {
        return new CellFaultStatusApi(context);
    }

    @Override
    public void openMailBox(String searchKey) {
        // "1" keeps the fail text, "-2" selects the data-wrong text, and anything else, null
        // included, selects no-reply.
        if ("1".equals(searchKey)) {
            failMessage = context.getString(R.string.t_p_open_box_fail);
        }else if ("-2".equals(searchKey)) {
            failMessage = context.getString(R.string.t_p_open_box_data_wrong);
        }else {
            failMessage = context.getString(R.string.t_p_open_box_no_reply);
        }
    }

    @Override
    public void selectMailBox(int status) {
        if (!isViewAttached() && !hasModel()) return;

        showDialog();
        // The status goes out as a decimal string, so 3 becomes "3". Both outcomes scroll the wait
        // list to the top, and only errors are logged.
        getModel().sendPostOrder(String.valueOf(status), failMessage, new PostOrderModel.Callback2<String>() {
            @Override
            public void onSuccess(int requestId, String response) {
                if (!isViewAttached()) return;
                hideDialog();
                getView().scrollWaitSendTop();
            }

            @Override
            public void onError(int requestId, String errorMsg) {
                if (!isViewAttached()) return;
                hideDialog();
                getView().scrollWaitSendTop();
                LogFacade.saveLog(context,"寄件日志","用户寄件","设置格口故障接口异常,errorMsg:" + errorMsg);
            }
        });
    }

    @Override
    public void confirmMailBox(final String orderNo, String id) {
        if (!isViewAttached() && !hasModel()) return;

        showDialog();
        // The id goes to the model; orderNo only feeds the log line.
        getModel().removePostOrder(id, new PostOrderModel.Callback2<BaseEntity>() {
            @Override
            public void onSuccess(int requestId, BaseEntity response) {
                if (!isViewAttached()) return;
                hideDialog();
                // A reply can arrive without a transport error and still carry a false result. In
                // that case its own message is shown instead of refreshing the list.
                if (response.isExcuteResult()) {
                    LogFacade.updateLog(context,"寄件日志","用户寄件","运单号:" + orderNo + ",手动检测支付成功");
                    getView().refreshWaitSend();
                }else {
                    getView().showError(0,response.getExcuteMsg());
                }
            }

            @Override
            public void onError(int requestId, String errorMsg) {
                if (!isViewAttached()) return;
                hideDialog();
                // Only this exact message leads to the localized unpaid text. Every other error is
                // logged, plays the network-exception sound and shows the network error.
                if("订单未支付成功".equals(errorMsg)) {
                    getView().showError(0,context.getString(R.string.pm_post_not_pay));
                } else {
                    LogFacade.saveLog(context,"寄件日志","用户寄件","运单号:" + orderNo +",查询支付状态接口异常,errorMsg:" + errorMsg );
                    // 播放无网络播报
                    SoundPlayer.getInstance().playSound("postsound/netexception.wav");
                    getView().showWaitSendError(context.getString(R.string.pm_post_device_net_wrong));
                }
            }
        });
    }

    @Override
    public void requestMailBox(final String ids, String order) {
        if (!isViewAttached() && !hasModel()) return;

        showDialog();
        getModel().checkPostOrder(order, new PostOrderModel.Callback2<BaseEntity>() {
            @Override
            public void onSuccess(int requestId, BaseEntity response) {
                if (!isViewAttached()) return;
                hideDialog();
                // Success and error both end by hiding the wait loading; they differ only in the
                // log line written.
                LogFacade.updateLog(context,"寄件日志","用户寄件","运单号:" + ids + ",单号:" + order + "取消订单成功");
                getView().hideWaitSendLoading();
            }

            @Override
            public void onError(int requestId, String errorMsg) {
                if (!isViewAttached()) return;
                hideDialog();

                LogFacade.saveLog(context,"寄件日志","用户寄件","运单号:" + ids + ",单号:" + order + "取消订单接口异常,errorMsg:" + errorMsg );

                getView().hideWaitSendLoading();
            }
        });
    }


    @Override
    public void submitMailBox(String code, String doorNo, String deskNo, Box box) {
        if (box != null) {
            // deskNo fills the slot where PickupHintPresenter puts the tag that its DeviceEvent
            // replies are matched on.
            EventBus.getDefault().post(new BoxCommandEvent(1000, deskNo, 0, box.getDeskNo(), box.getDeskAddressBoxNo()));
        } else {
            LogFacade.updateLog(context,"寄件日志","用户寄件","开格口,未查询到格口,运单号:" + code + ",格口:" + doorNo );

            // The log is written even with no view; the error is shown only when a view is
            // attached.
            if (isViewAttached()) getView().showError(0,context.getString(R.string.t_select_no_box1));
        }
    }
}
