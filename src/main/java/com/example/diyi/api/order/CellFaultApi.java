/*
 * Reports a cell fault and syncs a business result to the server for the mail flow. Both methods
 * build an Object map keyed by the device serial, sign it with RequestSigner2, turn it into JSON
 * and post it through the box-device API. The entity then goes to the caller with code 0. Neither
 * method checks result flags in the reply, so the caller must inspect SetCellFaultEntity or
 * BaseEntity itself. Transport errors are written to the send log before the caller is told.
 */
package com.example.diyi.api.order;

import android.content.Context;

import com.brirafen.dynetlib.http.callback.ApiCallback;
import com.example.diyi.BaseApplication;
import com.example.diyi.contract.mail.SetCellFaultModel;
import com.example.diyi.data.LogFacade;
import com.example.diyi.net.ApiManager;
import com.example.diyi.net.request.RequestBuilder;
import com.example.diyi.net.request.RequestSigner2;
import com.example.diyi.net.response.BaseEntity;
import com.example.diyi.net.response.SetCellFaultEntity;
import com.example.diyi.presenter.base.BaseModelImpl;

import java.util.Map;

import okhttp3.RequestBody;

public class CellFaultApi extends BaseModelImpl implements SetCellFaultModel {

    public CellFaultApi(Context context) {
        super(context);
    }

    @Override
    public void submitCellFault(String boxNo, String cellNo, final Callback2<SetCellFaultEntity> callback) {

        String deviceNo = BaseApplication.getInstance().getDeviceSn();
        String deviceType = BaseApplication.getInstance().getDeviceModel();

        Map<String, Object> params = RequestBuilder.createObjectParams(deviceNo);
        // The boxNo argument goes under CellSn and cellNo under Remark.
        // CellFaultStatusApi.sendPostOrder and MailPickupApi.verifyPickUpCode map their arguments
        // to setCellFault the same way.
        params.put("CellSn", boxNo);
        params.put("Remark", cellNo);

        // RequestSigner2 pairs with the Object map; the String-map calls elsewhere use
        // RequestSigner. It runs after the fields are set and before toJson, so its changes reach
        // the body.
        RequestSigner2.sign(params, deviceType);

        String json = RequestBuilder.toJson(params);

        RequestBody body = RequestBuilder.toRequestBody(json);

        ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxDeviceApi().setCellFault(body))
                .subscribe(new ApiCallback<SetCellFaultEntity>() {
                    @Override
                    public void onSuccess(SetCellFaultEntity entity) {
                        // Even when the entity's isIsSetSuccess is false, this still counts as
                        // success; callers that care must read the flag.
                        callback.onSuccess(0, entity);
                    }

                    @Override
                    public void onError(int i, String s) {
                        LogFacade.saveLog(CellFaultApi.this.context, "寄件日志", "用户寄件", "上报格口故障接口异常errorMsg:" + s);
                        callback.onError(0, s);
                    }
                });
    }

    @Override
    public void fetchCellFault(String cellNo, final Callback2<BaseEntity> callback) {

        String deviceNo = BaseApplication.getInstance().getDeviceSn();
        String deviceType = BaseApplication.getInstance().getDeviceModel();

        Map<String, Object> params = RequestBuilder.createObjectParams(deviceNo);
        // This sends rather than reads: it posts to syncBizResult with BizType 4 and Success true,
        // and the cellNo becomes the BizId.
        params.put("BizType", 4);
        params.put("BizId", cellNo);
        params.put("Success", true);

        RequestSigner2.sign(params, deviceType);

        String json = RequestBuilder.toJson(params);
        RequestBody body = RequestBuilder.toRequestBody(json);

        ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxDeviceApi()
                .syncBizResult(body))
                .subscribe(new ApiCallback<BaseEntity>() {
                    @Override
                    public void onSuccess(BaseEntity entity) {
                        callback.onSuccess(0, entity);
                    }

                    @Override
                    public void onError(int i, String s) {
                        // Failures are logged first and then reported with code 0, whatever code
                        // arrived in i.
                        LogFacade.saveLog(CellFaultApi.this.context, "寄件日志", "用户寄件", "同步寄件完成取消寄件,异常:" + s);
                        callback.onError(0, s);
                    }
                });
    }
}
