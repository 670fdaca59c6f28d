/*
 * Sends a batch of SMS orders and searches user order SMS records, both as signed JSON requests
 * built from the device serial and model. sendSmsList encodes the list into one SmsLists string
 * field and checks the server's execute result, while querySmsInfo forwards the returned list
 * unchanged. Network errors reach the caller only as an empty message, and the detail is kept in
 * the interface log.
 */
package com.example.diyi.api.pickup;

import android.content.Context;

import com.example.diyi.BaseApplication;
import com.example.diyi.presenter.base.BaseModelImpl;
import com.example.diyi.contract.SmsModel;
import com.example.diyi.data.LogFacade;
import com.example.diyi.net.ApiManager;
import com.example.diyi.net.request.RequestBuilder;
import com.example.diyi.net.request.RequestSigner;
import com.example.diyi.net.response.BaseEntity;
import com.example.diyi.net.response.pickup.UserOrderSmsInfo;
import com.example.diyi.service.data.remote.JsonSerializer;
import com.brirafen.dynetlib.http.callback.ApiCallback;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

public class UserOrderSmsApi extends BaseModelImpl
        implements SmsModel {

    public UserOrderSmsApi(Context context) {
        super(context);
    }

    @Override
    public void sendSmsList(List<UserOrderSmsInfo> sendList, final Callback2<BaseEntity> callback) {
        String deviceSn = BaseApplication.getInstance().getDeviceSn();

        Map<String, String> parameters = RequestBuilder.createParams(deviceSn);
        // The whole list is turned by JsonSerializer into a single string value, since the
        // parameter map holds strings only.
        parameters.put("SmsLists", JsonSerializer.encodeSmsOrders(sendList));

        RequestSigner.sign(parameters, BaseApplication.getInstance().getDeviceModel());
        RequestBody body = RequestBuilder.toRequestBody(RequestBuilder.toJson(parameters));

        ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxUserApi().sendSms(body))
                .subscribe(new ApiCallback<BaseEntity>() {
                    @Override
                    public void onSuccess(BaseEntity entity) {

                        // A false execute result is a refusal and passes the server's message on;
                        // only a true one delivers the entity.
                        if (entity.isExcuteResult()) {
                            callback.onSuccess(entity);
                        } else {
                            callback.onFailure(entity.getExcuteMsg());
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // The caller gets an empty message here; the error text goes only to the
                        // log, whose label names a status query.
                        callback.onFailure("");

                        LogFacade.saveLog(context, "接口日志", "短信状态查询", "errorMsg: " + msg);
                    }
                });
    }

    @Override
    public void querySmsInfo(String keyword, final Callback2<List<UserOrderSmsInfo>> callback) {
        String deviceSn = BaseApplication.getInstance().getDeviceSn();
        String deviceModel = BaseApplication.getInstance().getDeviceModel();

        Map<String, String> parameters = RequestBuilder.createParams(deviceSn);
        // SeachKey is the field name as sent; the keyword is passed as given, with no check for
        // null or empty.
        parameters.put("SeachKey", keyword);

        RequestSigner.sign(parameters, deviceModel);
        RequestBody body = RequestBuilder.toRequestBody(RequestBuilder.toJson(parameters));

        ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxDeviceApi().queryUserOrderSms(body))
                .subscribe(new ApiCallback<List<UserOrderSmsInfo>>() {
                    @Override
                    public void onSuccess(List<UserOrderSmsInfo> entity) {
                        // The list is handed over as received, with no filtering.
                        callback.onSuccess(entity);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        callback.onFailure("");

                        LogFacade.saveLog(context, "接口日志", "用户订单查询", "errorMsg: " + msg);
                    }
                });
    }
}
