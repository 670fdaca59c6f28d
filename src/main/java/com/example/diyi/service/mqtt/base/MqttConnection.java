/*
 * Follows the same lazy Paho client pattern as MqttManager but reports to an MqttServiceCallback.
 * A connect result arrives as a number (0 on success, otherwise Paho's reason code or -1), and
 * after success subscribe() is requested. subscribe sends every topic at QoS 0 and reports
 * success, or reports a failure as a connect failure. Unlike MqttManager it has no close, and
 * disconnect tells the callback nothing.
 */
package com.example.diyi.service.mqtt.base;

import android.content.Context;

import com.example.diyi.service.mqtt.contract.MqttServiceCallback;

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
import java.util.Arrays;
import java.util.List;

/**
 * The MQTT client of BasicMqttService (Eclipse Paho): connects, then asks the callback to
 * subscribe, and passes on subscribe results, lost connections and arriving messages.
 */
public class MqttConnection {
    /**
     * The builder itself is kept, and serverUri and clientId are read from it at the first
     * client() call. Builder changes made after build() but before that call therefore still
     * apply, while the callback is copied now.
     */
    private final Builder builder;
    private final MqttServiceCallback callback;
    private MqttAsyncClient client;

    private MqttConnection(Builder builder) {
        this.builder = builder;
        callback = builder.callback;
    }

    /** Made on the first connect, so a missing or malformed server URI fails that connect. */
    private MqttAsyncClient client() throws MqttException {
        if (client != null) {
            return client;
        }
        try {
            client = new MqttAsyncClient(builder.serverUri, builder.clientId, new MemoryPersistence());
        } catch (IllegalArgumentException e) {
            throw new MqttException(MqttException.REASON_CODE_CLIENT_EXCEPTION, e);
        }
        client.setCallback(new MqttCallback() {
            @Override
            public void connectionLost(Throwable cause) {
                callback.onConnectionLost();
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) {
                callback.onMessageArrived(topic, new String(message.getPayload(), StandardCharsets.UTF_8));
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        });
        return client;
    }

    public void connect() throws MqttException {
        if (client().isConnected()) {
            return;
        }
        MqttConnectOptions options = new MqttConnectOptions();
        options.setCleanSession(true);
        options.setConnectionTimeout(10);
        options.setKeepAliveInterval(60);
        client.connect(options, null, new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken token) {
                callback.onResult(0);
                // Needed after every connect because the clean session drops earlier subscriptions
                // on the broker.
                callback.subscribe();
            }

            @Override
            public void onFailure(IMqttToken token, Throwable e) {
                // Failures that are not an MqttException, or that carry no throwable at all, are
                // reported as -1.
                callback.onResult(e instanceof MqttException ? ((MqttException) e).getReasonCode() : -1);
                callback.onConnectFailed();
            }
        });
    }

    public void subscribe(List<String> topics) throws MqttException {
        int[] qos = new int[topics.size()];
        // Every topic gets QoS 0, which means at-most-once delivery.
        Arrays.fill(qos, 0);
        client().subscribe(topics.toArray(new String[0]), qos, null, new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken token) {
                callback.onSubscribeSuccess();
            }

            @Override
            public void onFailure(IMqttToken token, Throwable e) {
                // A failed subscribe is reported as a connect failure, so the callback handles
                // both cases alike.
                callback.onConnectFailed();
            }
        });
    }

    public void publish(String topic, int qos, boolean retained, String message) throws MqttException {
        // The QoS and retained flag come from the caller; the payload is UTF-8, matching the
        // incoming side.
        client().publish(topic, message.getBytes(StandardCharsets.UTF_8), qos, retained);
    }

    public void disconnect() throws MqttException {
        if (isConnected()) {
            // Blocks for up to 5000 ms; the client is kept, so a later connect reuses it.
            client.disconnect().waitForCompletion(5000);
        }
    }

    public boolean isConnected() {
        return client != null && client.isConnected();
    }

    public static class Builder {
        private String serverUri;
        private String clientId;
        private MqttServiceCallback callback;

        /**
         * The context is ignored, and the setters return nothing, so calls cannot be chained.
         */
        public Builder(Context context) {
        }

        public void setServerUri(String serverUri) {
            this.serverUri = serverUri;
        }

        public void setClientId(String clientId) {
            this.clientId = clientId;
        }

        public void setCallback(MqttServiceCallback callback) {
            this.callback = callback;
        }

        public MqttConnection build() {
            return new MqttConnection(this);
        }
    }
}
