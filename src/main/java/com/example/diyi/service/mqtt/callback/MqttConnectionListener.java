/*
 * Callbacks through which the MQTT connection reports the outcome of a connect attempt, a lost
 * link and a finished subscription.
 */
package com.example.diyi.service.mqtt.callback;

/**
 * Told by MqttConnection how the link to the broker goes.
 */
public interface MqttConnectionListener {
    /** The connect attempt ended: 0 connected, otherwise Paho's reason code. */
    void onResult(int state);

    void onConnectFailed();

    void onConnectionLost();

    void onSubscribeSuccess();
}
