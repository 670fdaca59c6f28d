/*
 * Sends the courier and return-out requests for the pickup screens and reports each result through
 * a Callback2. Every method builds a parameter map from the device serial with RequestBuilder and
 * adds its own fields. It signs the map with the device model, turns it into a JSON request body
 * and subscribes to the matching API call through ApiManager.extractWithSchedulers. fetchOrderTime
 * applies for a return and submitOrderCode confirms it. The two share preSendOrderId, so they must
 * be called in that order on the same instance. Most outcomes are also written through LogFacade.
 */
package com.example.diyi.api.pickup;

import android.content.Context;

import com.brirafen.dynetlib.http.callback.ApiCallback;
import com.brirafen.jd.R;
import com.example.diyi.BaseApplication;
import com.example.diyi.net.ApiManager;
import com.example.diyi.net.request.RequestBuilder;
import com.example.diyi.net.request.RequestSigner;
import com.example.diyi.contract.OrderBoxModel;
import com.example.diyi.data.LogFacade;
import com.example.diyi.net.response.ApplyExpressOutEntity;
import com.example.diyi.net.response.BaseEntity;
import com.example.diyi.net.response.ConfirmExpressOutEntity;
import com.example.diyi.net.response.OrderBoxEntity;
import com.example.diyi.net.response.SmartVerificationEntity;
import com.example.diyi.presenter.base.BaseModelImpl;
import com.example.diyi.service.data.remote.JsonSerializer;
import com.example.diyi.util.DateUtil;
import com.example.diyi.util.app.LoginPrefs;

import java.util.List;
import java.util.Map;

/**
 * 类描述：出库 Model
 */
public class OrderBoxModelImpl extends BaseModelImpl implements OrderBoxModel {

    /**
     * Set only when a return-out application succeeds in fetchOrderTime, and read by
     * submitOrderCode, so the apply step must succeed before the confirm step. It starts at 0, and
     * each successful application overwrites it, so one instance holds only the latest pending
     * order.
     */
    private long preSendOrderId; // 申请出库成功后返回的预出库ID

    /**
     * context comes from BaseModelImpl and is used for the log writes and the error strings.
     */
    public OrderBoxModelImpl(Context context) {
        super(context);
    }

    /**
     * Resends the messages for the given dispatch records. All of them go in one request as the
     * SmsLists field, encoded by JsonSerializer.
     */
    @Override
    public void uploadOrders(List<OrderBoxEntity.OrderListBean> orders, final Callback2<String> callback) {
        // An empty list throws here before any request is sent. Every order is uploaded, but only
        // the first express number appears in the log lines below.
        final String expressNo = orders.get(0).getExpressNo();
        Map<String, String> params = RequestBuilder.createParams(BaseApplication.getInstance().getDeviceSn());
        params.put("SmsLists", JsonSerializer.encodeOrderBoxes(orders));
        // Signing comes after the last put in every method here, so any new parameter belongs
        // above this call.
        RequestSigner.sign(params, BaseApplication.getInstance().getDeviceModel());
        okhttp3.RequestBody body = RequestBuilder.toRequestBody(RequestBuilder.toJson(params));
        // uploadOrders and verifySmart go through getBoxUserApi; the other three methods go
        // through getBoxDeviceApi.
        ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxUserApi().sendSms(body))
                .subscribe(new ApiCallback<BaseEntity>() {

                    @Override
                    public void onSuccess(BaseEntity baseEntity) {
                        // roleName appears only in the success line.
                        String roleName = BaseApplication.getInstance().getRoleName();
                        // There are three outcomes: success; refusal with a non-empty server
                        // message, which is passed on unchanged; otherwise, including a null body,
                        // the generic get_data_exp text. Successes and refusals go to the dispatch
                        // log through updateLog. Malformed replies go to the interface log through
                        // saveLog.
                        if (baseEntity != null && baseEntity.isExcuteResult()) {
                            // The success line names the role and the account; the refusal line
                            // below names only the account.
                            LogFacade.updateLog(context, "派件日志",
                                    "消息重发", roleName + ":" + BaseApplication.getInstance().getAccount() + "派件记录消息重发成功:" + expressNo);
                            callback.onSuccess("");
                        } else if (baseEntity != null && !baseEntity.isExcuteResult() && !"".equals(baseEntity.getExcuteMsg())) {
                            // Only a message other than the empty string gets here. An empty one
                            // falls through to the generic error, while a null one passes this
                            // test and is handed on as it is.
                            LogFacade.updateLog(context, "派件日志",
                                    "消息重发", BaseApplication.getInstance().getAccount() + "派件记录消息重发失败,单号:" + expressNo + "原因:" + baseEntity.getExcuteMsg());
                            callback.onError(baseEntity.getExcuteMsg());
                        } else {
                            LogFacade.saveLog(context, "接口日志",
                                    "消息重发", BaseApplication.getInstance().getAccount() + "派件记录消息重发时接口返回数据异常,单号:" + expressNo);
                            callback.onError(context.getString(R.string.get_data_exp));
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // A request failure is logged under the interface log, and the library's
                        // message is passed on unchanged; code is not used.
                        LogFacade.saveLog(context, "接口日志",
                                "消息重发", BaseApplication.getInstance().getAccount() + "派件记录消息重发时接口请求异常,单号:" + expressNo);
                        callback.onError(msg);
                    }
                });
    }

    /**
     * Sends the account type and phone of the current login to smartVerification. Unlike
     * queryOrderPage, a successful reply is handed on with no check at all, so the callback may
     * receive null. Only request failures are logged.
     */
    @Override
    public void verifySmart(final Callback2<SmartVerificationEntity> callback) {
        String deviceCode = BaseApplication.getInstance().getDeviceSn();
        String deviceModel = BaseApplication.getInstance().getDeviceModel();
        Map<String, String> params = RequestBuilder.createParams(deviceCode);
        // The account type comes from LoginPrefs, but the phone comes from the in-memory account
        // on BaseApplication, so both must be set by a prior login.
        params.put("AccountType", String.valueOf(LoginPrefs.getUserType(context)));
        params.put("Phone", BaseApplication.getInstance().getAccount());
        RequestSigner.sign(params, deviceModel);
        okhttp3.RequestBody body = RequestBuilder.toRequestBody(RequestBuilder.toJson(params));
        ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxUserApi().smartVerification(body))
                .subscribe(new ApiCallback<SmartVerificationEntity>() {

                    @Override
                    public void onSuccess(SmartVerificationEntity content) {
                        callback.onSuccess(content);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        LogFacade.saveLog(context, "接口日志",
                                "用户余额查询", "errorMsg: " + msg);
                        callback.onError(msg);
                    }
                });
    }

    /**
     * Fetches one page of orders for the logged-in account. filter goes as Keyword, and the two
     * dates pass through DateUtil.formatTime into ExpressInStartTime and ExpressInEndTime.
     * category and pageIndex are sent as given. Nothing is logged on either path.
     */
    @Override
    public void queryOrderPage(String filter, long startDate, long endDate, int category, int pageIndex, final Callback2<OrderBoxEntity> callback) {
        String deviceSn = BaseApplication.getInstance().getDeviceSn();
        String model = BaseApplication.getInstance().getDeviceModel();
        Map<String, String> params = RequestBuilder.createParams(deviceSn);
        params.put("Page", String.valueOf(pageIndex));
        // The account id is read from BaseApplication on each call, so it follows the current
        // login.
        params.put("AccountId", String.valueOf(BaseApplication.getInstance().getAccountId()));
        params.put("Keyword", filter);
        params.put("ExpressInStartTime", DateUtil.formatTime(startDate));
        params.put("ExpressInEndTime", DateUtil.formatTime(endDate));
        params.put("Category", String.valueOf(category));
        RequestSigner.sign(params, model);
        okhttp3.RequestBody body = RequestBuilder.toRequestBody(RequestBuilder.toJson(params));
        ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxDeviceApi().queryOrders(body))
                .subscribe(new ApiCallback<OrderBoxEntity>() {

                    @Override
                    public void onSuccess(OrderBoxEntity content) {
                        // A null body becomes the generic get_data_exp error instead of a success.
                        if (content != null) {
                            callback.onSuccess(content);
                        } else {
                            callback.onError(context.getString(R.string.get_data_exp));
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        callback.onError(msg);
                    }
                });
    }

    /**
     * Applies for a return-out of one order. On success the caller gets the pre-send id returned
     * by the server, which is the id submitOrderCode will send.
     */
    @Override
    public void fetchOrderTime(final OrderBoxEntity.OrderListBean order, final Callback2<Long> callback) {
        String deviceCode = BaseApplication.getInstance().getDeviceSn();
        String deviceModel = BaseApplication.getInstance().getDeviceModel();
        Map<String, String> params = RequestBuilder.createParams(deviceCode);
        params.put("AccountId", String.valueOf(BaseApplication.getInstance().getAccountId()));
        // The order is identified only by its SendOrderId; its express number and cell only feed
        // the log lines.
        params.put("SendOrderId", String.valueOf(order.getSendOrderId()));
        // User type 30 sends Type 312; every other type sends 310.
        params.put("Type", LoginPrefs.getUserType(context) == 30 ? "312" : "310");
        RequestSigner.sign(params, deviceModel);
        okhttp3.RequestBody body = RequestBuilder.toRequestBody(RequestBuilder.toJson(params));
        ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxDeviceApi().applyExpressOut(body))
                .subscribe(new ApiCallback<ApplyExpressOutEntity>() {

                    @Override
                    public void onSuccess(ApplyExpressOutEntity entity) {
                        String roleName = BaseApplication.getInstance().getRoleName();
                        // Uses the same three-way split as uploadOrders, keyed on isIsApplySuccess
                        // and getApplyMsg.
                        if (entity != null && entity.isIsApplySuccess()) {
                            // The id is cached before the callback runs, so a caller may call
                            // submitOrderCode from inside onSuccess. The same id is also handed
                            // back to the caller.
                            preSendOrderId = entity.getPreSendOrderId();
                            LogFacade.updateLog(context, "派件日志",
                                    "退件操作", roleName + ":" + BaseApplication.getInstance().getAccount() + "申请退件成功:" + order.getExpressNo() + ",格口:" + order.getCellSn());
                            callback.onSuccess(Long.valueOf(preSendOrderId));
                        } else if (entity != null && !entity.isIsApplySuccess() && !"".equals(entity.getApplyMsg())) {
                            // A refusal reaches here only with an apply message other than the
                            // empty string. On this path and on both paths below, preSendOrderId
                            // keeps whatever it held before.
                            LogFacade.updateLog(context, "派件日志",
                                    "退件操作", roleName + ":" + BaseApplication.getInstance().getAccount() + "申请退件失败:" + order.getExpressNo() + ",格口:" + order.getCellSn() + ",原因:" + entity.getApplyMsg());
                            callback.onError(entity.getApplyMsg());
                        } else {
                            // Malformed replies and request failures share the same interface-log
                            // title; only the message text differs.
                            LogFacade.saveLog(context, "接口日志",
                                    "申请出库", BaseApplication.getInstance().getAccount() + "申请退件时接口返回数据异常,单号:" + order.getExpressNo());
                            callback.onError(context.getString(R.string.get_data_exp));
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        LogFacade.saveLog(context, "接口日志",
                                "申请出库", BaseApplication.getInstance().getAccount() + "申请退件时接口请求异常,单号:" + order.getExpressNo());
                        callback.onError(msg);

                    }
                });
    }

    /**
     * Confirms the pending return-out. receiptImg is never sent to the server; it only opens the
     * log lines. order likewise only supplies the express number and cell for those lines.
     */
    @Override
    public void submitOrderCode(final OrderBoxEntity.OrderListBean order, final String receiptImg,
                                final Callback2<String> callback) {
        String deviceCode = BaseApplication.getInstance().getDeviceSn();
        String deviceModel = BaseApplication.getInstance().getDeviceModel();
        Map<String, String> params = RequestBuilder.createParams(deviceCode);
        params.put("AccountId", String.valueOf(BaseApplication.getInstance().getAccountId()));
        // Sends whatever the last successful fetchOrderTime stored, not anything taken from the
        // order argument. If no application has succeeded yet, this is 0.
        params.put("PreSendOrderId", String.valueOf(preSendOrderId));
        RequestSigner.sign(params, deviceModel);
        okhttp3.RequestBody body = RequestBuilder.toRequestBody(RequestBuilder.toJson(params));
        ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxDeviceApi().confirmExpressOut(body))
                .subscribe(new ApiCallback<ConfirmExpressOutEntity>() {

                    @Override
                    public void onSuccess(ConfirmExpressOutEntity entity) {
                        String roleName = BaseApplication.getInstance().getRoleName();
                        // This follows the same three outcomes as uploadOrders. Only the success
                        // line goes through updateLog; a refusal goes through saveLog.
                        if (entity != null && entity.isIsConfirmSuccess()) {
                            LogFacade.updateLog(context, "派件日志",
                                    "退件操作", roleName + ":" + receiptImg + "确认退件成功:" + order.getExpressNo() + ",格口:" + order.getCellSn());
                            // preSendOrderId is not cleared after a confirmation, so a second call
                            // without a new application sends the same id again.
                            callback.onSuccess("");
                        } else if (entity != null && !entity.isIsConfirmSuccess() && !"".equals(entity.getConfirmMsg())) {
                            LogFacade.saveLog(context, "派件日志",
                                    "确认出库", receiptImg + "确认回收失败,单号:" + order.getExpressNo() + "原因:" + entity.getConfirmMsg());
                            callback.onError(entity.getConfirmMsg());
                        } else {
                            LogFacade.saveLog(context, "接口日志",
                                    "确认出库", receiptImg + "确认退件时接口返回数据异常,单号:" + order.getExpressNo());
                            callback.onError(context.getString(R.string.get_data_exp));
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // As in the other methods, a request failure is logged under the interface
                        // log and msg is passed on; code is not used.
                        LogFacade.saveLog(context, "接口日志",
                                "确认出库", receiptImg + "确认退件时接口请求异常,单号:" + order.getExpressNo());
                        callback.onError(msg);

                    }
                });
    }
}
