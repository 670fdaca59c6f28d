/*
 * Handles cell commands published on MQTT for this device. OpenCell commands are queued and sent
 * to the board, and each board result answers the oldest one. RemoteWare and CustomerQrCode are
 * handed to the pickup screen, and each keeps only its latest command until its result comes back.
 * All answers go to the sender's Cid topic, echoing the command's Dt and Mid.
 */
package com.example.diyi.service.clientsocket.handler;

import android.content.Context;

import com.example.diyi.data.BoxFacade;
import com.example.diyi.domain.Box;
import com.example.diyi.event.BoxCommandEvent;
import com.example.diyi.service.clientsocket.base.RequestFactory;
import com.example.diyi.service.clientsocket.base.ResponseSender;
import com.example.diyi.service.clientsocket.bean.DeviceBaseBean;
import com.example.diyi.service.clientsocket.bean.ServerResultParent;
import com.example.diyi.service.mqtt.event.MqttEvent;
import com.example.diyi.service.mqtt.message.MqttMessageBuilder;
import com.example.diyi.util.PayloadCodec;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Cell commands on MQTT (topic SmartDeviceBase, {"Met", "Con": DeviceBaseBean}) for this device:
 * OpenCell opens cell CellSN through the lock board; RemoteWare (Password, AccountMobile,
 * IsPayment) and CustomerQrCode (Password) hand a pickup to the pickup screen (MqttEvent 1008 and
 * 1000). Each result is answered on Cid/SmartDeviceBase: Code 200 opened, 400 not, 404 no such cell.
 */
public class CellHandler {
    private final ResponseSender sender;
    /** The OpenCell commands waiting for their board results, in the order the board answers them. */
    private final Queue<ServerResultParent<DeviceBaseBean>> pendingOpens = new ConcurrentLinkedQueue<>();
    /**
     * Holds a single command only, so a newer RemoteWare replaces an unanswered older one.
     */
    private ServerResultParent<DeviceBaseBean> pendingRemote;
    private ServerResultParent<DeviceBaseBean> pendingQrCode;

    public CellHandler(Context context, ResponseSender sender) {
        this.sender = sender;
    }

    public void handle(String accountId, String topicPrefix, String json) {
        ServerResultParent<DeviceBaseBean> command = new Gson().fromJson(json,
                new TypeToken<ServerResultParent<DeviceBaseBean>>() {}.getType());
        DeviceBaseBean con = command.getCon();
        // Commands without content, or for another device's Sn, get no answer.
        if (con == null || !accountId.equals(con.getSn())) {
            return;
        }
        if ("OpenCell".equals(command.getMet())) {
            Box box = BoxFacade.findBoxByNo(con.getCellSN());
            if (box == null) {
                reply(command, 404, "格口不存在", null);
                return;
            }
            // Queued before the board command is posted, so the result finds it at the head of the
            // queue.
            pendingOpens.add(command);
            EventBus.getDefault().post(new BoxCommandEvent<>(1002, "MQTTOpenCell", 0, box.getDeskNo(), box.getDeskAddressBoxNo()));
        } else if ("RemoteWare".equals(command.getMet())) {
            pendingRemote = command;
            // The pickup screen gets "password,mobile,isPayment,0" as one comma-joined string.
            EventBus.getDefault().post(new MqttEvent(1008, con.getPassword() + "," + con.getAccountMobile() + ","
                    + con.getIsPayment() + ",0"));
        } else if ("CustomerQrCode".equals(command.getMet())) {
            pendingQrCode = command;
            EventBus.getDefault().post(new MqttEvent(1000, con.getPassword()));
        }
    }

    public void onOpenCellResult(String accountId, String result) {
        // Answers the oldest waiting OpenCell command; with none waiting, poll gives null and
        // nothing is sent.
        answer(pendingOpens.poll(), result, null);
    }

    public void onRemoteWareResult(String accountId, String result, int boxNo) {
        JSONObject data = new JSONObject();
        RequestFactory.put(data, "BoxNo", boxNo);
        // answer returns null, so the slot is cleared once the result is used.
        pendingRemote = answer(pendingRemote, result, data);
    }

    public void onCustomerQrCode(String accountId, String result) {
        pendingQrCode = answer(pendingQrCode, result, null);
    }

    /**
     * Drops all waiting commands, so results that arrive later get no answer.
     */
    public void release() {
        pendingOpens.clear();
        pendingRemote = null;
        pendingQrCode = null;
    }

    /** Answers the pending command, if any, with the board's result; null, for the pending field. */
    private ServerResultParent<DeviceBaseBean> answer(ServerResultParent<DeviceBaseBean> command, String result, Object data) {
        if (command != null) {
            // Only "0" counts as opened; any other result, including "-2" or "-3", is answered
            // 400.
            reply(command, "0".equals(result) ? 200 : 400, "0".equals(result) ? "开箱成功" : "开箱失败", data);
        }
        return null;
    }

    private void reply(ServerResultParent<DeviceBaseBean> command, int code, String msg, Object data) {
        DeviceBaseBean con = command.getCon();
        sender.publish(PayloadCodec.encode(MqttMessageBuilder.buildMessage(command.getMet(), MqttMessageBuilder.buildContent(
                code, msg, con.getDt(), con.getMid(), System.currentTimeMillis(), data))), con.getCid() + "/SmartDeviceBase", false);
    }
}
