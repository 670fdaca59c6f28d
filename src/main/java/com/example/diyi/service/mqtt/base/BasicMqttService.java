/*
 * Keeps an MQTT session alive from an Android service and hands incoming messages to subclasses.
 * onStartCommand tears down any previous worker thread and client, then starts a HandlerThread
 * whose heartbeat runs checkConnection 3 s later and every 30 s after that while running is set.
 * checkConnection builds and connects the client when needed and publishes status and device info
 * while connected. Every 3 minutes it also bumps watchdog counters that restart three other
 * services. After the broker confirms the subscription, onSubscribeSuccess marks the session
 * connected and asks for pre-init data; replies on the first two topics are parsed here, and all
 * other topics go to onMessage.
 */
package com.example.diyi.service.mqtt.base;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import com.example.diyi.BaseApplication;
import com.example.diyi.event.service.ServiceStatusEvent;
import com.example.diyi.data.LogFacade;
import com.example.diyi.service.boarddrive.BoardDriveService;
import com.example.diyi.service.control.ControllerService;
import com.example.diyi.service.data.DataUploagingService;
import com.example.diyi.service.mqtt.callback.MqttConnectionListener;
import com.example.diyi.service.mqtt.callback.MqttMessageListener;
import com.example.diyi.service.mqtt.contract.MqttServiceCallback;
import com.example.diyi.service.mqtt.message.MqttMessageBuilder;
import com.example.diyi.service.mqtt.parser.MqttMessageParser;
import com.example.diyi.util.PayloadCodec;
import com.example.diyi.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.paho.client.mqttv3.MqttException;
import org.greenrobot.eventbus.EventBus;

/**
 * Mqtt基础服务
 */
public abstract class BasicMqttService extends Service implements MqttConnectionListener, MqttMessageListener,
        MqttServiceCallback {


    //是否继续执行定时任务
    private boolean running = false;
    /**
     * 是否连接
     */
    public boolean connected = false;

    /**
     * mqtt连接客户端
     */
    private MqttConnection client = null;

    /**
     * 定时任务线程
     */
    private HandlerThread handlerThread = null;
    /**
     * Bound to the looper of handlerThread; the heartbeat is posted through it, and it is dropped
     * and rebuilt on each onStartCommand.
     */
    private Handler handler = null;
    /**
     * Empty after onStartCommand and until a pre-init reply arrives; checkConnection treats a
     * token still empty ten minutes after subscribing as a failed handshake.
     */
    private String token;
    private long lastDeviceReportTime = 0;  //上一次上报的时间
    /**
     * Stays 0 until the first subscription succeeds, so the ten-minute token check in
     * checkConnection cannot fire before that.
     */
    private long subscribeTime = 0;  //上一次订阅成功的时间
    private long lastLogTime = 0;  //上一次日志记录的时间

    /**
     * Rebuilt only when a new client is made. Index 0 is the pre-init topic and index 1 the
     * pre-init token topic, which onMessageArrived relies on; subclass topics follow.
     */
    private List<String> topics = new ArrayList<>();
    /**
     * Starts at 0, so the first heartbeat already runs a watchdog round.
     */
    private long lastCheckTime = 0;
    /**
     * Watchdog counters for three other services. Each watchdog round adds one, and a count above
     * 3 restarts that service and resets the count to 0. Being public, they can also be changed
     * outside this class.
     */
    public int boardDriveFailCount = 0;
    public int dataUploadFailCount = 0;
    public int controllerFailCount = 0;

    /**
     * When set, the next heartbeat posts one ServiceStatusEvent(200) and clears the flag.
     */
    public boolean needNotify = false;

    /**
     * 任务
     */
    private Runnable heartbeatTask = new Runnable() {

        @Override
        public void run() {
            checkConnection();

            if (needNotify) {
                needNotify = false;
                EventBus.getDefault().post(new ServiceStatusEvent(200));
            }

            // Reschedules itself every 30000 ms; once running is cleared or the handler is
            // dropped, the chain ends after this run.
            if (running && handler != null) {
                handler.postDelayed(this, 30000);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    /**
     * 发布数据
     */
    public void publish(String topic, String message) {
        try {
            // connected turns true only in onSubscribeSuccess, so anything published before the
            // subscription is confirmed is dropped silently.
            if (!connected) {
                return;
            }
            if (client != null) {
                // Sent with QoS 0 and not retained; an MqttException is swallowed, so a failed
                // publish leaves no trace.
                client.publish(topic, 0, false, message);
            }

        } catch (MqttException e) {
        }
    }

    @Override
    public void onResult(int state) {

    }

    @Override
    public void onConnectFailed() {
        connected = false;
        logEvent("mqtt connectFailed");
    }

    @Override
    public void disconnect() {
        // Unlike disconnectClient, this keeps the client object, so a later connect reuses it with
        // its old topic list.
        if (client != null) {
            try {
                client.disconnect();
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }
        connected = false;
    }

    @Override
    public void subscribe() {
        try {
            if (client != null) {
                // Does nothing until connect has created the client; errors are swallowed.
                client.subscribe(topics);
            }
        } catch (MqttException e) {
        }
    }

    @Override
    public void onConnectionLost() {
        connected = false;
        logEvent("mqtt connectLost");
    }

    /**
     * 连接
     */
    public void connect() {
        // A client and its topic list are built together, once per client; after disconnectClient
        // clears the client, the next call rebuilds both. With no device SN, nothing is built or
        // connected.
        if (client == null) {
            if (StringUtils.isEmpty(BaseApplication.getInstance().getDeviceSn())) return;

            // The client id is also the prefix of the two pre-init topics; an id "ABC" gives
            // "ABC/SmartPreInit" and "ABC/SmartPreInitToken".
            String mac = getClientId();
            topics.clear();
            topics.add(mac + "/SmartPreInit");
            topics.add(mac + "/SmartPreInitToken");
            topics.addAll(getSubscribeTopics());

            MqttConnection.Builder mqtt = new MqttConnection.Builder(this);
            mqtt.setServerUri(getServerUri());
            mqtt.setClientId(mac);
            mqtt.setCallback(this);
            client = mqtt.build();

        }
        try {
            // Also reached when the client already exists, so a reconnect reuses it. A failure
            // only prints a stack trace, and the next heartbeat tries again because isConnected
            // stays false.
            client.connect();
        } catch (MqttException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // running is cleared first so a heartbeat in progress does not repost itself. Then pending
        // tasks are removed and the looper quits before the client is disconnected.
        running = false;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (handlerThread != null && handlerThread.isAlive()) {
            handlerThread.quit();
            handlerThread = null;
        }

        disconnectClient();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Tears down the previous heartbeat and worker thread so that a repeated start command
        // does not add a second heartbeat chain.
        if (handler != null) {
            running = true;
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (handlerThread != null && handlerThread.isAlive()) {
            handlerThread.quit();
            handlerThread = null;
        }

        // Resetting token to empty arms the ten-minute handshake check again for the new session.
        connected = false;
        token = "";

        // Drops the old client so connect builds a fresh one with a rebuilt topic list.
        disconnectClient();

        // 创建工作线程
        handlerThread = new HandlerThread("mqttThread");
        running = true;
        handlerThread.start();
        //指定handler在工作线程运行
        handler = new Handler(handlerThread.getLooper());
        //开始定时任务
        handler.postDelayed(heartbeatTask, 3000);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 检查连接状态
     */
    public void checkConnection() {

        //拿到当前系统时间
        long time = System.currentTimeMillis();
        // 订阅成功10分钟后仍未收到初始化结果，或未连接时，重新连接
        if ("".equals(token) && subscribeTime > 0 && System.currentTimeMillis() - subscribeTime >= 600000
                || !isConnected()) {

            // The condition reads as (no token ten minutes after subscribing) or (not connected).
            // For example, if the subscription succeeded at t=0 and no pre-init reply came, the
            // heartbeat at t>=600000 ms reconnects. A still-connected client is torn down first so
            // connect builds a new one.
            if (isConnected()) {
                disconnectClient();
            }

            connect();
        } else {
            // Status goes out on every healthy heartbeat, about every 30 s. Device info goes out
            // only when more than 300000 ms have passed, which includes the first healthy
            // heartbeat because lastDeviceReportTime starts at 0.
            publishDeviceStatus();


            //每5分钟上报一次设备信息
            if ((time - lastDeviceReportTime) > 300000) {
                lastDeviceReportTime = time;
                publishDeviceInfo();
            }
        }


        // The watchdog round runs when at least 180000 ms have passed, checked on each heartbeat,
        // so with 30 s heartbeats it runs on about every sixth one. A counter goes 1, 2, 3, 4 and
        // restarts its service on the fourth round, roughly nine minutes after the first, unless
        // it is lowered elsewhere meanwhile.
        if (time - lastCheckTime >= 180000) {
            lastCheckTime = time;

            boardDriveFailCount++;
            dataUploadFailCount++;
            controllerFailCount++;

            // Posted on every round, before any restart decision.
            EventBus.getDefault().post(new ServiceStatusEvent(0));
            if (boardDriveFailCount > 3) {
                boardDriveFailCount = 0;
                LogFacade.saveLog(this, "后台日志", "服务巡检", "主板控制服务重启");
                startService(new Intent(this, BoardDriveService.class));
            }

            if (dataUploadFailCount > 3) {
                dataUploadFailCount = 0;
                LogFacade.saveLog(this, "后台日志", "服务巡检", "数据支撑服务重启");
                startService(new Intent(this, DataUploagingService.class));
            }

            if (controllerFailCount > 3) {
                controllerFailCount = 0;
                LogFacade.saveLog(this, "后台日志", "服务巡检", "外设控制服务重启");
                startService(new Intent(this, ControllerService.class));
            }

        }
    }

    /**
     * 断开连接
     */
    public void disconnectClient() {
        if (client != null) {
            try {
                client.disconnect();
                // client is cleared only after a successful disconnect. If the disconnect throws,
                // the old client is kept and reused by connect, while connected is cleared either
                // way.
                client = null;
            } catch (MqttException e) {
                e.printStackTrace();
            } finally {
                connected = false;
            }
        }
    }

    public boolean isConnected() {
        // The local flag and the client's own state must both agree; a session that is open but
        // not yet subscribed counts as not connected.
        if (connected) {
            if (client != null && client.isConnected()) {
                return true;
            }
        }
        return false;
    }


    /**
     * 请求预初始化令牌
     */
    public void publishPreInitToken() {
        // Both pre-init requests go to fixed topics and carry the same identity fields; only the
        // message name differs ("SmartPreInitToken" here, "SmartInit" in publishPreInit). Replies
        // arrive on the per-client topics built in connect.
        publish("0002/SmartPreInitToken", MqttMessageBuilder.buildInitMessage("SmartPreInitToken", getDeviceSn(),
                getSecretKey(), getDeviceType(), getBoardId(), getAppVersion()));
    }

    /**
     * 发布初始化消息
     */
    public void publishPreInit() {
        publish("0002/SmartPreInit", MqttMessageBuilder.buildInitMessage("SmartInit", getDeviceSn(),
                getSecretKey(), getDeviceType(), getBoardId(), getAppVersion()));

    }

    /**
     * Device info and status share the topic "SmartDeviceBase"; only device info adds the device
     * details supplied by the subclass.
     */
    public void publishDeviceInfo() {
        publish("SmartDeviceBase", MqttMessageBuilder.buildDeviceInfoMessage(this, getDeviceSn(), getDeviceType(),
                getAppVersion(), getDeviceInfo()));
    }

    public void publishDeviceStatus() {
        publish("SmartDeviceBase", MqttMessageBuilder.buildStatusMessage(getDeviceSn(), getBoardId(),
                getAppVersion()));
    }




    @Override
    public void onSubscribeSuccess() {
        // Must come before the publishes, because publish drops everything while connected is
        // false. subscribeTime starts the ten-minute window for a pre-init reply.
        connected = true;
        subscribeTime = System.currentTimeMillis();
        publishPreInit();
        publishPreInitToken();
        logEvent("mqtt messageSubcribeSuccess");
    }

    private void logEvent(String content) {
        long currentTime = System.currentTimeMillis();
        // Saves at most one connection log per 60000 ms; events inside that window are dropped,
        // not queued.
        if (System.currentTimeMillis() - lastLogTime > 60000) {
            lastLogTime = currentTime;
            LogFacade.saveLog(this, "Mq日志", "连接通知", content);
        }
    }

    @Override
    public void onMessageArrived(final String topic, String message) {

        // Messages that arrive after onDestroy, or before the subscription is confirmed, are
        // ignored.
        if (running && isConnected()) {
            String json;
            // With this prefix, the first ten characters are cut before decoding; otherwise the
            // whole payload is decoded.
            if (message.startsWith("DyIot#")) {
                json = message.substring(10);
            } else {
                json = message;
            }

            //解码消息内容
            String json_str = PayloadCodec.decode(json);
            // A pre-init reply replaces token with the parsed value, which stops the ten-minute
            // reconnect check only if the value is non-empty. A token reply is passed on without
            // being stored.
            if (topic.equals(topics.get(0))) {
                token = MqttMessageParser.parsePreInit(getDeviceSn(), getSecretKey(), json_str);
                onPreInitResult(token);
            } else if (topic.equals(topics.get(1))) {
                String token_str = MqttMessageParser.parsePreInitToken(getDeviceSn(), getSecretKey(), json_str);
                onTokenResult(token_str);
            } else {
                onMessage(topic, json_str);
            }
        }
    }

}
