/*
 * Handles the recycle side of parcel pickup for one cell. It writes manual overdue-recycle logs
 * and order events, and posts an EventBus command to open a cell. It also sends two signed server
 * requests: one confirms a recycle and the other marks a cell faulty. Every request reads the
 * device serial and model from the BaseApplication singleton. It builds the parameter map from the
 * serial, adds its own fields, signs the map with the model, serializes it to JSON and subscribes
 * an ApiCallback. That callback logs the outcome and reports it to the caller's Callback2.
 */
package com.example.diyi.api.pickup;

import android.content.Context;

import com.example.diyi.event.BoxCommandEvent;
import com.brirafen.dynetlib.http.callback.ApiCallback;
import com.brirafen.jd.R;
import com.example.diyi.BaseApplication;
import com.example.diyi.contract.PayModel;
import com.example.diyi.data.LogFacade;
import com.example.diyi.data.OrderFacade;
import com.example.diyi.domain.Box;
import com.example.diyi.net.ApiManager;
import com.example.diyi.net.request.RequestBuilder;
import com.example.diyi.net.request.RequestSigner;
import com.example.diyi.net.response.ConfirmExpressOutEntity;
import com.example.diyi.net.response.SetCellFaultEntity;
import com.example.diyi.presenter.base.BaseModelImpl;

import java.util.Map;

import okhttp3.RequestBody;
import org.greenrobot.eventbus.EventBus;

/**
 * Holds no fields of its own. The only shared state is the context inherited from BaseModelImpl
 * and the values read from BaseApplication on each call.
 */
public class BoxRecyclePresenter extends BaseModelImpl implements PayModel {

    /**
     * 构造函数
     *
     * @param context 环境
     */
    public BoxRecyclePresenter(Context context) {
        super(context);
    }

    /**
     * Runs synchronously with no server call. It first writes an update log naming the role,
     * account, express number and box number, then saves an order event with the fixed codes 301,
     * 6 and 0 for orderNo and expressNo.
     */
    @Override
    public void updateBoxInfo(Box box, String orderNo, String expressNo) {
        // 记录手动超期回收并保存订单事件
        String roleName = BaseApplication.getInstance().getRoleName();

        LogFacade.updateLog(context, "派件日志", "超期回收(手动)", roleName + ":" + BaseApplication.getInstance().getAccount()
                + "确认单号:" + expressNo + ",格口:" + box.getBoxNo() + "为用户正常签收");
        OrderFacade.saveOrderEvent(context, 301, 6, 0, orderNo, expressNo);
    }

    /**
     * Returns as soon as the event is posted, without waiting for any result. Whoever subscribes
     * to BoxCommandEvent on the default bus acts on the desk number and desk address box number,
     * with 1000 and 0 passed unchanged.
     */
    @Override
    public void refreshBox(Box box, String eventSource) {
        // 发送格口指令
        EventBus.getDefault().post(new BoxCommandEvent(1000, eventSource,
                0, box.getDeskNo(), box.getDeskAddressBoxNo()));
    }

    /**
     * orderId is sent under the PreSendOrderId key and the result arrives asynchronously through
     * callback. The outcome is one of three: confirmed, refused with a server message, or a
     * generic data error.
     */
    @Override
    public void payBox(long orderId, final Box box, final String expressNo, final boolean autoConfirm, final Callback2<String> callback) {
        // The account is read before the request so that both callbacks log the account as it was
        // when the call started. The role name is read again when the response arrives.
        final String account = BaseApplication.getInstance().getAccount();

        String sn = BaseApplication.getInstance().getDeviceSn();
        String model = BaseApplication.getInstance().getDeviceModel();

        Map<String, String> params = RequestBuilder.createParams(sn);
        params.put("AccountId", String.valueOf(BaseApplication.getInstance().getAccountId()));
        params.put("PreSendOrderId", String.valueOf(orderId));
        RequestSigner.sign(params, model);

        String content = RequestBuilder.toJson(params);
        RequestBody requestBody = RequestBuilder.toRequestBody(content);
        ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxDeviceApi().confirmExpressOut(requestBody))
                .subscribe(new ApiCallback<ConfirmExpressOutEntity>() {
                    @Override
                    public void onSuccess(ConfirmExpressOutEntity response) {
                        String roleName = BaseApplication.getInstance().getRoleName();

                        // A confirmed recycle needs a non-null response with the confirm flag set.
                        // When the flag is false and the message is not the empty string, the
                        // server's text goes to the caller. A null response, or a false flag with
                        // an empty message, falls through to the generic get_data_exp string.
                        if (response != null && response.isIsConfirmSuccess()) {
                            // autoConfirm changes only the log action label; the request and the
                            // callback are the same either way.
                            if (autoConfirm) {
                                LogFacade.updateLog(context, "派件日志", "回收操作(超时自动确认)", roleName + ":" + account + "确认回收成功:"
                                        + expressNo + ",格口:" + box.getBoxNo());
                            } else {
                                LogFacade.updateLog(context, "派件日志", "回收操作", roleName + ":" + account + "确认回收成功:" + expressNo
                                        + ",格口:" + box.getBoxNo());
                            }

                            // Success carries no payload, so the caller gets an empty string.
                            callback.onSuccess("");
                        } else if (response != null && !response.isIsConfirmSuccess() && !"".equals(response.getConfirmMsg())) {
                            LogFacade.saveLog(context, "派件日志", "确认出库", account + "确认回收失败,单号:" + expressNo + "原因:"
                                    + response.getConfirmMsg());

                            callback.onFailure(response.getConfirmMsg());
                        } else {
                            LogFacade.saveLog(context, "接口日志", "确认出库", account + "确认回收时接口返回数据异常,单号:" + expressNo);

                            callback.onFailure(context.getString(R.string.get_data_exp));
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // A transport failure is logged under the interface log. The transport's
                        // msg is forwarded as is, and code is not used.
                        LogFacade.saveLog(context, "接口日志", "确认出库", account + "确认回收时接口请求异常,单号:" + expressNo);

                        callback.onFailure(msg);
                    }
                });
    }

    /**
     * The charge argument is sent as the "CellSn" field of the setCellFault request. The success
     * log repeats it as the cell number, and deskNo appears only in that log text.
     */
    @Override
    public void payOrder(int charge, final String expressNo, final String deskNo, final Callback2<String> callback) {
        String sn = BaseApplication.getInstance().getDeviceSn();
        String model = BaseApplication.getInstance().getDeviceModel();

        Map<String, String> params = RequestBuilder.createParams(sn);
        params.put("CellSn", String.valueOf(charge));
        RequestSigner.sign(params, model);

        String content = RequestBuilder.toJson(params);
        RequestBody requestBody = RequestBuilder.toRequestBody(content);
        ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxDeviceApi().setCellFault(requestBody))
                .subscribe(new ApiCallback<SetCellFaultEntity>() {
                    @Override
                    public void onSuccess(SetCellFaultEntity response) {
                        String roleName = BaseApplication.getInstance().getRoleName();

                        // Only a non-null response with the set flag true counts as success. Any
                        // other response gets the generic get_data_exp string, because this
                        // response has no server message to pass on.
                        if (response != null && response.isIsSetSuccess()) {
                            LogFacade.updateLog(context, "派件日志", "回收操作", roleName + ":" + BaseApplication.getInstance().getAccount()
                                    + "回收单号:" + expressNo + "时,确认" + charge + "号格口" + deskNo);
                            callback.onSuccess("");
                        } else {
                            LogFacade.saveLog(context, "接口日志", "格口故障", BaseApplication.getInstance().getAccount()
                                    + "回收设置故障时接口返回数据异常,单号:" + expressNo);

                            callback.onFailure(context.getString(R.string.get_data_exp));
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        LogFacade.saveLog(context, "接口日志", "格口故障", BaseApplication.getInstance().getAccount()
                                + "回收设置故障时接口请求异常,单号:" + expressNo);

                        callback.onFailure(msg);
                    }
                });
    }

}
