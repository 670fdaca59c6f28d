/*
 * Handles the long link's Post commands PostOrderPaid and PostOrderCancel. It logs the order id,
 * tells the mail screens through an MqttEvent and answers with the same PostOrderId and Code 200.
 */
package com.example.diyi.service.clientsocket.handler;

import android.content.Context;

import com.example.diyi.data.LogFacade;
import com.example.diyi.service.clientsocket.base.RequestFactory;
import com.example.diyi.service.clientsocket.base.ResponseSender;
import com.example.diyi.service.mqtt.event.MqttEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The long link's "Post" (mail) commands {PostOrderId}: PostOrderPaid tells the mail screens the
 * order was paid (MqttEvent 2000), PostOrderCancel that it was cancelled (MqttEvent 1004). Each is
 * answered {DeviceSn, PostOrderId, Code 200}.
 */
public class PostHandler {
    private final Context context;
    private final ResponseSender sender;

    public PostHandler(Context context, ResponseSender sender) {
        this.context = context;
        this.sender = sender;
    }

    public void handle(String accountId, String method, String content) {
        // Maps the method to its event code, with 0 standing for an unhandled method; for example,
        // "PostOrderCancel" gives 1004.
        int code = "PostOrderPaid".equals(method) ? 2000 : "PostOrderCancel".equals(method) ? 1004 : 0;
        if (code == 0) {
            return;
        }
        try {
            // A missing PostOrderId becomes an empty string. Content that is not JSON ends the
            // command with no event and no answer.
            String orderId = new JSONObject(content).optString("PostOrderId");
            LogFacade.updateLog(context, "寄件日志", method, "寄件单号:" + orderId);
            EventBus.getDefault().post(new MqttEvent(code, orderId));
            JSONObject reply = RequestFactory.buildResult(accountId, 200, "成功");
            RequestFactory.put(reply, "PostOrderId", orderId);
            sender.sendRequest("Post", method, reply.toString(), RequestFactory.TYPE_REPLY);
        } catch (JSONException ignored) {
        }
    }
}
