/*
 * Joins the connection and message callbacks with the calls a concrete MQTT service supplies, so
 * one object both receives the link's events and provides what outgoing messages are built from:
 * identity, server address, topics, board and version data. Replies to pre-init requests arrive
 * through onPreInitResult and onTokenResult as token strings. Commands on the service's own topics
 * arrive through onMessage.
 */
package com.example.diyi.service.mqtt.contract;

import com.example.diyi.service.mqtt.callback.MqttConnectionListener;
import com.example.diyi.service.mqtt.callback.MqttMessageListener;

/**
 * What MqttConnection asks of the service that owns it (subscribe once connected), and what a
 * concrete MQTT service gives BasicMqttService: its identity, topics and the handling of replies
 * and commands.
 */
public interface MqttServiceCallback extends MqttConnectionListener, MqttMessageListener {
    void subscribe();

    void disconnect();

    String getClientId();

    String getServerUri();

    /** Topics subscribed after the two pre-init reply topics. */
    java.util.List<String> getSubscribeTopics();

    String getDeviceSn();

    String getSecretKey();

    String getDeviceType();

    String getBoardId();

    String getAppVersion();

    String getDeviceInfo();

    void onPreInitResult(String token);

    void onTokenResult(String token);

    /** A command on one of getSubscribeTopics(), already decoded to JSON. */
    void onMessage(String topic, String json);
}
