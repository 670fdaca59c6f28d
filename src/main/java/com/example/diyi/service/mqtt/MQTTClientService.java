/*
 * Bridges the MQTT base service to the kiosk. It names the client, broker and topics from the
 * device SN, parses each incoming JSON once for its Met, and routes by topic suffix to the
 * scan-login job, the bulk-deposit job or the OpenCell handler. An OpenCell command that passes
 * the SN and signature checks becomes a BoxCommandEvent whose tag keys a pending entry; the
 * matching DeviceEvent removes that entry and triggers the one reply, sent on the commanding
 * client's SmartDeviceBase topic.
 */
package com.example.diyi.service.mqtt;

import android.os.Build;

import com.brirafen.jd.R;
import com.example.diyi.BaseApplication;
import com.example.diyi.data.BoxFacade;
import com.example.diyi.data.SettingsStore;
import com.example.diyi.domain.Box;
import com.example.diyi.event.BoxCommandEvent;
import com.example.diyi.event.DeviceEvent;
import com.example.diyi.service.mqtt.base.BasicMqttService;
import com.example.diyi.service.mqtt.bean.DeviceBaseBean;
import com.example.diyi.service.mqtt.bean.MQTTBaseBean;
import com.example.diyi.service.mqtt.bean.ServerResultParent;
import com.example.diyi.service.mqtt.callback.CmdResponseListener;
import com.example.diyi.service.mqtt.event.LoginRetryEvent;
import com.example.diyi.service.mqtt.job.MqttOnlineStorageJob;
import com.example.diyi.service.mqtt.job.ScanLoginCmdJob;
import com.example.diyi.service.mqtt.message.MqttMessageBuilder;
import com.example.diyi.service.mqtt.utils.MqttSignUtils;
import com.example.diyi.util.PayloadCodec;
import com.example.diyi.util.StoragePaths;
import com.example.diyi.util.install.ApkInstaller;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The kiosk's MQTT service, started by the launcher. The device is its SN: it subscribes to
 * SN/SmartDeviceBase (server commands such as OpenCell), SN/SmartSweepCode (scan login) and
 * SN/AppOnlineStorage (bulk deposit from the courier app), hands the last two to their jobs and
 * answers each command on the sender's topic.
 */
public class MQTTClientService extends BasicMqttService implements CmdResponseListener {
    private ScanLoginCmdJob scanLoginJob;
    private MqttOnlineStorageJob onlineStorageJob;
    /** The OpenCell commands waiting for their board results, by tag ("MQTTOpenCell_" and the message id). */
    private final Map<String, ServerResultParent<DeviceBaseBean>> pendingOpens = new ConcurrentHashMap<>();

    @Override
    public void onCreate() {
        // The jobs are built before the EventBus registration, so the event handlers never see
        // them null.
        super.onCreate();
        String sn = getDeviceSn();
        scanLoginJob = new ScanLoginCmdJob(sn, this);
        onlineStorageJob = new MqttOnlineStorageJob(this, sn, this);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public String getClientId() {
        return getDeviceSn();
    }

    @Override
    public String getServerUri() {
        return StoragePaths.mqttServerUri();
    }

    @Override
    public List<String> getSubscribeTopics() {
        String sn = getDeviceSn();
        // All three topics sit under the SN, and onMessage tells them apart only by their suffix.
        return new ArrayList<>(Arrays.asList(sn + "/SmartDeviceBase", sn + "/SmartSweepCode", sn + "/AppOnlineStorage"));
    }

    @Override
    public String getDeviceSn() {
        return BaseApplication.getInstance().getDeviceSn();
    }

    @Override
    public String getSecretKey() {
        return BaseApplication.getInstance().getDevicePassword();
    }

    @Override
    public String getDeviceType() {
        return SettingsStore.getSetting(this, getString(R.string.device_type));
    }

    @Override
    public String getBoardId() {
        return Build.SERIAL;
    }

    @Override
    public String getAppVersion() {
        return ApkInstaller.getInstalledVersionName(this);
    }

    @Override
    public String getDeviceInfo() {
        return "{\"BoxTotal\":" + BoxFacade.getBoxTotal(this) + "}";
    }

    @Override
    public void onPreInitResult(String token) {
        // An empty token leaves both the stored token and needNotify unchanged.
        if (!"".equals(token)) {
            BaseApplication.getInstance().setToken(token);
            needNotify = true;
        }
    }

    /** The pre-init token is the key the server signs its commands with. */
    @Override
    public void onTokenResult(String token) {
        if (!"".equals(token)) {
            // The value stored here as the device model is what openCell folds into its signature,
            // and what TimeTaskJobService checks before doing more than pairing.
            BaseApplication.getInstance().setDeviceModel(token);
        }
    }

    @Override
    public void onMessage(String topic, String json) {
        ServerResultParent<MQTTBaseBean> base;
        try {
            // Any parse failure, null result or missing Met drops the message with no reply.
            base = new Gson().fromJson(json, new TypeToken<ServerResultParent<MQTTBaseBean>>() {}.getType());
        } catch (RuntimeException e) {
            return;
        }
        if (base == null || base.getMet() == null) {
            return;
        }
        // Stamped with the receive time, which the OpenCell reply echoes; openCell parses the JSON
        // again, so this time is passed along explicitly.
        base.setCreateTime(System.currentTimeMillis());
        // The SmartSweepCode and AppOnlineStorage topics go to their jobs whatever the Met; on any
        // other topic, only Met OpenCell is acted on.
        if (topic.endsWith("/SmartSweepCode")) {
            scanLoginJob.handleResult(base, json);
        } else if (topic.endsWith("/AppOnlineStorage")) {
            onlineStorageJob.handleResult(base, json);
        } else if ("OpenCell".equals(base.getMet())) {
            openCell(json, base.getCreateTime());
        }
    }

    /** OpenCell: a signed command for this SN opens cell CellSN; the board's result is answered. */
    private void openCell(String json, long createTime) {
        ServerResultParent<DeviceBaseBean> command = new Gson().fromJson(json,
                new TypeToken<ServerResultParent<DeviceBaseBean>>() {}.getType());
        DeviceBaseBean con = command.getCon();
        // A command without Con, or for another SN, is ignored with no reply.
        if (con == null || !getDeviceSn().equals(con.getSn())) {
            return;
        }
        command.setCreateTime(createTime);
        // The signature covers Dt, Mid, this SN and the stored device model, in that order; a
        // mismatch is answered with 401.
        String sign = MqttSignUtils.createSign(new String[]{con.getDt(), con.getMid(), getDeviceSn(),
                BaseApplication.getInstance().getDeviceModel()});
        if (!sign.equals(con.getSign())) {
            reply(command, 401, "签名错误");
            return;
        }
        Box box = BoxFacade.findBoxByNo(con.getCellSN());
        if (box == null) {
            reply(command, 404, "格口不存在");
            return;
        }
        // Stored before posting so the board's DeviceEvent can find it; a repeated Mid overwrites
        // the earlier entry, and only the newest command is answered.
        pendingOpens.put("MQTTOpenCell_" + con.getMid(), command);
        // Posted for whichever subscriber handles BoxCommandEvent; the same tag comes back on the
        // DeviceEvent.
        EventBus.getDefault().post(new BoxCommandEvent<>(1002, "MQTTOpenCell_" + con.getMid(), 0, box.getDeskNo(),
                box.getDeskAddressBoxNo()));
    }

    private void reply(ServerResultParent<DeviceBaseBean> command, int code, String msg) {
        DeviceBaseBean con = command.getCon();
        // The reply goes to the sender's own topic, Cid/SmartDeviceBase. It carries the Dt, Mid
        // and receive time of the command it answers, and PayloadCodec encodes it.
        publish(PayloadCodec.encode(MqttMessageBuilder.buildMessage(command.getMet(),
                MqttMessageBuilder.buildContent(code, msg, con.getDt(), con.getMid(), command.getCreateTime(), null))),
                con.getCid() + "/SmartDeviceBase", false);
    }

    /** The outcome of the login that a scan login asked for (LoginRetryEvent 5000) goes back to its server. */
    @Subscribe
    public void onEvent(LoginRetryEvent event) {
        // Every code except 5000 is passed on to the scan-login job, with the event's account and
        // password.
        if (event.getCode() != 5000) {
            scanLoginJob.notifyLoginResult(event.account, event.getCode(), event.password);
        }
    }

    /** Board results: each pending OpenCell's, and those of the bulk-deposit job's commands. */
    @Subscribe
    public void onEvent(DeviceEvent event) {
        if (event.getTag() != null && event.getTag().startsWith("MQTTOpenCell_")) {
            // Because remove takes the entry out, each pending command is answered at most once; a
            // second event with the same tag finds null.
            ServerResultParent<DeviceBaseBean> pendingOpen = pendingOpens.remove(event.getTag());
            if (pendingOpen != null) {
                // A result of "0" means the cell opened and is answered 200; any other result is
                // answered 400.
                reply(pendingOpen, "0".equals(event.getResult()) ? 200 : 400,
                        "0".equals(event.getResult()) ? "开箱成功" : "开箱失败");
            }
        } else if (event.getTag() != null && (event.getTag().startsWith("StartOpenAllBox")
                || event.getTag().startsWith("CancelInOpenBox_"))) {
            // Tags from the bulk-deposit job's own commands go back to that job; all other tags
            // are ignored.
            onlineStorageJob.onCommandEvent(event);
        }
    }

    @Override
    public void publish(String content, String topic, boolean retained) {
        // The retained flag is not passed on, because the base publish takes only the topic and
        // content.
        publish(topic, content);
    }
}
