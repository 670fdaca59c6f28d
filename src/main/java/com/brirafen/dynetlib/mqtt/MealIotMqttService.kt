/*
 * An abstract Android service keeps an MQTT device session alive on top of BasicMqttService. A
 * one-thread scheduler calls checkHeartbeat every 30 seconds. Each tick either reconnects or
 * publishes an NTP request, a ping and a property post on topics built from productKey and
 * deviceName. Those two values, and the request ids, stay empty until onStartCommand fills them.
 * Incoming messages pass MqttQueueManager.checkMessage and a staleness check. Ping and NTP replies
 * then update local sync state, and every other topic is handed to MqttQueueManager for its two
 * consumers.
 */
package com.brirafen.dynetlib.mqtt

import android.content.Intent
import android.os.IBinder
import android.util.Log
import com.brirafen.dynetlib.bean.mqtt.BasicMqBean
import com.brirafen.dynetlib.bean.mqtt.HeartBean
import com.brirafen.dynetlib.bean.mqtt.MqttBean
import com.brirafen.dynetlib.bean.mqtt.MqttMsgBean
import com.brirafen.dynetlib.bean.mqtt.NtpBean
import com.brirafen.dynetlib.bean.mqtt.NtpResult
import com.brirafen.dynetlib.bean.mqtt.PropertyBean
import com.brirafen.dynetlib.bean.mqtt.mqttResult
import com.brirafen.dynetlib.mqtt.callback.HeartbeatListener
import com.brirafen.dynetlib.mqtt.queue.MqttQueueListener
import com.brirafen.dynetlib.mqtt.queue.MqttQueueManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import com.example.diyi.net.request.RequestBuilder

abstract class MealIotMqttService:
        BasicMqttService(), HeartbeatListener, MqttQueueListener {

    private var lastPingReply: Long = 0 //上次心跳

    /**
     * Starting at 0 makes the first healthy tick send a property post.
     */
    private var lastPropertyPost: Long = 0 //上次上报属性

    private var connectTime:
            Long = 0 //连接时间

    private var scheduler:
            ScheduledExecutorService? = null

    private var deviceName = "" //设备名

    private var productKey = "" //产品key

    private var ntpSynced = false //是否已同步时间

    /**
     * Starts true, so the first healthy tick sends an NTP request.
     */
    private var resyncPending = true //是否待同步时间

    protected abstract fun getBaseTopics(): MutableList<String>

    /**
     * Joins deviceName, the current millis and RequestBuilder.randomString(5) into one id.
     */
    private fun  buildRequestId(): String {

        return "$deviceName${System.
        currentTimeMillis()}${RequestBuilder.randomString(5)}"
    }

    private fun sendNtpRequest() {

        val topic = "ext/ntp/$productKey/$deviceName/request"

        val serverRecvBean: MqttBean<NtpBean> = MqttBean(
                buildRequestId(),
                System.currentTimeMillis(),
                "Ntp",
                productKey,
                deviceName,
                "1.0", NtpBean(System.currentTimeMillis())
        )

        val body = Gson()

            .toJson(serverRecvBean).toString()
        publish(topic, body)
    }


    private fun sendPropertyPost(){

        val topic = "sys/$productKey/$deviceName/thing/event/property/post"

        val propertyBean = PropertyBean("0.5","2623",
                "251","1","1","1","5","1","1",
            "580000","1","12","20","1.0.0"

        )

        val serverRecvBean: MqttBean<PropertyBean> = MqttBean(
                buildRequestId(),
                System.currentTimeMillis(),
                "PostProperty",
                productKey,
                deviceName,
                "1.0", propertyBean
        )

        val body = Gson()

            .toJson(serverRecvBean).toString()
        publish(topic, body)
    }

    private fun sendPing(){

        val topics = "sys/$productKey/$deviceName/thing/event/ping/post"

        val serverRecvBean: MqttBean<HeartBean> = MqttBean(
                buildRequestId(),
                System.currentTimeMillis(),
                "Ping",
                productKey,
                deviceName,
                "1.0",
                HeartBean(resyncPending)

        )
        // The ping carries the pending flag once and then clears it. A later property post sets it
        // again.
        if (resyncPending){

            resyncPending = false
        }
        Log.e("mqtt",Gson().toJson(serverRecvBean).toString())
        val body = Gson()
            .toJson(serverRecvBean).toString()
        publish(topics,body)
    }

    // Reconnects after a stale connection, otherwise sends the periodic ping / property / NTP messages
    open fun checkHeartbeat(now: Long) {

        // Precedence is (connected over 10 minutes ago) or not connected. Example: onConnected at
        // T forces a reconnect on the first tick at or after T+600000 ms.
        if ((connectTime as Long) > 0 && (now - (connectTime as
                    Long)  >= 10 * 60 * 1000 ) || !isConnected()) {
            if (isConnected()) disconnect()
            connect()

        } else {
            if (resyncPending) sendNtpRequest()

            sendPing()

            // Strictly more than 300000 ms since the last post. Re-arming resyncPending makes the
            // next tick send a new NTP request and flagged ping.
            if (now - lastPropertyPost > 5 * 60 * 1000) {

                lastPropertyPost = now
                resyncPending = true
                sendPropertyPost()
            }
            // 2*10*1000*50 = 1,000,000 ms, about 16.7 minutes without an accepted ping reply,
            // forces a reconnect. onConnected resets this clock.
            if (now - lastPingReply >= 2 * 10 * 1000 * 50) {
                if (isConnected()) disconnect()
                connect()
            }
        }
    }

    override fun onMessage(topic: String?, payload: String?) {


        try {
            val basicBean: BasicMqBean = Gson().fromJson(payload,object : TypeToken<BasicMqBean>(){}.type)
            // A message rejected by checkMessage, keyed on mid, method and the current time, is
            // dropped. A null mid or method is passed as an empty string.
            if (!MqttQueueManager
                    .getInstance().checkMessage(basicBean.mid?:"" , basicBean.method?:"" ,
                            System.currentTimeMillis())) {
                return
            }
            // The 30-second age limit applies only once a clock sync has succeeded, so earlier
            // messages are kept whatever their timestamp.
            if (ntpSynced && (System.currentTimeMillis() - basicBean.timestamp) > 30000) {
                return
            }
            // Index 0 of the subscribed topics is treated as the ping reply channel and index 2 as
            // the NTP channel.
            if (topic == getSubscribedTopics()[0]) {

                if (basicBean.method == "Ping") {
                    val serverRecvBean: MqttBean<mqttResult> = Gson().fromJson(payload,object : TypeToken<MqttBean<mqttResult>>(){}.type)
                    val result = serverRecvBean.params
                    if (result != null) {
                        if (result.code == 200) {
                            // Only a reply with code 200 refreshes the liveness clock used by
                            // checkHeartbeat.
                            lastPingReply = System.currentTimeMillis()
                        }
                    }
                }
            } else if (topic == getSubscribedTopics()[2]) {

                if (basicBean.method == "Ntp") {
                    val serverRecvBean: MqttBean<NtpResult> = Gson().fromJson(payload,object : TypeToken<MqttBean<NtpResult>>(){}.type)
                    val nowTimeStamp = System.currentTimeMillis()
                    val result = serverRecvBean.params
                    if (result != null) {
                        // This is the absolute clock offset: server midpoint plus half the round
                        // trip, minus local now. Example: deviceSend 1000, serverRecv = serverSend
                        // 1050 and now 1100 give |1050+50-1100| = 0, which is synced.
                        val delay = Math.abs(((result.serverRecvTime + result.serverSendTime)  /2 + ((nowTimeStamp - result.deviceSendTime) /2)) - nowTimeStamp)
                        if (delay < 10000) {
                            ntpSynced = true
                        }
                    }
                }
            } else {

                // All other topics go to the queue, whose consumers report through the
                // MqttQueueListener side of this class.
                MqttQueueManager.getInstance().addMessage(MqttMsgBean(topic, payload))
            }
        } catch (e: Exception) {

            // Parse or handling errors are printed and swallowed, so one bad payload never stops
            // message delivery.
            e.printStackTrace()
        }


    }


    override fun getTopics(): List<String> {
        // The three reply topics are appended after the subclass's base topics, directly onto the
        // list getBaseTopics returns.
        val topics = getBaseTopics()
        topics.add("sys/$productKey/$deviceName/thing/event/ping/post_reply")
        topics.add("sys/$productKey/$deviceName/thing/event/property/post_reply")
        topics.add("ext/ntp/$productKey/$deviceName/response")
        return topics
    }


    override fun onCreate() {
        super.onCreate()
        // A scheduler is recreated only when absent or stopped. A repeated onCreate therefore does
        // not start a second heartbeat loop.
        if (scheduler == null || scheduler!!.isShutdown || scheduler!!.isTerminated) {
            scheduler = Executors.newScheduledThreadPool(1)
            // A zero initial delay runs the first check at once. The fixed delay then counts 30 s
            // from the end of each run.
            scheduler?.scheduleWithFixedDelay({ checkHeartbeat(System.currentTimeMillis()) }, 0, 30000, TimeUnit.MILLISECONDS)
        }
        val manager = MqttQueueManager.getInstance()
        manager.setConsumerCount(2)
        manager.setListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (scheduler != null) {
            // shutdownNow also interrupts a check that is still running. Nulling the field lets a
            // later onCreate build a new scheduler.
            scheduler!!.shutdownNow()
            scheduler = null

        }
        MqttQueueManager.getInstance().release()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId:
    Int): Int {
        deviceName = getDeviceName()
        productKey = getProductKey()

        return super.onStartCommand(intent, flags, startId)
    }

    override fun onConnected() {
        connectTime = System.currentTimeMillis()
        // Treating the connect moment as a ping reply starts the 1,000,000 ms reply window fresh.
        lastPingReply = connectTime
    }

    override fun onBind(intent: Intent): IBinder? {
        // Binding is not offered, so clients can only start this service.
        return null
    }
}
