/*
 * Assembles outgoing MQTT messages as JSON. Three steps run in order: header fills Sn, Dt, Mid, Ts
 * and Sign, the typed builders add their own fields, and buildMessage wraps the result under Met
 * and Con. The three device messages are passed through PayloadCodec.encode before being returned.
 * buildContent and buildMessage return plain JSON, which the caller encodes. Every field goes
 * through put, so a rejected value leaves the field out instead of throwing.
 */
package com.example.diyi.service.mqtt.message;

import android.content.Context;

import com.example.diyi.net.request.RequestBuilder;
import com.example.diyi.service.mqtt.utils.MqttSignUtils;
import com.example.diyi.util.DeviceInfoUtil;
import com.example.diyi.util.PayloadCodec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the kiosk's MQTT messages: {"Met": method, "Con": content}. The init, status and
 * device-info messages come out encoded (PayloadCodec) and signed with Dt, Mid, SN and the key;
 * a job's reply is built with buildContent and buildMessage and encoded by the job.
 */
public class MqttMessageBuilder {

    /**
     * met serves as both the "Met" of the message and the Dt that is signed. The sign therefore
     * covers met, a fresh Mid, sn and key.
     */
    public static String buildInitMessage(String met, String sn, String key, String deviceType, String boardId,
                                          String version) {
        JSONObject con = header(met, sn, key);
        put(con, "DeviceType", deviceType);
        put(con, "BoardId", boardId);
        put(con, "Version", version);
        return PayloadCodec.encode(buildMessage(met, con));
    }

    public static String buildStatusMessage(String sn, String boardId, String version) {
        // Passing a null key means the sign covers only Dt, Mid and Sn, because createSign skips
        // null parts.
        JSONObject con = header("UpOnLineStatus", sn, null);
        put(con, "BoardId", boardId);
        put(con, "Version", version);
        return PayloadCodec.encode(buildMessage("UpOnLineStatus", con));
    }

    public static String buildDeviceInfoMessage(Context context, String sn, String deviceType, String version,
                                                String deviceInfo) {
        JSONObject con = header("UpRealStatus", sn, null);
        put(con, "DeviceType", deviceType);
        put(con, "Version", version);
        // getCpuUsage sleeps half a second, so building this message blocks the calling thread for
        // at least 0.5 s.
        put(con, "Cpu", String.valueOf(DeviceInfoUtil.getCpuUsage()));
        put(con, "Ram", String.valueOf(DeviceInfoUtil.getTotalRam(context)));
        put(con, "UsedRam", String.valueOf(DeviceInfoUtil.getUsedRam(context)));
        put(con, "Model", DeviceInfoUtil.getDeviceModel());
        put(con, "System", DeviceInfoUtil.getSystemVersion());
        put(con, "DeviceInfo", deviceInfo);
        return PayloadCodec.encode(buildMessage("UpRealStatus", con));
    }

    /**
     * A reply's content: result code and message, the command's Dt and Mid, when the command came
     * (createTime, ms) and now (Ts, s), the version, and data when given.
     */
    public static JSONObject buildContent(int code, String msg, String dt, String mid, Long createTime, Object data) {
        JSONObject con = new JSONObject();
        put(con, "Code", code);
        put(con, "Msg", msg);
        put(con, "Dt", dt);
        put(con, "Mid", mid);
        put(con, "CreateTime", createTime);
        // Ts is sent as a string of whole seconds, while CreateTime keeps the caller's millisecond
        // value unchanged.
        put(con, "Ts", String.valueOf(System.currentTimeMillis() / 1000));
        put(con, "Version", "1.1.4.9");
        // With data null, org.json's put removes the key, so Data is simply absent. A null
        // createTime likewise drops CreateTime.
        put(con, "Data", data);
        return con;
    }

    public static String buildMessage(String met, JSONObject con) {
        JSONObject message = new JSONObject();
        put(message, "Met", met);
        put(message, "Con", con);
        return message.toString();
    }

    private static JSONObject header(String dt, String sn, String key) {
        JSONObject con = new JSONObject();
        // Each message gets a new random 10-character Mid, so two otherwise identical messages
        // carry different signs.
        String mid = RequestBuilder.randomString(10);
        put(con, "Sn", sn);
        put(con, "Dt", dt);
        put(con, "Mid", mid);
        put(con, "Ts", String.valueOf(System.currentTimeMillis() / 1000));
        put(con, "Sign", MqttSignUtils.createSign(new String[]{dt, mid, sn, key}));
        return con;
    }

    /**
     * Swallows JSONException, which org.json throws for a null name or a non-finite number. The
     * field is then missing from the message.
     */
    private static void put(JSONObject json, String name, Object value) {
        try {
            json.put(name, value);
        } catch (JSONException ignored) {
        }
    }
}
