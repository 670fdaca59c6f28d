/*
 * Queries the server for one page of collection log records and hands the result to a LogCallback.
 * The filter arguments are packed into a string map keyed by the device serial, signed with the
 * device model, serialized to a JSON request body and sent through the box device API. The
 * subscribed ApiCallback turns a non-null entity into onSuccess, and turns both a null entity and
 * a transport error into onFailure with a message.
 */
package com.example.diyi.api.pickup;

import android.content.Context;

import com.brirafen.dynetlib.http.callback.ApiCallback;
import com.brirafen.jd.R;
import com.example.diyi.BaseApplication;
import com.example.diyi.contract.CollectLogModel;
import com.example.diyi.presenter.base.BaseModelImpl;
import com.example.diyi.net.ApiManager;
import com.example.diyi.net.request.RequestBuilder;
import com.example.diyi.net.request.RequestSigner;
import com.example.diyi.net.response.mail.CollectLogEntity;
import com.example.diyi.util.DateUtil;

import java.util.Map;

import okhttp3.RequestBody;

public class CollectLogModelImpl extends BaseModelImpl implements CollectLogModel {

    public CollectLogModelImpl(Context context) {
        super(context);
    }

    @Override
    public void requestCollectLog(String expressNumber,
                                  String senderName,
                                  String postManPhone,
                                  long orderDateStart,
                                  long orderDateEnd,
                                  int orderStatusId,
                                  int pageIndex,
                                  int pageCount,
                                  final LogCallback<CollectLogEntity> callback) {
        String deviceSn = BaseApplication.getInstance().getDeviceSn();
        // Every value goes in as a string: the two long timestamps via DateUtil.formatTime and the
        // three ints via String.valueOf, so a pageIndex of 2 is sent as "2".
        Map<String, String> params = RequestBuilder.createParams(deviceSn);
        params.put("ExpressNumber", expressNumber);
        params.put("OrderDateStart", DateUtil.formatTime(orderDateStart));
        params.put("OrderDateEnd", DateUtil.formatTime(orderDateEnd));
        params.put("SenderName", senderName);
        params.put("PostManPhone", postManPhone);
        params.put("OrderStatusId", String.valueOf(orderStatusId));
        params.put("PageIndex", String.valueOf(pageIndex));
        params.put("PageCount", String.valueOf(pageCount));
        // The map is signed only after every filter field is in it, and before it is turned into
        // JSON.
        RequestSigner.sign(params, BaseApplication.getInstance().getDeviceModel());
        RequestBody requestBody = RequestBuilder.toRequestBody(RequestBuilder.toJson(params));
        ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxDeviceApi().queryCollectLog(requestBody))
                .subscribe(new ApiCallback<CollectLogEntity>() {
                    @Override
                    public void onSuccess(CollectLogEntity successData) {
                        // A successful call with an empty body still reports failure, using the
                        // get_data_exp string resource as the message.
                        if (successData != null) {
                            callback.onSuccess(successData);
                        } else {
                            callback.onFailure(context.getString(R.string.get_data_exp));
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        // The error code is dropped; only the message reaches the caller.
                        callback.onFailure(errorMsg);
                    }
                });
    }
}
