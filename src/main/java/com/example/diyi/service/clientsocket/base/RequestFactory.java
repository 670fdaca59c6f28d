/*
 * Builds the protobuf Requests sent on the long TCP link and the JSON strings carried in their
 * Content. The handlers start every answer with buildResult, add their own fields through put, and
 * send the text with TYPE_REPLY. The log-in and heartbeat contents reuse buildResult with code 0,
 * so they carry DeviceSn without Code or Msg.
 */
package com.example.diyi.service.clientsocket.base;

import com.solbelix.protobufmodule.RequestOuterClass;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the long link's Requests {Domain, Method, AccountId, Token, Content}; Content is JSON.
 */
public class RequestFactory {
    /** Frame type of an answer to a server command (heartbeats go as "3"). */
    public static final String TYPE_REPLY = "1";

    /**
     * Every field is set unconditionally, so each argument must be non-null for the protobuf
     * builder.
     */
    public static RequestOuterClass.Request createRequest(String domain, String method, String accountId,
                                                          String token, String content) {
        return RequestOuterClass.Request.newBuilder().setDomain(domain).setMethod(method)
                .setAccountId(accountId).setToken(token).setContent(content).build();
    }

    /** InitConnect: the device's SN, password and app version; answered {Code 1, Data: {Token}}. */
    public static String buildInitContent(String deviceSn, String password, String version) {
        JSONObject content = buildResult(deviceSn, 0, null);
        put(content, "PassWord", password);
        put(content, "Version", version);
        return content.toString();
    }

    /** Heart: the device's SN and password; answered {Code 200}. */
    public static String buildHeartContent(String deviceSn, String password) {
        JSONObject content = buildResult(deviceSn, 0, null);
        put(content, "PassWord", password);
        // The timestamp is in whole seconds, e.g. 1700000000123 ms becomes "1700000000".
        put(content, "Ts", String.valueOf(System.currentTimeMillis() / 1000));
        return content.toString();
    }

    /** An answer's content: the device SN and, when code is not 0, Code (200 done) and Msg. */
    public static JSONObject buildResult(String deviceSn, int code, String msg) {
        JSONObject content = new JSONObject();
        put(content, "DeviceSn", deviceSn);
        // Code 0 means "no result", which is how the log-in and heartbeat contents leave Code and
        // Msg out.
        if (code != 0) {
            put(content, "Code", code);
            put(content, "Msg", msg);
        }
        return content;
    }

    /**
     * Swallows JSONException, so a field that cannot be stored is silently left out instead of
     * failing the whole answer.
     */
    public static void put(JSONObject json, String name, Object value) {
        try {
            json.put(name, value);
        } catch (JSONException ignored) {
        }
    }
}
