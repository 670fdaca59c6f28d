/*
 * Runs on a daemon consumer thread; a RuntimeException thrown here is swallowed.
 */
package com.brirafen.dynetlib.mqtt.queue

import com.brirafen.dynetlib.bean.mqtt.MqttMsgBean

/** Gets the queued MQTT messages, one at a time per consumer thread of MqttQueueManager. */
interface MqttQueueListener {
    fun onQueueMessage(message: MqttMsgBean)
}
