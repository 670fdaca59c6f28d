/*
 * Handles the long link's Delivery/RemoteWare command by handing the password and mobile to the
 * pickup screen. The pickup's result arrives separately through onRemoteWareResult and is answered
 * with the opened cell's number.
 */
package com.example.diyi.service.clientsocket.handler;

import android.content.Context;

import com.example.diyi.service.clientsocket.base.RequestFactory;
import com.example.diyi.service.clientsocket.base.ResponseSender;
import com.example.diyi.service.mqtt.event.MqttEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The long link's "Delivery" commands. RemoteWare {Password, Mobile}: a remote pickup, handed to
 * the pickup screen (MqttEvent 1007 "password,mobile"); its result (DeviceEvent "RemoteWare") is
 * answered as Delivery/RemoteWare {DeviceSn, BoxNo, Code (200 opened, 400 not), Msg}.
 */
public class DeliveryHandler {
    private final ResponseSender sender;

    public DeliveryHandler(Context context, ResponseSender sender) {
        this.sender = sender;
    }

    public void handle(String accountId, String method, String content) {
        if ("RemoteWare".equals(method)) {
            try {
                JSONObject command = new JSONObject(content);
                // Missing fields become empty strings through optString. Content that is not JSON
                // is dropped without an answer.
                EventBus.getDefault().post(new MqttEvent(1007, command.optString("Password") + "," + command.optString("Mobile")));
            } catch (JSONException ignored) {
            }
        }
    }

    public void onRemoteWareResult(String accountId, String result, int boxNo) {
        // "0" counts as opened; every other result is answered 400 with the given boxNo.
        boolean opened = "0".equals(result);
        JSONObject content = RequestFactory.buildResult(accountId, opened ? 200 : 400, opened ? "开箱成功" : "开箱失败");
        RequestFactory.put(content, "BoxNo", boxNo);
        sender.sendRequest("Delivery", "RemoteWare", content.toString(), RequestFactory.TYPE_REPLY);
    }
}
