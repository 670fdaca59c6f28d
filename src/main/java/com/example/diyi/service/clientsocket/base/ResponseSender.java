/*
 * Lets a handler answer either on the long TCP link, through sendRequest, or on MQTT, through the
 * inherited publish.
 */
package com.example.diyi.service.clientsocket.base;

import com.example.diyi.service.mqtt.callback.CmdResponseListener;

/**
 * How the long link's handlers answer: over the TCP link (sendRequest: a Request of domain and
 * method with JSON content, sent in a frame of the given type) or on MQTT (publish).
 */
public interface ResponseSender extends CmdResponseListener {
    void sendRequest(String domain, String method, String content, String type);
}
