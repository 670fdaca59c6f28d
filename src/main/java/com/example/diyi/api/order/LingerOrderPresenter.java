/*
 * Fetches the account's linger orders, submits one of them, and reports cell faults, all as signed
 * JSON requests whose replies go to a Callback2 from the caller. Submitting takes two requests in
 * a row: submitLingerOrder first, then, only if its result flag is true, a status update for the
 * same order with status 26. The caller hears success only when both requests succeed. No request
 * handle is kept, so nothing here can cancel a request once it has been sent.
 */
package com.example.diyi.api.order;

import android.content.Context;

import com.brirafen.dynetlib.http.callback.ApiCallback;
import com.example.diyi.BaseApplication;
import com.example.diyi.net.ApiManager;
import com.example.diyi.net.request.RequestBuilder;
import com.example.diyi.net.request.RequestSigner;
import com.example.diyi.net.request.RequestSigner2;
import com.example.diyi.contract.mail.LingerModel;
import com.example.diyi.data.LogFacade;
import com.example.diyi.net.response.BaseEntity;
import com.example.diyi.net.response.SetCellFaultEntity;
import com.example.diyi.net.response.mail.LingerOrderEntity;
import com.example.diyi.presenter.base.BaseModelImpl;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

public class LingerOrderPresenter extends BaseModelImpl implements LingerModel {

    public LingerOrderPresenter(Context context) {
        super(context);
    }


    @Override
    public void fetchLingerOrders(Callback2<List<LingerOrderEntity>> callback) {
        // Read before the request so the failure log records the account that was active at call
        // time.
        final String account = BaseApplication.getInstance().getAccount();
        String deviceSn = BaseApplication.getInstance().getDeviceSn();
        Map<String, String> params = RequestBuilder.createParams(deviceSn);
        params.put("AccountId", String.valueOf(BaseApplication.getInstance().getAccountId()));
        String deviceModel = BaseApplication.getInstance().getDeviceModel();
        // AccountId is added before signing, so it is part of the signed map that the body is
        // built from.
        RequestSigner.sign(params, deviceModel);
        RequestBody requestBody = RequestBuilder.toRequestBody(RequestBuilder.toJson(params));
        ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxDeviceApi().getLingerOrders(requestBody)).subscribe(new ApiCallback<List<LingerOrderEntity>>() {
            @Override
            public void onSuccess(List<LingerOrderEntity> listEntity) {
                callback.onSuccess(0, listEntity);
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                callback.onError(code, errorMsg);
                // The caller is told first; then the full error message is logged with the
                // account, with no length cut.
                LogFacade.saveLog(context, "接口日志", "揽件列表获取", "操作人:" + account + ",errorMsg: " + errorMsg);
            }
        });
    }

    @Override
    public void submitLinger(LingerOrderEntity lingerOrder, Callback2<String> callback) {
        String deviceSn = BaseApplication.getInstance().getDeviceSn();
        String deviceModel = BaseApplication.getInstance().getDeviceModel();
        Map<String, String> params = RequestBuilder.createParams(deviceSn);
        // Kept final so the nested callback can pass the same order id on to the status update.
        final String postOrderId = lingerOrder.getPostOrderId();
        // Only the order id is sent; no other field of the linger order is read.
        params.put("PostOrderId", postOrderId);
        RequestSigner.sign(params, deviceModel);
        RequestBody body = RequestBuilder.toRequestBody(RequestBuilder.toJson(params));
        ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxDeviceApi().submitLingerOrder(body)).subscribe(new ApiCallback<BaseEntity>() {
            @Override
            public void onSuccess(BaseEntity baseEntity) {
                if (baseEntity.isExcuteResult()) {
                    // The caller's callback is handed on, so its single onSuccess or onError comes
                    // from the status update and not from this reply.
                    updateOrderStatus(postOrderId, callback);
                } else {
                    // A false result ends the flow here, and the status update is never sent.
                    callback.onError(0, baseEntity.getExcuteMsg());
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                // The transport code is replaced by 0, as it is in the status update below.
                callback.onError(0, errorMsg);
            }
        });
    }

    /**
     * Second step of submitLinger: it marks the order with status 26, sends the poster account and
     * account id along, and reports the update's message to the callback.
     */
    private void updateOrderStatus(String postOrderId, Callback2<String> callback) {
        String deviceSn = BaseApplication.getInstance().getDeviceSn();
        String deviceModel = BaseApplication.getInstance().getDeviceModel();
        Map<String, String> params = RequestBuilder.createParams(deviceSn);
        params.put("PostOrderId", postOrderId);
        params.put("PosterPhone", BaseApplication.getInstance().getAccount());
        params.put("AccountId", String.valueOf(BaseApplication.getInstance().getAccountId()));
        // The status is put as the string "26", because the map holds only strings.
        params.put("Status", "26");
        RequestSigner.sign(params, deviceModel);
        RequestBody body = RequestBuilder.toRequestBody(RequestBuilder.toJson(params));
        ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxDeviceApi().updatePostOrderStatus(body)).subscribe(new ApiCallback<BaseEntity>() {
            @Override
            public void onSuccess(BaseEntity entity) {
                if (entity.isExcuteResult()) {
                    callback.onSuccess(0, entity.getExcuteMsg());
                } else {
                    callback.onError(0, entity.getExcuteMsg());
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                callback.onError(0, errorMsg);
            }
        });
    }

    @Override
    public void updateLinger(String cellSn, String remark, Callback2<String> callback) {
        // Reports a cell fault, built on an Object-valued map and RequestSigner2 rather than the
        // String map used above.
        Map<String, Object> params = RequestBuilder.createObjectParams(BaseApplication.getInstance().getDeviceSn());
        params.put("CellSn", cellSn);
        params.put("Remark", remark);
        RequestSigner2.sign(params, BaseApplication.getInstance().getDeviceModel());
        RequestBody body = RequestBuilder.toRequestBody(RequestBuilder.toJson(params));
        ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxDeviceApi().setCellFault(body)).subscribe(new ApiCallback<SetCellFaultEntity>() {
            @Override
            public void onSuccess(SetCellFaultEntity entity) {
                // A false set flag goes to onError with code 0 and the server's message, even
                // though the request itself succeeded.
                if (entity.isIsSetSuccess()) {
                    callback.onSuccess(0, entity.getSetMsg());
                } else {
                    callback.onError(0, entity.getSetMsg());
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                // Here the transport code is passed through unchanged.
                callback.onError(code, errorMsg);
            }
        });
    }
}
