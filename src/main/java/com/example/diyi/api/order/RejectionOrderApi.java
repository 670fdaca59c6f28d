/*
 * Fetches the list of rejection orders for the signed-in account and lets the caller drop the
 * pending request. fetchRejections stores its subscriber in orderListCall so that clearRejectCache
 * can call cancel on it and then set the field to null. baseCall is cleared the same way. The list
 * reaches the caller unchanged, and failures also go to the interface log with the account name.
 */
package com.example.diyi.api.order;

import android.content.Context;

import com.brirafen.dynetlib.http.callback.ApiCallback;
import com.example.diyi.BaseApplication;
import com.example.diyi.contract.mail.RejectModel;
import com.example.diyi.data.LogFacade;
import com.example.diyi.net.ApiManager;
import com.example.diyi.net.request.RequestBuilder;
import com.example.diyi.net.request.RequestSigner;
import com.example.diyi.net.response.BaseEntity;
import com.example.diyi.net.response.mail.RejectionOrderEntity;
import com.example.diyi.presenter.base.BaseModelImpl;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

public class RejectionOrderApi extends BaseModelImpl implements RejectModel {

    /**
     * Holds the latest list subscriber. Each fetch overwrites it, so clearRejectCache can cancel
     * only the most recent one.
     */
    private ApiCallback<List<RejectionOrderEntity>> orderListCall;
    private ApiCallback<BaseEntity> baseCall;

    public RejectionOrderApi(Context context) {
        super(context);
    }

    @Override
    public void clearRejectCache() {

        if (orderListCall != null) {
            orderListCall.cancel();
        }

        // Setting the field to null after cancel means a second clearRejectCache call finds
        // nothing left to cancel.
        orderListCall = null;

        if (baseCall != null) {
            baseCall.cancel();
        }

        baseCall = null;

    }

    @Override
    public void fetchRejections(String waybill, final Callback2<List<RejectionOrderEntity>> callback) {
        // account is used only in the failure log text; the request itself is keyed by AccountId.
        String account = BaseApplication.getInstance().getAccount();
        String deviceNo = BaseApplication.getInstance().getDeviceSn();
        String deviceType = BaseApplication.getInstance().getDeviceModel();

        Map<String, String> params = RequestBuilder.createParams(deviceNo);
        // getAccountId is turned into a String because this map holds only String values.
        params.put("AccountId", String.valueOf(BaseApplication.getInstance().getAccountId()));
        RequestSigner.sign(params, deviceType);

        final String json = RequestBuilder.toJson(params);
        final RequestBody body = RequestBuilder.toRequestBody(json);

        ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxDeviceApi().getRejectionOrders(body))
                .subscribe(orderListCall = new ApiCallback<List<RejectionOrderEntity>>() {
                    @Override
                    public void onSuccess(List<RejectionOrderEntity> result) {
                        callback.onSuccess(0, result);
                    }

                    @Override
                    public void onError(int i, String s) {
                        // The transport code i reaches the caller unchanged, and the log entry is
                        // written after the callback returns.
                        callback.onError(i, s);
                        LogFacade.saveLog(RejectionOrderApi.this.context, "接口日志", "揽件列表获取", "操作人:" + account + ",errorMsg: " + s);
                    }
                });
    }


}
