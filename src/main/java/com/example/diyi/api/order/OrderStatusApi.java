/*
 * Updates and checks a post order's status on the server, and forwards a box command locally.
 * submitMailBase and fetchMailBase each build a signed String map keyed by the device serial and
 * post it. The reply's ExcuteResult then picks the caller's onSuccess or onError, always with code
 * 0. recordMailEvent skips the network and only posts an EventBus event. The class keeps no state
 * and writes no logs.
 */
package com.example.diyi.api.order;

import android.content.Context;

import com.brirafen.dynetlib.http.callback.ApiCallback;
import com.example.diyi.BaseApplication;
import com.example.diyi.contract.mail.MailCommonModel;
import com.example.diyi.net.ApiManager;
import com.example.diyi.net.request.RequestBuilder;
import com.example.diyi.net.request.RequestSigner;
import com.example.diyi.net.response.BaseEntity;
import com.example.diyi.presenter.base.BaseModelImpl;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

import com.example.diyi.event.BoxCommandEvent;
import okhttp3.RequestBody;

public class OrderStatusApi extends BaseModelImpl implements MailCommonModel {

    public OrderStatusApi(Context context) {
        super(context);
    }

    @Override
    public void submitMailBase(String orderId, String waybill, final Callback2<BaseEntity> callback) {

        String deviceNo = BaseApplication.getInstance().getDeviceSn();
        String deviceType = BaseApplication.getInstance().getDeviceModel();

        Map<String, String> params = RequestBuilder.createParams(deviceNo);
        // Status is always the string "2"; this method gives the caller no way to send another
        // value.
        params.put("Status", "2");
        params.put("PostOrderId", orderId);
        // The waybill argument is sent under CellSN, next to the order id.
        params.put("CellSN", waybill);

        // Signing runs once all three fields are in the map, so they are all covered by whatever
        // the signer adds before toJson.
        RequestSigner.sign(params, deviceType);

        String json = RequestBuilder.toJson(params);
        RequestBody body = RequestBuilder.toRequestBody(json);

        ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxDeviceApi().updatePostOrderStatus(body))
                .subscribe(new ApiCallback<BaseEntity>() {
                    @Override
                    public void onSuccess(BaseEntity entity) {
                        // A reply that arrives but has ExcuteResult false still goes to onError,
                        // with ExcuteMsg as the text.
                        if (entity.isExcuteResult()) {
                            callback.onSuccess(0, entity);
                        } else {
                            callback.onError(0, entity.getExcuteMsg());
                        }
                    }

                    @Override
                    public void onError(int i, String s) {
                        callback.onError(0, s);
                    }
                });
    }

    @Override
    public void fetchMailBase(String invoiceNo, final Callback2<BaseEntity> callback) {

        String deviceNo = BaseApplication.getInstance().getDeviceSn();
        String deviceType = BaseApplication.getInstance().getDeviceModel();

        Map<String, String> params = RequestBuilder.createParams(deviceNo);
        // invoiceNo travels as PostOrderId to checkPostOrder, the same request
        // CellFaultStatusApi.checkPostOrder makes, and the result is handled the same way.
        params.put("PostOrderId", invoiceNo);

        RequestSigner.sign(params, deviceType);

        String json = RequestBuilder.toJson(params);
        RequestBody body = RequestBuilder.toRequestBody(json);

        ApiManager.extractWithSchedulers(ApiManager.getInstance()
                .getBoxDeviceApi().checkPostOrder(body))
                .subscribe(new ApiCallback<BaseEntity>() {
                    @Override
                    public void onSuccess(BaseEntity entity) {
                        if (entity.isExcuteResult()) {
                            callback.onSuccess(0, entity);
                        } else {
                            callback.onError(0, entity.getExcuteMsg());
                        }
                    }

                    @Override
                    public void onError(int i, String s) {
                        // Transport failures lose their original code; the caller always sees 0.
                        callback.onError(0, s);
                    }
                });
    }

    @Override
    public void recordMailEvent(int boxNo, int cellNo, String orderNo) {
        // Posts the same event as AdvertisementApi.saveMailImage with the same fixed values;
        // nothing is sent to the server.
        EventBus.getDefault().post(new BoxCommandEvent(1000, orderNo, 1, boxNo, cellNo));
    }
}
