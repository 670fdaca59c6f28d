/*
 * Runs one courier delivery at a time from an order that arrives on MQTT or on the long link.
 * handle turns either form into an AppClosingBean, picks the first free cell of the right type and
 * asks the board to open it. The board's results come back through onAppClosing and then
 * repeatedly through onAutomaticCheckBoxClose, which keeps polling every 3 s until the door reads
 * closed. A non-null box marks an order in progress; orders that arrive meanwhile wait in pending.
 * next replays the oldest of them once the current order ends, whether it was answered, refused or
 * failed.
 */
package com.example.diyi.service.clientsocket.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.example.diyi.data.BoxFacade;
import com.example.diyi.data.LogFacade;
import com.example.diyi.domain.Box;
import com.example.diyi.event.BoxCommandEvent;
import com.example.diyi.event.DeviceEvent;
import com.example.diyi.service.clientsocket.base.RequestFactory;
import com.example.diyi.service.clientsocket.base.ResponseSender;
import com.example.diyi.service.clientsocket.bean.AppClosingBean;
import com.example.diyi.service.clientsocket.bean.AppDeliverySockeBean;
import com.example.diyi.service.clientsocket.bean.ServerResultParent;
import com.example.diyi.service.mqtt.message.MqttMessageBuilder;
import com.example.diyi.util.PayloadCodec;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * A courier's delivery from the courier app: source 1 on MQTT (topic SmartSendOrder, {"Met",
 * "Con": AppClosingBean}), source 2 on the long link (domain AppStorage, an AppDeliverySockeBean).
 * A free cell of the parcel's BoxType is opened ("AppClosing"); the result is answered with the
 * cell, then the door is read every 3 s ("AutomaticCheckBoxClose") until it is closed, which is
 * answered as DoorClosed. Answers: Code 200 done, 400 failed, 404 no free cell; BoxNo, ExpressNo.
 */
public class AppStorageHandler {
    private final Context context;
    private final ResponseSender sender;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Source, account, method and order describe the order in progress, and reply reads them, so
     * they must be set before the first reply.
     */
    private int source;
    private String accountId;
    private String method;
    private AppClosingBean order;
    private Box box;
    /**
     * Queued calls for orders that arrived while box was non-null, run one at a time by next.
     */
    private final Queue<Runnable> pending = new ConcurrentLinkedQueue<>();

    public AppStorageHandler(Context context, ResponseSender sender) {
        this.context = context;
        this.sender = sender;
    }

    /** method: the long link's method (source 2) or the MQTT topic prefix (source 1). */
    public void handle(int source, String accountId, String method, String content) {
        if (box != null) {
            // method is reassigned below, so the lambda needs this final copy. The queued call
            // keeps the original topic prefix or method.
            final String queuedMethod = method;
            pending.add(() -> handle(source, accountId, queuedMethod, content));
            return;
        }
        AppClosingBean order;
        if (source == 1) {
            ServerResultParent<AppClosingBean> message = new Gson().fromJson(content,
                    new TypeToken<ServerResultParent<AppClosingBean>>() {}.getType());
            order = message.getCon();
            // An MQTT order for another device, or one without content, is dropped but still moves
            // the queue on.
            if (order == null || !accountId.equals(order.getSn())) {
                next();
                return;
            }
            method = message.getMet();
        } else {
            AppDeliverySockeBean delivery = new Gson().fromJson(content, AppDeliverySockeBean.class);
            order = new AppClosingBean();
            order.setAppDeviceSn(delivery.getAppDeviceSn());
            order.setOprAccount(delivery.getOprAccount());
            order.setExpressNo(delivery.getExpressNo());
            order.setExpressCompany(delivery.getExpressCompany());
            order.setRecvPhone(delivery.getRecvPhone());
            order.setBoxType(delivery.getBoxType());
        }
        this.source = source;
        this.accountId = accountId;
        this.method = method;
        this.order = order;
        box = null;
        for (Box free : BoxFacade.getBoxes(context)) {
            // Takes the first cell that is empty, not marked failed and of the order's BoxType.
            if (free.getGoods() == 0 && free.getFailure() == 0 && free.getBoxType() == order.getBoxType()) {
                box = free;
                break;
            }
        }
        if (box == null) {
            // box is null here, so the answer carries BoxNo 0.
            reply(method, 404, "无空闲格口");
            next();
            return;
        }
        EventBus.getDefault().post(new BoxCommandEvent<>(1002, "AppClosing", 0, box.getDeskNo(), box.getDeskAddressBoxNo()));
    }

    public void onAppClosing(DeviceEvent event) {
        // Results that arrive while no order is in progress are ignored.
        if (box == null) {
            return;
        }
        boolean opened = "0".equals(event.getResult());
        LogFacade.updateLog(context, "派件日志", "App投柜", "操作人:" + order.getOprAccount() + ",单号:" + order.getExpressNo()
                + ",收件人:" + order.getRecvPhone() + ",格口:" + box.getBoxNo() + (opened ? ",开箱成功" : ",开箱失败"));
        reply(method, opened ? 200 : 400, opened ? "开箱成功" : "开箱失败");
        if (opened) {
            checkDoor();
        } else {
            // Clearing box after the reply keeps BoxNo in the failure answer and lets the next
            // queued order start.
            box = null;
            next();
        }
    }

    public void onAutomaticCheckBoxClose(DeviceEvent event) {
        // The door read covers the whole board, so results for other boards are ignored.
        if (box == null || event.getDeskNo() != box.getDeskNo()) {
            return;
        }
        String doors = event.getResult();
        int index = box.getDeskAddressBoxNo() - 1;
        // Flags are indexed by the board address minus one. For example, address 3 reads flag 2,
        // so "0010" means the door is closed. A short or missing result counts as still open.
        if (doors != null && index >= 0 && index < doors.length() && doors.charAt(index) == '1') {
            reply("DoorClosed", 200, "格口已关闭");
            box = null;
            next();
        } else {
            // Polls again on the main looper after 3 s; this repeats until the door reads closed,
            // with no limit.
            mainHandler.postDelayed(this::checkDoor, 3000);
        }
    }

    private void checkDoor() {
        if (box != null) {
            EventBus.getDefault().post(new BoxCommandEvent<>(1002, "AutomaticCheckBoxClose", 2, box.getDeskNo(), 0));
        }
    }

    private void next() {
        Runnable r = pending.poll();
        // Runs only one queued call. That call ends by calling next again or by starting a new
        // order, so the queue drains one order at a time.
        if (r != null) {
            r.run();
        }
    }

    private void reply(String met, int code, String msg) {
        // MQTT orders are answered on SmartSendOrder with their Dt and Mid echoed back. Long-link
        // orders are answered on AppStorage under the given method.
        if (source == 1) {
            JSONObject data = new JSONObject();
            RequestFactory.put(data, "BoxNo", box == null ? 0 : box.getBoxNo());
            RequestFactory.put(data, "ExpressNo", order.getExpressNo());
            sender.publish(PayloadCodec.encode(MqttMessageBuilder.buildMessage(met, MqttMessageBuilder.buildContent(
                    code, msg, order.getDt(), order.getMid(), System.currentTimeMillis(), data))), "SmartSendOrder", false);
        } else {
            JSONObject content = RequestFactory.buildResult(accountId, code, msg);
            RequestFactory.put(content, "BoxNo", box == null ? 0 : box.getBoxNo());
            RequestFactory.put(content, "ExpressNo", order.getExpressNo());
            sender.sendRequest("AppStorage", met, content.toString(), RequestFactory.TYPE_REPLY);
        }
    }
}
