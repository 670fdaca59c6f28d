/*
 * Handles payment notices published on MQTT for this device. Each notice is logged, the pay
 * screens get the paid OrderId through EventBus, and the notice is acknowledged on SmartOrderPay
 * with its Dt and Mid.
 */
package com.example.diyi.service.clientsocket.handler;

import android.content.Context;

import com.example.diyi.data.LogFacade;
import com.example.diyi.service.clientsocket.base.ResponseSender;
import com.example.diyi.service.clientsocket.bean.ServerResultParent;
import com.example.diyi.service.clientsocket.bean.SmartOrderPayBean;
import com.example.diyi.service.mqtt.event.MqttEvent;
import com.example.diyi.service.mqtt.message.MqttMessageBuilder;
import com.example.diyi.util.PayloadCodec;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;

/**
 * Payment notices on MQTT (topic SmartOrderPay, {"Met", "Con": SmartOrderPayBean}) for this
 * device: the pay screens are told the order was paid (MqttEvent 1001 with the OrderId), and the
 * notice is answered on SmartOrderPay with Code 200.
 */
public class PayHandler {
    private final Context context;
    private final ResponseSender sender;

    public PayHandler(Context context, ResponseSender sender) {
        this.context = context;
        this.sender = sender;
    }

    public void handle(String accountId, String topicPrefix, String json) {
        ServerResultParent<SmartOrderPayBean> message = new Gson().fromJson(json,
                new TypeToken<ServerResultParent<SmartOrderPayBean>>() {}.getType());
        SmartOrderPayBean pay = message.getCon();
        // Notices without content, or for another device's Sn, are ignored without an answer.
        if (pay == null || !accountId.equals(pay.getSn())) {
            return;
        }
        LogFacade.updateLog(context, "后台日志", "订单支付", "订单:" + pay.getOrderId() + ",金额:" + pay.getPayAmount()
                + ",方式:" + pay.getPayType() + ",交易号:" + pay.getPayTradeNo());
        // The event carries only the OrderId; the amount, type and trade number go only to the
        // log.
        EventBus.getDefault().post(new MqttEvent(1001, pay.getOrderId()));
        // The acknowledgement is sent after the event is posted and always carries Code 200.
        sender.publish(PayloadCodec.encode(MqttMessageBuilder.buildMessage(message.getMet(), MqttMessageBuilder.buildContent(
                200, "成功", pay.getDt(), pay.getMid(), System.currentTimeMillis(), null))), "SmartOrderPay", false);
    }
}
