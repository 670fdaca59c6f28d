/*
 * Handles the pickup side of the mail flow: fetching the order QR code, looking up a pickup by
 * password, confirming it by waybill, marking a cell faulty, and pushing a pickup result with
 * Success false. Each method reads the device serial and model from BaseApplication, builds a
 * parameter map keyed by the serial, signs it, turns it into JSON and posts it through the
 * box-device API. The reply then goes to a Callback2. String-map calls use RequestSigner and
 * Object-map calls use RequestSigner2. Failures are written to the send log in every method except
 * confirmPickUp.
 */
package com.example.diyi.api.order;

import android.content.Context;

import com.brirafen.dynetlib.http.callback.ApiCallback;
import com.example.diyi.BaseApplication;
import com.example.diyi.contract.mail.PostPickUpModel;
import com.example.diyi.data.LogFacade;
import com.example.diyi.net.ApiManager;
import com.example.diyi.net.request.RequestBuilder;
import com.example.diyi.net.request.RequestSigner;
import com.example.diyi.net.request.RequestSigner2;
import com.example.diyi.net.response.BaseEntity;
import com.example.diyi.net.response.SetCellFaultEntity;
import com.example.diyi.net.response.mail.MailQrCodeEntity;
import com.example.diyi.net.response.mail.PostPickUpEntity;
import com.example.diyi.presenter.base.BaseModelImpl;

import java.util.Map;

import okhttp3.RequestBody;

public class MailPickupApi extends BaseModelImpl implements PostPickUpModel {

    public MailPickupApi(Context context) {
        super(context);
    }

    @Override
    public void fetchQrCode(final Callback2<MailQrCodeEntity> callback) {
        String deviceNo = BaseApplication.getInstance().getDeviceSn();
        String deviceType = BaseApplication.getInstance().getDeviceModel();

        Map<String, String> params = RequestBuilder.createParams(deviceNo);
        // Signing can follow createParams directly because this request adds no fields of its own.
        RequestSigner.sign(params, deviceType);

        String json = RequestBuilder.toJson(params);
        RequestBody body = RequestBuilder.toRequestBody(json);

        ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxDeviceApi().getMailQrCode(body))
                .subscribe(new ApiCallback<MailQrCodeEntity>() {
                    @Override
                    public void onSuccess(MailQrCodeEntity entity) {
                        callback.onSuccess(0, entity);
                    }

                    @Override
                    public void onError(int i, String s) {
                        LogFacade.saveLog(MailPickupApi.this.context, "寄件日志", "用户寄件", "获取小程序下单码接口异常,errorMsg:" + s);
                        callback.onError(0, s);
                    }
                });
    }

    @Override
    public void queryPickUp(String code, final Callback2<PostPickUpEntity> callback) {
        String deviceNo = BaseApplication.getInstance().getDeviceSn();
        String deviceType = BaseApplication.getInstance().getDeviceModel();

        Map<String, String> params = RequestBuilder.createParams(deviceNo);
        // The code the user enters travels as PickPassword. Any reply counts as success here, so
        // the caller must read PostPickUpEntity to learn whether the code matched.
        params.put("PickPassword", code);
        RequestSigner.sign(params, deviceType);

        String json = RequestBuilder.toJson(params);
        RequestBody body = RequestBuilder.toRequestBody(json);

        ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxDeviceApi().postPickUp(body))
                .subscribe(new ApiCallback<PostPickUpEntity>() {
                    @Override
                    public void onSuccess(PostPickUpEntity entity) {
                        callback.onSuccess(0, entity);
                    }

                    @Override
                    public void onError(int i, String s) {
                        LogFacade.saveLog(MailPickupApi.this.context, "寄件日志", "用户寄件", "取件接口异常,errorMsg:" + s);
                        callback.onError(0, s);
                    }
                });
    }

    @Override
    public void confirmPickUp(String waybill, final Callback2<BaseEntity> callback) {
        String deviceNo = BaseApplication.getInstance().getDeviceSn();
        String deviceType = BaseApplication.getInstance().getDeviceModel();

        Map<String, String> params = RequestBuilder.createParams(deviceNo);
        // Keys the request on the waybill as ExpressNumber. On failure this method writes no log
        // and just reports code 0.
        params.put("ExpressNumber", waybill);
        RequestSigner.sign(params, deviceType);

        String json = RequestBuilder.toJson(params);

        RequestBody body = RequestBuilder.toRequestBody(json);
        ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxDeviceApi()
                .finishPickUp(body))
                .subscribe(new ApiCallback<BaseEntity>() {
                    @Override
                    public void onSuccess(BaseEntity entity) {
                        callback.onSuccess(0, entity);
                    }

                    @Override
                    public void onError(int i, String s) {
                        callback.onError(0, s);
                    }
                });
    }

    @Override
    public void verifyPickUpCode(String boxNo, String cellNo, final Callback2<String> callback) {
        // Reads the serial and model inline instead of into locals. The request is built like
        // CellFaultApi.submitCellFault: boxNo as CellSn, cellNo as Remark.
        Map<String, Object> params = RequestBuilder.createObjectParams(BaseApplication.getInstance().getDeviceSn());
        params.put("CellSn", boxNo);
        params.put("Remark", cellNo);

        RequestSigner2.sign(params, BaseApplication.getInstance().getDeviceModel());

        String json = RequestBuilder.toJson(params);
        RequestBody body = RequestBuilder.toRequestBody(json);

        ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxDeviceApi().setCellFault(body))
                .subscribe(new ApiCallback<SetCellFaultEntity>() {
                    @Override
                    public void onSuccess(SetCellFaultEntity entity) {
                        // isIsSetSuccess turns the reply into success or error, and the caller
                        // receives only SetMsg in both cases.
                        if (entity.isIsSetSuccess()) {
                            callback.onSuccess(0, entity.getSetMsg());
                        } else {
                            callback.onError(0, entity.getSetMsg());
                        }
                    }

                    @Override
                    public void onError(int i, String s) {
                        LogFacade.saveLog(MailPickupApi.this.context, "寄件日志", "用户寄件", "设置格口故障接口异常,errorMsg:" + s);
                        // The transport code i is kept here, while the other methods in this class
                        // report 0 on failure.
                        callback.onError(i, s);
                    }
                });
    }

    @Override
    public void cancelPickUp(String cellNo, final Callback2<BaseEntity> callback) {
        String deviceNo = BaseApplication.getInstance().getDeviceSn();
        String deviceType = BaseApplication.getInstance().getDeviceModel();

        Map<String, Object> params = RequestBuilder.createObjectParams(deviceNo);
        // BizType 1 with Success false. AdvertisementApi.uploadMailImage sends the same BizType
        // and BizId with Success true, so the Success flag is the only difference between the two
        // reports.
        params.put("BizType", 1);
        params.put("BizId", cellNo);
        params.put("Success", false);

        // Signing comes after all three fields are set, so Success is part of the signed map that
        // becomes the body.
        RequestSigner2.sign(params, deviceType);

        String json = RequestBuilder.toJson(params);
        RequestBody body = RequestBuilder.toRequestBody(json);

        ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxDeviceApi()
                .syncBizResult(body))
                .subscribe(new ApiCallback<BaseEntity>() {
                    @Override
                    public void onSuccess(BaseEntity entity) {
                        // The entity is relayed without checking any result flag inside it.
                        callback.onSuccess(0, entity);
                    }

                    @Override
                    public void onError(int i, String s) {
                        LogFacade.saveLog(MailPickupApi.this.context, "寄件日志", "用户寄件", "取件状态推送接口异常,errorMsg:" + s);
                        callback.onError(0, s);
                    }
                });
    }
}
