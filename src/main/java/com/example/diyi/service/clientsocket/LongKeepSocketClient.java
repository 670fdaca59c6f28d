/*
 * Runs an Android service that keeps two links to a server: the socket link from
 * BaseClientSocketService, which carries protobuf Requests, and an MQTT client subscribed to six
 * topics built per account. Socket requests are routed by domain and MQTT messages by topic to
 * handler objects, each created on first use and given this instance as both context and
 * ResponseSender, so it can reply over either link. The class fills in the base-class hooks that
 * build the login and heartbeat requests, connect MQTT and publish online and status reports.
 * Tokens that arrive on either link are stored in extraInfo, given to BaseApplication and posted
 * on EventBus. Results of local operations come back as EventBus events and are passed to the
 * handler that asked for them.
 */
package com.example.diyi.service.clientsocket;

import android.content.Intent;
import android.os.IBinder;

import com.example.diyi.BaseApplication;
import com.example.diyi.data.LogFacade;
import com.example.diyi.net.request.RequestBuilder;
import com.example.diyi.net.rx.BaseSubscriber;
import com.example.diyi.event.BoxCommandEvent;
import com.example.diyi.event.DeviceEvent;
import com.example.diyi.service.clientsocket.base.BaseClientSocketService;
import com.example.diyi.service.clientsocket.base.RequestFactory;
import com.example.diyi.service.clientsocket.base.ResponseSender;
import com.example.diyi.service.clientsocket.handler.AppStorageHandler;
import com.example.diyi.service.clientsocket.handler.BaseHandler;
import com.example.diyi.service.clientsocket.handler.CellHandler;
import com.example.diyi.service.clientsocket.handler.DeliveryHandler;
import com.example.diyi.service.clientsocket.handler.LeaseHandler;
import com.example.diyi.service.clientsocket.handler.LeaseOrderHandler;
import com.example.diyi.service.clientsocket.handler.PayHandler;
import com.example.diyi.service.clientsocket.handler.PostHandler;
import com.example.diyi.service.clientsocket.handler.StorageHandler;
import com.example.diyi.service.clientsocket.listener.MqttListener;
import com.example.diyi.service.clientsocket.mqtt.MqttManager;
import com.example.diyi.service.data.remote.MessageEvent;
import com.example.diyi.service.mqtt.bean.MQTTBaseBean;
import com.example.diyi.service.mqtt.bean.ServerResultParent;
import com.example.diyi.service.mqtt.event.LoginRetryEvent;
import com.example.diyi.service.mqtt.job.ScanLoginCmdJob;
import com.example.diyi.service.mqtt.utils.MqttSignUtils;
import com.example.diyi.util.install.ApkInstaller;
import com.example.diyi.util.DeviceInfoUtil;
import com.example.diyi.util.PayloadCodec;
import com.example.diyi.util.StoragePaths;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solbelix.protobufmodule.RequestOuterClass;

import org.eclipse.paho.client.mqttv3.MqttException;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class LongKeepSocketClient extends BaseClientSocketService implements ResponseSender, MqttListener {

    /**
     * Each handler field stays null until the first socket request or MQTT message for its domain
     * or topic arrives, and the same instance is then reused for every later message.
     */
    private AppStorageHandler appStorageHandler;
    private BaseHandler baseHandler;
    private DeliveryHandler deliveryHandler;
    private PostHandler postHandler;
    private LeaseHandler leaseHandler;
    private StorageHandler storageHandler;
    private CellHandler cellHandler;
    /**
     * Built with the accountId value current at its first use, not on each message.
     */
    private ScanLoginCmdJob sweepCodeHandler;
    private LeaseOrderHandler leaseOrderHandler;
    private PayHandler payHandler;
    /**
     * Null until registerNetworkReceiver runs with a non-empty accountId, and set back to null in
     * onDestroy.
     */
    private MqttManager mqttClient = null;

    /**
     * Filled by registerNetworkReceiver. onMessageArrived dispatches on these indexes, and the
     * order must match the qos array passed to subscribe.
     */
    private String[] topics = new String[6];
    /**
     * All six subscriptions use QoS 0, and publish also reuses qos[0].
     */
    private int[] qos = {0, 0, 0, 0, 0, 0};
    private String topicPrefix = "";

    /**
     * Set while a refreshSession report is in flight, so overlapping calls return at once; it is
     * cleared on the main thread once the report finishes.
     */
    private boolean statusReporting = false;
    /**
     * Set false when a status report starts and set true by a DeviceCheck event. The report loop
     * waits on it.
     */
    private boolean statusReceived = true;
    /**
     * Voltage and temperature keep the last DeviceCheck values, and an empty value is sent as "0"
     * in the report.
     */
    private String temperature = "0";
    private String voltage = "0";
    /**
     * False when the last DeviceCheck result was empty, and reported as "0" instead of "1".
     */
    private boolean deviceOk = true;

    @Override
    public void onCreate() {
        // The socket endpoint is configured before the EventBus registration and the MQTT setup.
        super.configure(StoragePaths.socketPort(), StoragePaths.socketHost());
        // The class must be registered for DeviceEvent and LoginRetryEvent results to reach the
        // handlers.
        EventBus.getDefault().register(this);
        registerNetworkReceiver();
    }

    /**
     * 初始化订阅主题并创建 MQTT 客户端
     */
    public void registerNetworkReceiver() {
        // With no accountId nothing is built and mqttClient stays null. attemptLogin calls this
        // method again before it connects.
        if (!"".equals(accountId)) {
            // topicPrefix is also used as the MQTT client id and passed to the handlers. For
            // example, accountId "A1" gives the topic "0002A1/SmartDeviceBase".
            topicPrefix = "0002" + accountId;
            topics[0] = topicPrefix + "/SmartDeviceBase";
            topics[1] = topicPrefix + "/SmartPreInit";
            topics[2] = topicPrefix + "/SmartSendOrder";
            topics[3] = topicPrefix + "/SmartSweepCode";
            topics[4] = topicPrefix + "/SmartLeaseOrder";
            topics[5] = topicPrefix + "/SmartOrderPay";

            // Passing this as the listener sends the connection callbacks and onMessageArrived
            // back to this class.
            mqttClient = new MqttManager.Builder(this)
                    .serverUri(StoragePaths.mqttServerUri())
                    .clientId(topicPrefix)
                    .listener(this)
                    .build();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The client is disconnected before it is closed. Any exception is ignored so that the
        // cellHandler cleanup below still runs.
        if (mqttClient != null) {
            try {
                mqttClient.disconnect();
                mqttClient.close();
                mqttClient = null;
            } catch (Exception ignored) {
            }
        }
        // CellHandler is the only handler released here.
        if (cellHandler != null) {
            cellHandler.release();
            cellHandler = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Left empty: a closed socket changes no state in this class.
     */
    @Override
    public void onClosed() {

    }

    @Override
    protected void onRequestReceived(RequestOuterClass.Request request, String originaltData) {
        // The domain, then the method, selects the code path. A domain not listed here is dropped
        // without a reply.
        String domain = request.getDomain();
        if ("Base".equals(domain)) {
            String method = request.getMethod();
            // An InitConnect reply with Code 1 accepts the device. Its Token becomes extraInfo,
            // which later Heart requests and sendRequest carry.
            if ("InitConnect".equals(method)) {
                try {
                    JSONObject jo = new JSONObject(request.getContent());
                    if (jo.optInt("Code") == 1) {
                        extraInfo = jo.optJSONObject("Data").optString("Token");
                        // These two base-class fields change the heartbeat state once login has
                        // succeeded.
                        useAlternateHeartbeat = true;
                        unansweredHeartbeats = 0;
                        BaseApplication.getInstance().setToken(extraInfo);
                        // Event code 1001 carries the new token to subscribers. The MQTT SmartInit
                        // path posts the same code.
                        EventBus.getDefault().post(new MessageEvent(1001, extraInfo));
                        LogFacade.saveLog(this, "", "", "设备连接成功");
                    }
                } catch (JSONException e) {
                    LogFacade.saveLog(this, "", "", "");
                }
            } else if ("Heart".equals(method)) {
                try {
                    JSONObject jo = new JSONObject(request.getContent());
                    // Only Code 200 resets the missed-heartbeat count; any other code leaves it
                    // unchanged.
                    if (jo.optInt("Code") == 200) {
                        unansweredHeartbeats = 0;
                    }
                } catch (JSONException e) {
                    LogFacade.saveLog(this, "", "", "心跳命令异常");
                }
            } else {
                // Every Base method other than InitConnect and Heart goes to BaseHandler.
                if (baseHandler == null) {
                    baseHandler = new BaseHandler(this, this);
                }
                baseHandler.handle(accountId, request.getMethod(), request.getContent());
            }
        } else if ("Delivery".equals(domain)) {
            if (deliveryHandler == null) {
                deliveryHandler = new DeliveryHandler(this, this);
            }
            deliveryHandler.handle(accountId, request.getMethod(), request.getContent());
        } else if ("Post".equals(domain)) {
            if (postHandler == null) {
                postHandler = new PostHandler(this, this);
            }
            postHandler.handle(accountId, request.getMethod(), request.getContent());
        } else if ("Lease".equals(domain)) {
            if (leaseHandler == null) {
                leaseHandler = new LeaseHandler(this, this);
            }
            leaseHandler.handle(accountId, request.getMethod(), request.getContent());
        } else if ("Storage".equals(domain)) {
            if (storageHandler == null) {
                storageHandler = new StorageHandler(this, this);
            }
            storageHandler.handle(accountId, request.getMethod(), request.getContent());
        } else if ("AppStorage".equals(domain)) {
            if (appStorageHandler == null) {
                appStorageHandler = new AppStorageHandler(this, this);
            }
            // The leading 2 marks the socket path; the MQTT SmartSendOrder path passes 1 to the
            // same handler.
            appStorageHandler.handle(2, accountId, request.getMethod(), request.getContent());
        }
    }

    @Override
    protected RequestOuterClass.Request createHeartbeat() {
        // The login request is what serves as the heartbeat. It carries deviceToken and the
        // installed version name, and its reply is handled in the InitConnect branch above.
        return RequestFactory.createRequest("Base", "InitConnect", accountId, deviceToken,
                RequestFactory.buildInitContent(accountId, deviceToken, ApkInstaller.getInstalledVersionName(this)));
    }

    @Override
    protected RequestOuterClass.Request createStatusReport() {
        // Heart carries extraInfo, so it uses whatever token the last InitConnect or SmartInit
        // reply stored.
        return RequestFactory.createRequest("Base", "Heart", accountId, extraInfo,
                RequestFactory.buildHeartContent(accountId, deviceToken));
    }

    @Override
    protected boolean isAuthenticated() {
        // The flag set by the listener callbacks and the client's own state must both report a
        // connection.
        return mqttConnected && mqttClient != null && mqttClient.isConnected();
    }

    @Override
    public void sendRequest(String domain, String method, String content, String targetId) {
        // Wraps the content with accountId and the current token before it goes to the base-class
        // sender.
        sendRequest(RequestFactory.createRequest(domain, method, accountId, extraInfo, content), targetId);
    }

    @Override
    public void publish(String content, String topic, boolean retained) {
        try {
            // Messages are dropped when MQTT is not connected, and MqttException is swallowed, so
            // the caller gets no sign of failure.
            if (!mqttConnected) return;
            mqttClient.publish(content, topic, qos[0], retained);
        } catch (MqttException e) {
        }
    }

    /** The outcome of the login that a StorageLogin asked for (LoginRetryEvent 5000) goes back to the server. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginRetryEvent event) {
        // Every event except code 5000 is passed on, and only after a Storage request has created
        // storageHandler.
        if (event.getCode() != 5000 && storageHandler != null) {
            storageHandler.onLoginResult(accountId, event);
        }
    }

    /**
     * 订阅其他请求的返回结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeviceEvent event) {
        // Any tag that starts with "OpenCell_", such as "OpenCell_12", matches. The full tag is
        // passed on so BaseHandler can match it to its request.
        if (event != null && event.getTag() != null && event.getTag().startsWith("OpenCell_")) {
            baseHandler.onOpenCellResult(accountId, event.getTag(), event.getResult());
        } else if (event != null && "CustomerQrCode".equals(event.getTag())) {
            cellHandler.onCustomerQrCode(accountId, event.getResult());
        } else if (event != null && "RemoteWare".equals(event.getTag())) {
            deliveryHandler.onRemoteWareResult(accountId, event.getResult(), event.getBoxNo());
        } else if (event != null && "DeviceCheck".equals(event.getTag())) {
            // Setting this ends the wait loop in refreshSession. A non-empty result is parsed for
            // voltage and temperature.
            statusReceived = true;
            if (!"".equals(event.getResult())) {
                deviceOk = true;
                updateDeviceStatus(event.getResult());
            } else {
                deviceOk = false;
            }
        } else if (event != null && "AppClosing".equals(event.getTag())) {
            appStorageHandler.onAppClosing(event);
        } else if (event != null && "AutomaticCheckBoxClose".equals(event.getTag())) {
            appStorageHandler.onAutomaticCheckBoxClose(event);
        } else if (event != null && "MQTTOpenCell".equals(event.getTag())) {
            cellHandler.onOpenCellResult(accountId, event.getResult());
        } else if (event != null && "MQTTRemoteWare".equals(event.getTag())) {
            cellHandler.onRemoteWareResult(accountId, event.getResult(), event.getBoxNo());
        }
    }

    @Override
    public void onConnected() {
        // The SmartInit message goes out before mqttConnected is set. It calls mqttClient
        // directly, so the connected check in publish does not block it.
        sendSmartInit();
        mqttConnected = true;
    }

    @Override
    public void onDisconnected() {
        mqttConnected = false;
    }

    @Override
    public void onConnectFailed() {
        mqttConnected = false;
    }

    @Override
    public void onConnectionLost() {
        mqttConnected = false;
    }

    @Override
    public void subscribeTopics() {
        try {
            // All six topics are subscribed in one call, with matching qos entries, so
            // registerNetworkReceiver must have filled topics first.
            mqttClient.subscribe(topics, qos);
        } catch (MqttException e) {
        }
    }

    @Override
    protected void attemptLogin() {
        try {
            // Rebuilds the client after onDestroy or after an earlier setup that had no accountId.
            if (mqttClient == null) {
                registerNetworkReceiver();
            }
            mqttClient.connect();
        } catch (MqttException e) {
        }
    }

    @Override
    protected void refreshSession() {
        if (mqttClient != null) {
            // Returns at once while a report is still in flight.
            if (statusReporting) return;
            statusReporting = true;
            // Runs on the io scheduler because it blocks for up to 3 s; the completion is handled
            // on the main thread.
            Observable.create(new ObservableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                    try {
                        // Cleared before the device check is posted, so a DeviceCheck reply that
                        // arrives after the post ends the wait.
                        statusReceived = false;
                        EventBus.getDefault().post(new BoxCommandEvent(1002, "", 11, 1, 255));
                        JSONObject jo = new JSONObject();
                        jo.put("", "UpRealStatus");
                        JSONObject jo1 = new JSONObject();
                        jo1.put("", "2");
                        jo1.put("", accountId);
                        jo1.put("Cpu", String.valueOf(DeviceInfoUtil.getCpuUsage()));
                        jo1.put("Ram", String.valueOf(DeviceInfoUtil.getTotalRam(LongKeepSocketClient.this)));
                        jo1.put("", String.valueOf(DeviceInfoUtil.getUsedRam(LongKeepSocketClient.this)));
                        jo1.put("", "1");
                        jo1.put("", "1");
                        jo1.put("", "1");
                        jo1.put("Net", "5");
                        jo1.put("", DeviceInfoUtil.getDeviceModel());
                        jo1.put("Scan", "1");
                        jo1.put("", DeviceInfoUtil.getSystemVersion());
                        String mid = RequestBuilder.randomString(10);
                        jo1.put("Mid", mid);
                        // wait up to 3 s for the DeviceCheck result
                        long time = System.currentTimeMillis();
                        // Polls every 500 ms. A reply at 1.2 s is seen at the 1.5 s check. With no
                        // reply the loop ends after about 3 s and the previous deviceOk, voltage
                        // and temperature are sent.
                        while ((!statusReceived && System.currentTimeMillis() - time < 3 * 1000)) {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                            }
                        }
                        jo1.put("", deviceOk ? "1" : "0");
                        jo1.put("", "".equals(voltage) ? "0" : voltage);
                        jo1.put("", "".equals(temperature) ? "0" : temperature);
                        jo1.put("", String.valueOf(System.currentTimeMillis() / 1000));
                        jo1.put("Version", "1.1.4.9");
                        // Signed over "2", mid and accountId, the same fields sendKeepAlive signs.
                        jo1.put("Sign", MqttSignUtils.createSign(new String[]{"2", mid, accountId}));
                        jo.put("", jo1);
                        mqttClient.publish(PayloadCodec.encode(jo.toString()), "SmartDeviceBase", 0, false);
                    } catch (Exception e) {
                    } finally {
                        // Emits even when building or publishing failed, so statusReporting is
                        // cleared and the next refresh can run.
                        emitter.onNext(true);
                    }
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<Boolean>() {
                @Override
                public void accept(Boolean result) {
                    statusReporting = false;
                }
            });
        }
    }

    @Override
    public void onMessageArrived(String topic, String message) {
        // the encoded payload starts after the first 10 characters
        if (topics[0].equals(topic)) {
            try {
                // The first 10 characters are skipped before decoding. A message is accepted only
                // when its Sign equals one built from "2", Mid, accountId and the extraInfo token;
                // a mismatch is dropped silently.
                JSONObject jo = new JSONObject(PayloadCodec.decode(message.substring(10)));
                JSONObject jo1 = jo.optJSONObject("");
                String mid1 = jo1.optString("Mid");
                String sign1 = jo1.optString("Sign");
                String sign2 = MqttSignUtils.createSign(new String[]{"2", mid1, accountId, extraInfo});
                if (sign2.equals(sign1)) {
                    if (cellHandler == null) {
                        cellHandler = new CellHandler(this, this);
                    }
                    // The handler gets the decoded payload, which is decoded a second time here.
                    cellHandler.handle(accountId, topicPrefix,
                            PayloadCodec.decode(message.substring(10)));
                }
            } catch (JSONException e) {

            }
        } else if (topics[1].equals(topic)) {
            try {
                JSONObject jo = new JSONObject(PayloadCodec.decode(message.substring(10)));
                String way = jo.optString("");
                JSONObject jo1 = jo.optJSONObject("");
                if ("SmartInit".equals(way)) {
                    String mid1 = jo1.optString("Mid");
                    String sign1 = jo1.optString("Sign");
                    // The SmartInit reply is checked against deviceToken rather than extraInfo,
                    // because the token it carries is not yet stored.
                    String sign2 = MqttSignUtils.createSign(new String[]{"2", mid1, accountId, deviceToken});
                    if (sign2.equals(sign1)) {
                        // Code is compared as the string "200", not as a number.
                        if ("200".equals(jo1.optString("Code"))) {
                            extraInfo = jo1.optJSONObject("Data").optString("Token");
                            BaseApplication.getInstance().setToken(extraInfo);
                            EventBus.getDefault().post(new MessageEvent(1001, extraInfo));
                        }
                    }
                }
            } catch (JSONException e) {
            }
        } else if (topics[2].equals(topic)) {
            if (appStorageHandler == null) {
                appStorageHandler = new AppStorageHandler(this, this);
            }
            // SmartSendOrder messages go to the same AppStorageHandler as the socket AppStorage
            // domain, marked 1 for this path.
            appStorageHandler.handle(1, accountId, topicPrefix,
                    PayloadCodec.decode(message.substring(10)));
        } else if (topics[3].equals(topic)) {
            if (sweepCodeHandler == null) {
                sweepCodeHandler = new ScanLoginCmdJob(accountId, this);
            }
            String json = PayloadCodec.decode(message.substring(10));
            // Parsed with Gson into the generic wrapper. createTime is set to the arrival time
            // before the job handles it.
            ServerResultParent<MQTTBaseBean> base = new Gson().fromJson(json,
                    new TypeToken<ServerResultParent<MQTTBaseBean>>() {}.getType());
            base.setCreateTime(System.currentTimeMillis());
            sweepCodeHandler.handleResult(base, json);
        } else if (topics[4].equals(topic)) {
            if (leaseOrderHandler == null) {
                leaseOrderHandler = new LeaseOrderHandler(this, this);
            }
            // Lease-order and pay messages are passed on decoded, without the signature check that
            // topics[0] gets.
            leaseOrderHandler.handle(accountId, topicPrefix,
                    PayloadCodec.decode(message.substring(10)));
        } else if (topics[5].equals(topic)) {
            if (payHandler == null) {
                payHandler = new PayHandler(this, this);
            }
            payHandler.handle(accountId, topicPrefix,
                    PayloadCodec.decode(message.substring(10)));
        }
    }

    /**
     * 发送上线命令
     */
    private void sendSmartInit() {
        // Publishes to the fixed "0002/SmartPreInit" topic, which has no account id. The server's
        // reply arrives on topics[1] and is handled in onMessageArrived.
        try {
            JSONObject jto = new JSONObject();
            jto.put("", "SmartInit");
            JSONObject jto1 = new JSONObject();
            jto1.put("", "2");
            jto1.put("", accountId);
            jto1.put("", deviceToken);
            String mid = RequestBuilder.randomString(10);
            jto1.put("Mid", mid);
            jto1.put("", "1.1.4.9");
            jto1.put("", 3);
            jto1.put("", String.valueOf(System.currentTimeMillis() / 1000));
            // The signature includes deviceToken, matching the check onMessageArrived applies to
            // the SmartInit reply.
            jto1.put("Sign", MqttSignUtils.createSign(new String[]{"2", mid, accountId, deviceToken}));
            jto.put("", jto1);
            // Calls mqttClient directly, because onConnected runs this before it sets
            // mqttConnected.
            mqttClient.publish(PayloadCodec.encode(jto.toString()), "0002/SmartPreInit", 0, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送mqtt在线状态
     */
    @Override
    protected void sendKeepAlive() {
        // Publishes a short online-status message to SmartDeviceBase, signed the same way as the
        // refreshSession report.
        try {
            JSONObject jto = new JSONObject();
            jto.put("", "UpOnLineStatus");
            JSONObject jto1 = new JSONObject();
            jto1.put("", "2");
            jto1.put("", accountId);
            String mid = RequestBuilder.randomString(10);
            jto1.put("Mid", mid);
            jto1.put("", String.valueOf(System.currentTimeMillis() / 1000));
            jto1.put("Version", "1.1.4.9");
            jto1.put("Sign", MqttSignUtils.createSign(new String[]{"2", mid, accountId}));
            jto.put("", jto1);
            mqttClient.publish(PayloadCodec.encode(jto.toString()), "SmartDeviceBase", 0, false);
        } catch (Exception e) {//json异常
            e.printStackTrace();
        }
    }

    /**
     * 设备状态值
     */
    public void updateDeviceStatus(String result) {
        try {
            // optString returns "" for a missing key, which refreshSession then reports as "0".
            // Invalid JSON leaves the previous values in place.
            JSONObject jo = new JSONObject(result);
            voltage = jo.optString("voltage");
            temperature = jo.optString("temperature");
        } catch (JSONException e) {
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service cannot be bound and only runs when started.
        return null;
    }
}
