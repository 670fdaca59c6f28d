/*
 * Fetches the waiting-to-send order list and reports cell faults for the logged-in account,
 * turning each server reply into calls on a Callback2 that the caller passes in. Both requests
 * follow the same path: read the device serial, model and account from BaseApplication, build a
 * parameter map, sign it, serialize it to a JSON body, and subscribe a callback to the box device
 * API. Each callback is kept in a field so clearWaitSend can cancel whichever request is still
 * pending. A new call replaces the old handle without cancelling it. Binding a box sends no
 * request; it only posts a BoxCommandEvent on the EventBus.
 */
package com.example.diyi.api.order;

import android.content.Context;

import com.brirafen.dynetlib.http.callback.ApiCallback;
import com.example.diyi.BaseApplication;
import com.example.diyi.net.ApiManager;
import com.example.diyi.net.request.RequestBuilder;
import com.example.diyi.net.request.RequestSigner;
import com.example.diyi.net.request.RequestSigner2;
import com.example.diyi.contract.mail.WaitSendModel;
import com.example.diyi.data.LogFacade;
import com.example.diyi.domain.Box;
import com.example.diyi.net.response.SetCellFaultEntity;
import com.example.diyi.net.response.mail.WaitSendOrderEntity;
import com.example.diyi.presenter.base.BaseModelImpl;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.Map;

import com.example.diyi.event.BoxCommandEvent;
import okhttp3.RequestBody;

public class CellManagePresenter extends BaseModelImpl implements WaitSendModel {
    /**
     * Handle for the latest fetchWaitSend request; null after clearWaitSend.
     */
    private ApiCallback<List<WaitSendOrderEntity>> waitSendCall;
    /**
     * Handle for the latest sendWaitSendOrder request; null after clearWaitSend.
     */
    private ApiCallback<SetCellFaultEntity> cellFaultCall;

    public CellManagePresenter(Context context) {
        super(context);
    }

    @Override
    public void fetchWaitSend(String cellNo, Callback2<List<WaitSendOrderEntity>> callback) {
        // Read before the request is sent, so the failure log names the account that was active
        // when the call was made.
        final String account = BaseApplication.getInstance().getAccount();
        String deviceSn = BaseApplication.getInstance().getDeviceSn();
        Map<String, String> params = RequestBuilder.createParams(deviceSn);
        params.put("AccountId", String.valueOf(BaseApplication.getInstance().getAccountId()));
        String deviceModel = BaseApplication.getInstance().getDeviceModel();
        // The map is signed only after AccountId is added, and the JSON body is built from the
        // signed map.
        RequestSigner.sign(params, deviceModel);
        RequestBody requestBody = RequestBuilder.toRequestBody(RequestBuilder.toJson(params));
        waitSendCall = new ApiCallback<List<WaitSendOrderEntity>>() {
            @Override
            public void onSuccess(List<WaitSendOrderEntity> listEntity) {
                callback.onSuccess(0, listEntity);
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                callback.onError(code, errorMsg);
                // The error text is shortened only when it is 100 characters or longer, and then
                // to its first 50: a 120-character message logs 50 characters, while a
                // 99-character one is logged whole.
                LogFacade.saveLog(context, "接口日志", "揽件列表获取", "操作人:" + account + "," + (errorMsg.length() >= 100 ? errorMsg.substring(0, 50) : errorMsg));
            }
        };
        ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxDeviceApi().getWaitSendOrders(requestBody)).subscribe(waitSendCall);
    }

    @Override
    public void sendWaitSendOrder(String cellSn, String remark, Callback2<String> callback) {
        String deviceSn = BaseApplication.getInstance().getDeviceSn();
        // Uses the Object-valued map and RequestSigner2, unlike the String map used for the list
        // fetch.
        Map<String, Object> params = RequestBuilder.createObjectParams(deviceSn);
        params.put("CellSn", cellSn);
        params.put("Remark", remark);
        String deviceModel = BaseApplication.getInstance().getDeviceModel();
        RequestSigner2.sign(params, deviceModel);
        RequestBody requestBody = RequestBuilder.toRequestBody(RequestBuilder.toJson(params));
        cellFaultCall = new ApiCallback<SetCellFaultEntity>() {
            @Override
            public void onSuccess(SetCellFaultEntity entity) {
                // A reply can arrive as a transport success yet report that the fault was not set;
                // that case goes to onError with code 0 and the server's message.
                if (entity.isIsSetSuccess()) {
                    callback.onSuccess(0, entity.getSetMsg());
                } else {
                    callback.onError(0, entity.getSetMsg());
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                callback.onError(code, errorMsg);
            }
        };
        ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxDeviceApi().setCellFault(requestBody)).subscribe(cellFaultCall);
    }

    @Override
    public void bindBoxWaitSend(String postOrderId, Box box) {
        // Sends no request; the order id and the box's desk and address numbers travel in the
        // event, with 1000 and 0 passed as given.
        EventBus.getDefault().post(new BoxCommandEvent(1000, postOrderId, 0, box.getDeskNo(), box.getDeskAddressBoxNo()));
    }

    @Override
    public void clearWaitSend() {
        // Cancelling and then nulling each handle makes a repeat call do nothing.
        if (null != waitSendCall) waitSendCall.cancel();
        waitSendCall = null;
        if (null != cellFaultCall) cellFaultCall.cancel();
        cellFaultCall = null;
    }
}
