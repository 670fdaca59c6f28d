/*
 * Holds one status code set at construction. No accessor exposes the code.
 */
package com.example.diyi.event.service;

/**
 * Posted by the MQTT service's watchdog: 0 on each service check, 200 once after it reconnected.
 */
public class ServiceStatusEvent {
    private int status;

    public ServiceStatusEvent(int status) {
        this.status = status;
    }
}
