package com.example.diyi.standin;

import io.moquette.broker.Server;

import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.math.BigInteger;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Properties;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the company's MQTT broker and command server, which cannot be reached here. It runs
 * a real broker (Moquette) on a free port of 127.0.0.1 and, as the server, answers the kiosk's
 * pre-init requests (0002/SmartPreInit, 0002/SmartPreInitToken: a session token, and TOKEN, the
 * key the server signs commands with), sends signed commands (send) and keeps every message the
 * kiosk publishes, decoded, for await. Messages: {"Met", "Con"} JSON, Base64; the server's carry
 * the prefix "DyIot#0002".
 */
public class MqttServerStandIn {
    public static final String TOKEN = "standin-command-key";
    private static MqttServerStandIn instance;

    private final Server broker = new Server();
    private final MqttAsyncClient server;
    private final String uri;
    private final String deviceKey;
    private final LinkedBlockingQueue<String[]> received = new LinkedBlockingQueue<>();

    /** The running stand-in (one a process); deviceKey is the kiosk's key (its DevicePw). */
    public static synchronized MqttServerStandIn start(String deviceKey) throws IOException, MqttException {
        if (instance == null) {
            instance = new MqttServerStandIn(deviceKey);
        }
        return instance;
    }

    private MqttServerStandIn(String deviceKey) throws IOException, MqttException {
        this.deviceKey = deviceKey;
        int port;
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        Properties config = new Properties();
        config.setProperty("host", "127.0.0.1");
        config.setProperty("port", String.valueOf(port));
        config.setProperty("websocket_port", "disabled");
        config.setProperty("allow_anonymous", "true");
        config.setProperty("persistence_enabled", "false");
        config.setProperty("telemetry_enabled", "false");
        config.setProperty("netty.epoll", "false");
        broker.startServer(config);
        uri = "tcp://127.0.0.1:" + port;
        // Asynchronous, so answering from within a message callback does not wait on that callback's thread.
        server = new MqttAsyncClient(uri, "standin-server", new MemoryPersistence());
        server.connect().waitForCompletion(10000);
        server.subscribe("#", 0, (topic, message) -> onMessage(topic, new String(message.getPayload(), StandardCharsets.UTF_8)))
                .waitForCompletion(10000);
    }

    public String getUri() {
        return uri;
    }

    private void onMessage(String topic, String payload) throws Exception {
        String text = payload.startsWith("DyIot#") ? payload.substring(10) : payload;
        String json;
        try {
            json = new String(Base64.getDecoder().decode(text), StandardCharsets.UTF_8);
            new JSONObject(json);
        } catch (IllegalArgumentException | JSONException e) {
            return;
        }
        if (payload.startsWith("DyIot#")) {
            return;
        }
        received.add(new String[]{topic, json});
        JSONObject con = new JSONObject(json).optJSONObject("Con");
        if (con != null && ("0002/SmartPreInit".equals(topic) || "0002/SmartPreInitToken".equals(topic))) {
            String sn = con.optString("Sn");
            JSONObject reply = new JSONObject().put("Code", 200).put("Data", new JSONObject()
                    .put("Token", topic.endsWith("Token") ? TOKEN : "standin-session"));
            publish(sn + topic.substring(4), "SmartInit", sign(reply, sn, "SmartInit", deviceKey));
        }
    }

    /** Sends a command to the kiosk SN on SN/topic, its Con completed with Sn, Dt, Mid, Ts and Sign. */
    public void send(String sn, String topic, String met, JSONObject con) throws Exception {
        publish(sn + "/" + topic, met, sign(con, sn, con.optString("Dt", met), TOKEN));
    }

    /** Sends a command on the topic the server sends met on: scan login, the courier app's bulk deposit, or the device's base. */
    public void send(String sn, String met, JSONObject con) throws Exception {
        String topic = "Login".equals(met) ? "SmartSweepCode"
                : met.matches("StartOpenAllBox|HeartAlive|OrderInfoInput|ReOpenClosedBox|ExitInStorage") ? "AppOnlineStorage"
                : "SmartDeviceBase";
        send(sn, topic, met, con);
    }

    /** The next message the kiosk published on topic (null: on any) with method met, or null after timeoutMs. */
    public JSONObject await(String topic, String met, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        String[] message;
        while ((message = received.poll(Math.max(1, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS)) != null) {
            JSONObject json = new JSONObject(message[1]);
            if ((topic == null || message[0].equals(topic)) && met.equals(json.optString("Met"))) {
                return json;
            }
        }
        return null;
    }

    private JSONObject sign(JSONObject con, String sn, String dt, String key) throws Exception {
        String mid = Long.toHexString(System.nanoTime());
        con.put("Sn", sn).put("Dt", dt).put("Mid", mid).put("Ts", String.valueOf(System.currentTimeMillis() / 1000));
        byte[] digest = MessageDigest.getInstance("MD5").digest((dt + mid + sn + key).getBytes(StandardCharsets.UTF_8));
        return con.put("Sign", String.format("%032X", new BigInteger(1, digest)));
    }

    private void publish(String topic, String met, JSONObject con) throws Exception {
        String json = new JSONObject().put("Met", met).put("Con", con).toString();
        String payload = "DyIot#0002" + Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
        server.publish(topic, payload.getBytes(StandardCharsets.UTF_8), 0, false);
    }
}
