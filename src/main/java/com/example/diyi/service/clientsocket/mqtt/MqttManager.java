/*
 * Wraps one Paho MqttAsyncClient that client() builds lazily and that is reused until close()
 * drops it. connect() starts an asynchronous connect. Its result, lost links and incoming payloads
 * decoded as UTF-8 reach the MqttListener from Paho's callback threads. Because the session is
 * clean, the listener is asked to subscribe again after every successful connect. subscribe and
 * publish go straight to the client, and disconnect and close each report to the listener only
 * after they succeed.
 */
package com.example.diyi.service.clientsocket.mqtt;

import android.content.Context;

import com.example.diyi.service.clientsocket.listener.MqttListener;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;

/**
 * The long-link service's MQTT client (Eclipse Paho): connects, then asks the listener to
 * subscribe, and tells it of arriving messages and of the link's state.
 */
public class MqttManager {
    private final String serverUri;
    private final String clientId;
    private final MqttListener listener;
    /**
     * Null until the first client() call and again after close(); every other method either goes
     * through client() or null-checks it.
     */
    private MqttAsyncClient client;

    private MqttManager(Builder builder) {
        serverUri = builder.serverUri;
        clientId = builder.clientId;
        listener = builder.listener;
    }

    /** Made on the first use, so a missing or malformed server URI fails that connect. */
    private MqttAsyncClient client() throws MqttException {
        if (client != null) {
            return client;
        }
        try {
            client = new MqttAsyncClient(serverUri, clientId, new MemoryPersistence());
        } catch (IllegalArgumentException e) {
            throw new MqttException(MqttException.REASON_CODE_CLIENT_EXCEPTION, e);
        }
        // The callback is installed once per client, before any connect can start, so no early
        // message or lost link goes unreported.
        client.setCallback(new MqttCallback() {
            @Override
            public void connectionLost(Throwable cause) {
                listener.onConnectionLost();
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) {
                // Payload bytes are decoded as UTF-8, the same encoding publish() uses to send.
                listener.onMessageArrived(topic, new String(message.getPayload(), StandardCharsets.UTF_8));
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        });
        return client;
    }

    public void connect() throws MqttException {
        // Already connected: return without touching the listener, so repeated connect() calls
        // cause no extra subscribes.
        if (client().isConnected()) {
            return;
        }
        MqttConnectOptions options = new MqttConnectOptions();
        // A clean session keeps no subscriptions across connects, which is why onSuccess asks the
        // listener to subscribe every time; the connect timeout is 10 s and the keep-alive 60 s.
        options.setCleanSession(true);
        options.setConnectionTimeout(10);
        options.setKeepAliveInterval(60);
        // Returns at once; the outcome arrives later on this action listener.
        client.connect(options, null, new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken token) {
                // onConnected runs before subscribeTopics, so the listener already counts itself
                // connected when it subscribes.
                listener.onConnected();
                listener.subscribeTopics();
            }

            @Override
            public void onFailure(IMqttToken token, Throwable e) {
                listener.onConnectFailed();
            }
        });
    }

    public void subscribe(String[] topics, int[] qos) throws MqttException {
        client().subscribe(topics, qos);
    }

    public void publish(String content, String topic, int qos, boolean retained) throws MqttException {
        // Content is sent as UTF-8 bytes; a null content throws NullPointerException before Paho
        // is reached.
        client().publish(topic, content.getBytes(StandardCharsets.UTF_8), qos, retained);
    }

    public boolean isConnected() {
        // Never creates the client, unlike the methods that go through client().
        return client != null && client.isConnected();
    }

    public void disconnect() throws MqttException {
        if (isConnected()) {
            // Blocks the calling thread for up to 5000 ms waiting for the disconnect;
            // onDisconnected follows only if that wait returns without throwing.
            client.disconnect().waitForCompletion(5000);
            listener.onDisconnected();
        }
    }

    public void close() throws MqttException {
        if (client != null) {
            client.close();
            // Cleared only after close() succeeds, so the next connect builds a fresh client; if
            // close throws, the client stays and onClosed is not called.
            client = null;
            listener.onClosed();
        }
    }

    public static class Builder {
        private String serverUri;
        private String clientId;
        private MqttListener listener;

        /**
         * The context is not kept, and nothing is validated here; the values are first used when
         * client() runs.
         */
        public Builder(Context context) {
        }

        public Builder serverUri(String serverUri) {
            this.serverUri = serverUri;
            return this;
        }

        public Builder clientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public Builder listener(MqttListener listener) {
            this.listener = listener;
            return this;
        }

        public MqttManager build() {
            return new MqttManager(this);
        }
    }
}
