/*
 * Stores lease orders published on MQTT for this device through LeaseHandler.saveLease and
 * acknowledges each one on SmartLeaseOrder. The Dt and Mid are echoed back with Code 200.
 */
package com.example.diyi.service.clientsocket.handler;

import android.content.Context;

import com.example.diyi.service.clientsocket.base.ResponseSender;
import com.example.diyi.service.clientsocket.bean.ServerResultParent;
import com.example.diyi.service.clientsocket.bean.SmartLeaseOrderBean;
import com.example.diyi.service.mqtt.message.MqttMessageBuilder;
import com.example.diyi.util.PayloadCodec;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * Lease orders on MQTT (topic SmartLeaseOrder, {"Met", "Con": SmartLeaseOrderBean}) for this
 * device: kept as LeaseHandler keeps them, and answered on SmartLeaseOrder with Code 200.
 */
public class LeaseOrderHandler {
    private final Context context;
    private final ResponseSender sender;

    public LeaseOrderHandler(Context context, ResponseSender sender) {
        this.context = context;
        this.sender = sender;
    }

    public void handle(String accountId, String topicPrefix, String json) {
        ServerResultParent<SmartLeaseOrderBean> message = new Gson().fromJson(json,
                new TypeToken<ServerResultParent<SmartLeaseOrderBean>>() {}.getType());
        SmartLeaseOrderBean order = message.getCon();
        // Messages without content, or for another device's Sn, are neither stored nor answered.
        if (order == null || !accountId.equals(order.getSn())) {
            return;
        }
        LeaseHandler.saveLease(context, order);
        // The answer always reports success once the order is stored.
        sender.publish(PayloadCodec.encode(MqttMessageBuilder.buildMessage(message.getMet(), MqttMessageBuilder.buildContent(
                200, "成功", order.getDt(), order.getMid(), System.currentTimeMillis(), null))), "SmartLeaseOrder", false);
    }
}
