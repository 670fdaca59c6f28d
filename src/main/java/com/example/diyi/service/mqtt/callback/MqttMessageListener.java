/*
 * Single callback that receives each incoming message as its topic and its payload text.
 */
package com.example.diyi.service.mqtt.callback;

/**
 * Told by MqttConnection of each message on a subscribed topic, the payload as UTF-8 text.
 */
public interface MqttMessageListener {
    void onMessageArrived(String topic, String message);
}
