/*
 * Single-method sink for job replies; MQTTClientService implements it without passing on the
 * retained flag.
 */
package com.example.diyi.service.mqtt.callback;

/**
 * Publishes a job's reply: the encoded payload on the given topic.
 */
public interface CmdResponseListener {
    void publish(String content, String topic, boolean retained);
}
