/*
 * Carries out the return-parcel steps for a box: it writes the operator log and an order event,
 * posts a box command on the EventBus, and makes two signed calls to the box device API, one
 * confirming the pickup and one marking a cell faulty. The network methods share one pattern:
 * parameters start from RequestBuilder.createParams with the device serial, get their fields, are
 * signed with the device model, then become a JSON body. Results come back asynchronously through
 * Callback2, and a log line is written for each outcome.
 */
package com.example.diyi.api.pickup;

import android.content.Context;

import com.brirafen.jd.R;
import com.example.diyi.BaseApplication;
import com.example.diyi.presenter.base.BaseModelImpl;
import com.example.diyi.contract.ExpressView;
import com.example.diyi.data.LogFacade;
import com.example.diyi.data.OrderFacade;
import com.example.diyi.domain.Box;
import com.example.diyi.net.ApiManager;
import com.example.diyi.net.request.RequestBuilder;
import com.example.diyi.net.request.RequestSigner;
import com.example.diyi.net.response.ConfirmExpressOutEntity;
import com.example.diyi.net.response.SetCellFaultEntity;
import com.brirafen.dynetlib.http.callback.ApiCallback;
import com.example.diyi.event.BoxCommandEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

import okhttp3.RequestBody;

public class ExpressOutApi extends BaseModelImpl
        implements ExpressView {

    public ExpressOutApi(Context context) {
        super(context);
    }

    @Override
    public void showExpress(Box boxData, String orderNo, String confirmNo) {

        String actionLog = "退件操作";
        // The message records the role and account, the confirmation number and the box number,
        // all read from the application singleton at call time.
        String actionMessage = BaseApplication.getInstance().getRoleName() + ":" + BaseApplication.getInstance().getAccount() + "确认单号:" +
                confirmNo + ",格口:" + boxData.getBoxNo() + "为用户正常签收";

        LogFacade.updateLog(context, "派件日志", actionLog, actionMessage);

        // The numeric arguments are fixed values; orderNo and confirmNo tie the event to this
        // pickup.
        OrderFacade.saveOrderEvent(context, 301, 6, 0, orderNo, confirmNo);
    }

    @Override
    public void showExpressInfo(Box boxData, String openCode) {
        // Unlike AdvImageApi.saveImage, this posts flag 0 and addresses the box by its desk number
        // and desk address box number.
        EventBus.getDefault().post(new BoxCommandEvent(1000, openCode, 0, boxData.getDeskNo(), boxData.getDeskAddressBoxNo()));
    }

    @Override
    public void openBoxOrder(long orderId, Box boxData, String orderNo, int relationMethod, boolean isWaitTimeout, final Callback2<String> callback) {
        String accountName = BaseApplication.getInstance().getAccount();
        String deviceSn = BaseApplication.getInstance().getDeviceSn();
        String deviceModel = BaseApplication.getInstance().getDeviceModel();

        Map<String, String> parameters = RequestBuilder.createParams(deviceSn);

        parameters.put("AccountId", String.valueOf(BaseApplication.getInstance().getAccountId()));
        parameters.put("PreSendOrderId", String.valueOf(orderId));

        // Signing runs after all fields are put and before JSON conversion, so the body is built
        // from the signed map.
        RequestSigner.sign(parameters, deviceModel);
        RequestBody body = RequestBuilder.toRequestBody(RequestBuilder.toJson(parameters));

        ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxDeviceApi().confirmExpressOut(body))
                .subscribe(new ApiCallback<ConfirmExpressOutEntity>() {
                    @Override
                    public void onSuccess(ConfirmExpressOutEntity entity) {

                        String roleName = BaseApplication.getInstance().getRoleName();
                        // A confirmed entity is logged under the dispatch log, with action text
                        // that notes an automatic timeout confirmation when isWaitTimeout is set,
                        // and then success is reported with an empty string.
                        if (entity != null && entity.isIsConfirmSuccess()) {
                            String accountAction;
                            if (isWaitTimeout) {
                                accountAction = "退件操作(超时自动确认)";
                            } else {
                                accountAction = "退件操作";
                            }
                            LogFacade.updateLog(context, "派件日志", accountAction, roleName + ":" + accountName + "确认退件成功:" + orderNo + ",格口:" + boxData.getBoxNo());
                            callback.onSuccess("");
                        } else if (entity == null || entity.isIsConfirmSuccess() || "".equals(entity.getConfirmMsg())) {
                            LogFacade.saveLog(context, "接口日志", "确认出库", accountName + "确认退件时接口返回数据异常,单号:" + orderNo);
                            callback.onFailure(context.getString(R.string.get_data_exp));
                        } else {
                            // Otherwise the server's refusal text is both logged and handed to the
                            // caller.
                            String info = entity.getConfirmMsg();
                            LogFacade.saveLog(context, "派件日志", "确认出库", accountName + "确认回收失败," + "单号:" + orderNo + "原因:" + info);

                            callback.onFailure(entity.getConfirmMsg());
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // Transport or server errors pass the library's message straight through,
                        // and the numeric code is dropped.
                        LogFacade.saveLog(context, "接口日志", "确认出库", accountName + "确认退件时接口请求异常,单号:" + orderNo);

                        callback.onFailure(msg);
                    }
                });
    }

    @Override
    public void openExpress(int index, String orderNo, String boxNo, int relationMethod, final Callback2<String> callback) {
        String deviceSn = BaseApplication.getInstance().getDeviceSn();
        String deviceModel = BaseApplication.getInstance().getDeviceModel();

        Map<String, String> parameters = RequestBuilder.createParams(deviceSn);

        // Only the cell index goes to the server; orderNo and boxNo appear only in the log text.
        parameters.put("CellSn", String.valueOf(index));
        RequestSigner.sign(parameters, deviceModel);
        RequestBody body = RequestBuilder.toRequestBody(RequestBuilder.toJson(parameters));

        ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxDeviceApi().setCellFault(body))
                .subscribe(new ApiCallback<SetCellFaultEntity>() {
                    @Override
                    public void onSuccess(SetCellFaultEntity entity) {
                        String roleName = BaseApplication.getInstance().getRoleName();
                        // Anything other than a non-null entity with isIsSetSuccess true,
                        // including a null entity, is reported with the generic get_data_exp
                        // string.
                        if (entity != null && entity.isIsSetSuccess()) {
                            LogFacade.updateLog(context, "派件日志", "退件操作", roleName + ":" + BaseApplication.getInstance().getAccount()
                                    + "退件单号:" + orderNo + "时,确认" + index + "号格口" + boxNo);

                            callback.onSuccess("");
                        } else {

                            LogFacade.saveLog(context, "接口日志", "格口故障", BaseApplication.getInstance().getAccount() + "退件设置故障时接口返回数据异常,单号:" + orderNo);

                            callback.onFailure(context.getString(R.string.get_data_exp));
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {

                        LogFacade.saveLog(context, "接口日志", "格口故障", BaseApplication.getInstance().getAccount() + "退件设置故障时接口请求异常,单号:" + orderNo);

                        callback.onFailure(msg);
                    }
                });
    }

}
