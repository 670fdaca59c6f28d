/*
 * Groups three order calls behind PostOrderModel: marking a cell as faulty, and checking or
 * removing a post order. sendPostOrder signs an Object map with RequestSigner2 and posts to
 * setCellFault; the reply's isIsSetSuccess flag picks success or error, with SetMsg as the text.
 * checkPostOrder and removePostOrder sign a String map with RequestSigner, and the reply's
 * ExcuteResult decides the outcome, with ExcuteMsg as the text on failure. None of the calls log
 * anything, and the class keeps no state between calls.
 */
package com.example.diyi.api.order;

import android.content.Context;

import com.brirafen.dynetlib.http.callback.ApiCallback;
import com.example.diyi.BaseApplication;
import com.example.diyi.contract.mail.PostOrderModel;
import com.example.diyi.net.ApiManager;
import com.example.diyi.net.request.RequestBuilder;
import com.example.diyi.net.request.RequestSigner;
import com.example.diyi.net.request.RequestSigner2;
import com.example.diyi.net.response.BaseEntity;
import com.example.diyi.net.response.SetCellFaultEntity;
import com.example.diyi.presenter.base.BaseModelImpl;

import java.util.Map;

import okhttp3.RequestBody;

public class CellFaultStatusApi extends BaseModelImpl implements PostOrderModel {

    public CellFaultStatusApi(Context context) {
        super(context);
    }

    @Override
    public void sendPostOrder(String boxNo, String cellNo, final Callback2<String> callback) {
        String deviceNo = BaseApplication.getInstance().getDeviceSn();
        String deviceType = BaseApplication.getInstance().getDeviceModel();

        Map<String, Object> params = RequestBuilder.createObjectParams(deviceNo);
        params.put("CellSn", boxNo);
        params.put("Remark", cellNo);

        RequestSigner2.sign(params, deviceType);

        String json = RequestBuilder.toJson(params);

        RequestBody body = RequestBuilder.toRequestBody(json);

        ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxDeviceApi().setCellFault(body))
                .subscribe(new ApiCallback<SetCellFaultEntity>() {
                    @Override
                    public void onSuccess(SetCellFaultEntity entity) {
                        // Example: a reply with isIsSetSuccess true gives onSuccess(0, SetMsg);
                        // false gives onError(0, SetMsg), so the same field carries both kinds of
                        // message.
                        if (entity.isIsSetSuccess()) {
                            callback.onSuccess(0, entity.getSetMsg());
                        } else {
                            callback.onError(0, entity.getSetMsg());
                        }
                    }

                    @Override
                    public void onError(int i, String s) {
                        // Unlike the other failure paths in this class, the transport code i is
                        // passed on unchanged. A caller sees that code here, but 0 when the server
                        // rejects the request.
                        callback.onError(i, s);
                    }
                });
    }

    @Override
    public void checkPostOrder(String id, final Callback2<BaseEntity> callback) {
        String deviceNo = BaseApplication.getInstance().getDeviceSn();
        String deviceType = BaseApplication.getInstance().getDeviceModel();

        // The order calls use a String map with RequestSigner, while the setCellFault call above
        // uses an Object map with RequestSigner2; each map type is paired with its own signer.
        Map<String, String> params = RequestBuilder.createParams(deviceNo);
        params.put("PostOrderId", id);

        RequestSigner.sign(params, deviceType);

        String json = RequestBuilder.toJson(params);
        RequestBody body = RequestBuilder.toRequestBody(json);

        ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxDeviceApi()
                .checkPostOrder(body))
                .subscribe(new ApiCallback<BaseEntity>() {
                    @Override
                    public void onSuccess(BaseEntity entity) {
                        // ExcuteResult false means the server answered but refused. It becomes
                        // onError with ExcuteMsg and code 0, the same code a transport failure
                        // gets.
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
    public void removePostOrder(String id, final Callback2<BaseEntity> callback) {
        String deviceNo = BaseApplication.getInstance().getDeviceSn();
        String deviceType = BaseApplication.getInstance().getDeviceModel();

        Map<String, String> params = RequestBuilder.createParams(deviceNo);
        params.put("PostOrderId", id);

        RequestSigner.sign(params, deviceType);

        String json = RequestBuilder.toJson(params);

        RequestBody body = RequestBuilder.toRequestBody(json);

        // removePostOrder mirrors checkPostOrder except for the endpoint: only the success flag
        // and its message decide which callback fires.
        ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxDeviceApi().removePostOrder(body))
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
                        callback.onError(0, s);
                    }
                });
    }
}
