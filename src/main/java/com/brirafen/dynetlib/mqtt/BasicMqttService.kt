/*
 * Runs one Paho asynchronous client for a subclass that supplies the server, device identity,
 * topics and a message handler. connect creates the client once and connects with a clean session.
 * On success it subscribes to all topics at QoS 0, and only when that subscription succeeds are
 * the subscribed list and onConnected updated. publish and disconnect act only while the client is
 * connected.
 */
package com.brirafen.dynetlib.mqtt

import android.app.Service
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.IMqttToken
import org.eclipse.paho.client.mqttv3.MqttAsyncClient
import org.eclipse.paho.client.mqttv3.MqttCallback
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttMessage
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence

/**
 * The IoT MQTT link (Eclipse Paho): connects to the subclass's server as its device, subscribes
 * to getTopics() once connected, and hands each message's text to onMessage.
 */
abstract class BasicMqttService : Service() {
    private var client: MqttAsyncClient? = null
    /**
     * Empty until the first subscription succeeds; it keeps the last list after the link drops.
     */
    private var subscribed: List<String> = emptyList()

    abstract fun getServerUri(): String

    abstract fun getDeviceName(): String

    abstract fun getProductKey(): String

    abstract fun getTopics(): List<String>

    abstract fun onMessage(topic: String?, payload: String?)

    /** Called once connected and subscribed. */
    open fun onConnected() {
    }

    fun getSubscribedTopics(): List<String> = subscribed

    fun isConnected(): Boolean = client?.isConnected == true

    fun connect() {
        try {
            // The client is made once and reused on later calls, with the id
            // productKey.deviceName.
            val c = client ?: MqttAsyncClient(getServerUri(), "${getProductKey()}.${getDeviceName()}", MemoryPersistence())
            client = c
            c.setCallback(object : MqttCallback {
                override fun connectionLost(cause: Throwable?) {}
                // Kotlin's String(ByteArray) decodes the payload as UTF-8.
                override fun messageArrived(topic: String?, message: MqttMessage) = onMessage(topic, String(message.payload))
                override fun deliveryComplete(token: IMqttDeliveryToken?) {}
            })
            // A clean session keeps no subscriptions from before, so subscribing is repeated after
            // every connect.
            c.connect(MqttConnectOptions().apply { isCleanSession = true }, null, object : IMqttActionListener {
                override fun onSuccess(token: IMqttToken?) {
                    val topics = getTopics()
                    c.subscribe(topics.toTypedArray(), IntArray(topics.size), null, object : IMqttActionListener {
                        override fun onSuccess(token: IMqttToken?) {
                            subscribed = topics
                            onConnected()
                        }

                        override fun onFailure(token: IMqttToken?, e: Throwable?) {}
                    })
                }

                // Connection and subscription failures are dropped, as a lost link is; calling
                // connect again is the only retry.
                override fun onFailure(token: IMqttToken?, e: Throwable?) {}
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun disconnect() {
        try {
            // Waits up to 5000 ms for the disconnect to finish.
            if (isConnected()) client?.disconnect()?.waitForCompletion(5000)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun publish(topic: String, body: String) {
        try {
            // Sent at QoS 0 and not retained; a message sent while offline is dropped.
            if (isConnected()) client?.publish(topic, body.toByteArray(), 0, false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        disconnect()
    }
}
