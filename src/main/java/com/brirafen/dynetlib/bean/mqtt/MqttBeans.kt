/*
 * Plain holders for IoT MQTT traffic: a message header, a full envelope with typed params, and the
 * params of ping, time sync and property posts. One bean holds messages that MqttQueueManager
 * keeps or queues. All fields are read-only once built, and only MqttMsgBean computes a value of
 * its own.
 */
package com.brirafen.dynetlib.bean.mqtt

/** The header every IoT MQTT message has: message id, method and send time (ms). */
class BasicMqBean(val mid: String?, val method: String?, val timestamp: Long)

/** One IoT MQTT message: id, send time (ms), method, the device's product key and name, version and params. */
class MqttBean<T>(val mid: String?, val timestamp: Long, val method: String?, val productKey: String?,
                  val deviceName: String?, val version: String?, val params: T?)

/** A message kept or queued for later: its topic (or key), text and when it was kept (ms). */
class MqttMsgBean(val topic: String?, val msg: String?) {
    /**
     * Stamped when the bean is built, so for a kept message it is the time put was called, not the
     * message's send time.
     */
    val createTime: Long = System.currentTimeMillis()
}

/** Ping params: whether the device asks for a time resync. */
class HeartBean(val resync: Boolean)

/** NTP request params: when the device sent it (ms). */
class NtpBean(val deviceSendTime: Long)

/** NTP answer params (ms): device send, server receive and server send times. */
class NtpResult(val deviceSendTime: Long, val serverRecvTime: Long, val serverSendTime: Long)

/** Result params of a ping or property post. */
class mqttResult(val code: Int)

/** The device properties posted every 5 minutes. */
class PropertyBean(val cpu: String, val ramTotal: String, val ramUsed: String, val lockBoard: String,
                   val scanner: String, val camera: String, val network: String, val printer: String,
                   val idCard: String, val diskFree: String, val door: String, val voltage: String,
                   val temperature: String, val version: String)
