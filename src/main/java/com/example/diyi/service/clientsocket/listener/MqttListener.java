/*
 * Lifecycle callbacks that MqttManager fires on its connection, on top of the per-message callback
 * inherited from MqttMessageListener.
 */
package com.example.diyi.service.clientsocket.listener;

import com.example.diyi.service.mqtt.callback.MqttMessageListener;

/**
 * Told by MqttManager how its link to the broker goes: connected (then asked to subscribe),
 * disconnected, failed, lost, closed; and of each arriving message.
 */
public interface MqttListener extends MqttMessageListener {
    void onConnected();

    /**
     * Called right after onConnected on each successful connect.
     */
    void subscribeTopics();

    void onDisconnected();

    void onConnectFailed();

    void onConnectionLost();

    void onClosed();
}
