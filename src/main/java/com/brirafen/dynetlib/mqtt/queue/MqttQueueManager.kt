/*
 * A single shared instance backs three separate stores. Kept messages sit in a concurrent map.
 * Recent ids sit in a time-pruned map guarded by checkMessage's lock. Arrived messages wait in an
 * unbounded queue that consumer threads, started through setConsumerCount, drain.
 */
package com.brirafen.dynetlib.mqtt.queue

import com.brirafen.dynetlib.bean.mqtt.MqttMsgBean
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue

/**
 * MQTT work kept between messages: messages kept under a key until their job answers
 * (put/get/remove), the ids of recent messages so repeats are dropped (checkMessage), and a
 * queue of arrived messages that consumer threads hand to the listener (addMessage).
 */
class MqttQueueManager private constructor() {
    private val kept = ConcurrentHashMap<String, MqttMsgBean>()
    private val seen = LinkedHashMap<String, Long>()
    private val queue = LinkedBlockingQueue<MqttMsgBean>()
    private val consumers = ArrayList<Thread>()
    @Volatile
    private var listener: MqttQueueListener? = null

    fun put(key: String, msg: String?) {
        kept[key] = MqttMsgBean(key, msg)
    }

    fun get(key: String): MqttMsgBean? = kept[key]

    fun remove(key: String) {
        kept.remove(key)
    }

    /** False for an empty id or one seen (with the same method) in the last 5 minutes. */
    @Synchronized
    fun checkMessage(mid: String, method: String, now: Long): Boolean {
        // Expired entries go first, so an old id is accepted again: pingA seen at 0 is refused at
        // 60000 but accepted at 300001, since 300001 - 0 > 300000.
        seen.entries.removeIf { now - it.value > 5 * 60 * 1000 }
        // The key joins method and id, so the same id under another method passes.
        if (mid.isEmpty() || seen.containsKey(method + mid)) return false
        seen[method + mid] = now
        return true
    }

    fun addMessage(message: MqttMsgBean) {
        queue.put(message)
    }

    fun setListener(listener: MqttQueueListener?) {
        this.listener = listener
    }

    /** Starts consumer threads until count run. */
    @Synchronized
    fun setConsumerCount(count: Int) {
        // The count only grows; asking for fewer leaves running threads alone.
        while (consumers.size < count) {
            val consumer = Thread {
                try {
                    while (true) {
                        val message = queue.take()
                        try {
                            // With no listener set, the taken message is dropped.
                            listener?.onQueueMessage(message)
                        } catch (e: RuntimeException) {
                        }
                    }
                } catch (e: InterruptedException) {
                }
            }
            consumer.isDaemon = true
            consumer.start()
            consumers.add(consumer)
        }
    }

    /** Stops the consumers and drops what is queued or kept. */
    @Synchronized
    fun release() {
        // The interrupt ends each consumer at its blocking take; setConsumerCount can start new
        // consumers afterward.
        consumers.forEach { it.interrupt() }
        consumers.clear()
        queue.clear()
        kept.clear()
    }

    companion object {
        private val instance = MqttQueueManager()

        @JvmStatic
        fun getInstance(): MqttQueueManager = instance
    }
}
