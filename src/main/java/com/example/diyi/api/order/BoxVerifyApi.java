/*
 * Asks the server whether a sender may cancel a mail order or reopen its cell, using the order id
 * and the phone digits the user typed. The device serial and model from BaseApplication key and
 * sign the request. The reply's ExcuteResult flag, not transport success alone, decides whether
 * the caller gets onSuccess or onError. Every outcome is also written to the send log with the
 * waybill in the text.
 */
package com.example.diyi.api.order;

import android.content.Context;

import com.brirafen.dynetlib.http.callback.ApiCallback;
import com.example.diyi.BaseApplication;
import com.example.diyi.contract.mail.MailCheckModel;
import com.example.diyi.data.LogFacade;
import com.example.diyi.net.ApiManager;
import com.example.diyi.net.request.RequestBuilder;
import com.example.diyi.net.request.RequestSigner;
import com.example.diyi.net.response.BaseEntity;
import com.example.diyi.presenter.base.BaseModelImpl;

import java.util.Map;

import okhttp3.RequestBody;

public class BoxVerifyApi extends BaseModelImpl implements MailCheckModel {

    public BoxVerifyApi(Context context) {
        super(context);
    }

    @Override
    public void checkMailCode(String orderId, final String waybill, String mobile, final Callback2<BaseEntity> callback) {
        String deviceNo = BaseApplication.getInstance().getDeviceSn();
        String deviceType = BaseApplication.getInstance().getDeviceModel();

        Map<String, String> params = RequestBuilder.createParams(deviceNo);
        params.put("PostOrderId", orderId);
        // mobile is sent as SendPhoneFour exactly as given; this method does not trim or check it.
        params.put("SendPhoneFour", mobile);

        // Signing comes after both fields are added and before serialization, so the signed map is
        // the one that becomes the body.
        RequestSigner.sign(params, deviceType);

        String json = RequestBuilder.toJson(params);
        RequestBody body = RequestBuilder.toRequestBody(json);

        ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxDeviceApi().verifySenderPhone(body))
                .subscribe(new ApiCallback<BaseEntity>() {
                    @Override
                    public void onSuccess(BaseEntity entity) {
                        // A reply can arrive fine and still report failure. Success goes to
                        // updateLog after the caller is told. Failure passes ExcuteMsg as the
                        // error text and goes to saveLog instead.
                        if (entity.isExcuteResult()) {
                            callback.onSuccess(0, entity);
                            LogFacade.updateLog(BoxVerifyApi.this.context, "寄件日志", "用户寄件",
                                    "运单号:" + waybill + "操作取消订单或重新开箱校验成功");
                        } else {
                            callback.onError(0, entity.getExcuteMsg());
                            LogFacade.saveLog(BoxVerifyApi.this.context, "寄件日志", "用户寄件",
                                    "运单号:" + waybill + "操作取消订单或重新开箱校验接口异常,errorMsg:" + entity.getExcuteMsg());
                        }
                    }

                    @Override
                    public void onError(int i, String s) {
                        // Transport failures are logged before the caller hears of them and always
                        // reach it with code 0.
                        LogFacade.saveLog(BoxVerifyApi.this.context, "寄件日志", "用户寄件",
                                "运单号:" + waybill + "操作取消订单或重新开箱校验接口异常,errorMsg:" + s);
                        callback.onError(0, s);
                    }
                });
    }
}
