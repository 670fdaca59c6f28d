package com.brirafen.dynetlib.mqtt.callback

/** Marks a service that keeps an IoT MQTT link alive with its own heartbeat (MealIotMqttService). */
interface HeartbeatListener
