/*
 * Reports a faulty storage cell and confirms a password pickup against the remote API, and hands
 * box commands to EventBus. The two network methods follow the same path: start a parameter map
 * from the device serial, add their own fields, sign it with the device model through
 * RequestSigner2, serialize it to a JSON request body and subscribe an ApiCallback. That callback
 * turns the server's success flag into callback2.onSuccess or onFailure and passes the server's
 * message either way. The class keeps no state between calls.
 */
package com.example.diyi.api.pickup;

import android.content.Context;

import com.example.diyi.BaseApplication;
import com.example.diyi.presenter.base.BaseModelImpl;
import com.example.diyi.contract.ContextModel;
import com.example.diyi.domain.Box;
import com.example.diyi.net.ApiManager;
import com.example.diyi.net.request.RequestBuilder;
import com.example.diyi.net.request.RequestSigner2;
import com.example.diyi.net.response.SetCellFaultEntity;
import com.example.diyi.net.response.pickup.ConfirmExpressOutByPasswordEntity;
import com.brirafen.dynetlib.http.callback.ApiCallback;
import com.example.diyi.event.BoxCommandEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

import okhttp3.RequestBody;

public class CellFaultModel extends BaseModelImpl implements ContextModel {

    public CellFaultModel(Context context) {
        super(context);
    }

    @Override
    public void startService(Context context, int userType) {
    }

    @Override
    public void bindBox(Box box, String error) {
        // No network traffic happens here: a BoxCommandEvent carrying the error text and the box's
        // desk number and desk address box number is posted for whatever EventBus subscriber
        // handles it.
        EventBus.getDefault().post(new BoxCommandEvent(1000, error, 0, box.getDeskNo(), box.getDeskAddressBoxNo()));
    }

    @Override
    public void checkBox(String code, String info, final Callback2 callback2) {

        String sn = BaseApplication.getInstance().getDeviceSn();
        String model = BaseApplication.getInstance().getDeviceModel();
        Map map = RequestBuilder.createObjectParams(sn);
        map.put("CellSn", code);
        map.put("Remark", info);

        // Signing comes after the last put so the map is complete when it is signed; a field added
        // after this call would not be part of what sign sees.
        RequestSigner2.sign(map, model);
        RequestBody json = RequestBuilder.toRequestBody(RequestBuilder.toJson(map));

        ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxDeviceApi().setCellFault(json)).subscribe(new ApiCallback<SetCellFaultEntity>() {
            @Override
            public void onSuccess(SetCellFaultEntity entity) {
                // A response that arrives still carries its own outcome. isIsSetSuccess picks the
                // branch, and getSetMsg is passed to the caller in both branches.
                if (entity.isIsSetSuccess()) {
                    callback2.onSuccess(entity.getSetMsg());
                } else {
                    callback2.onFailure(entity.getSetMsg());
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // The transport error code is dropped; only the message reaches callback2.
                callback2.onFailure(errorMsg);
            }
        });
    }

    @Override
    public void queryBox(String phone, String orderId, final Callback2 callback2) {

        String sn = BaseApplication.getInstance().getDeviceSn();
        String model = BaseApplication.getInstance().getDeviceModel();
        Map map = RequestBuilder.createObjectParams(sn);
        // The phone argument is sent under the Password key, next to the pre-send order id.
        map.put("Password", phone);
        map.put("PreSendOrderId", orderId);
        RequestSigner2.sign(map, model);
        RequestBody json = RequestBuilder.toRequestBody(RequestBuilder.toJson(map));

        ApiManager.extractWithSchedulers(ApiManager.getInstance().getExpressOutApi().confirmExpressOutByPassword(json)).subscribe(new ApiCallback<ConfirmExpressOutByPasswordEntity>() {
            @Override
            public void onSuccess(ConfirmExpressOutByPasswordEntity entity) {
                if (entity.isIsConfirmSuccess()) {
                    callback2.onSuccess(entity.getConfirmMsg());
                } else {
                    callback2.onFailure(entity.getConfirmMsg());
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                callback2.onFailure(errorMsg);
            }
        });
    }
}
