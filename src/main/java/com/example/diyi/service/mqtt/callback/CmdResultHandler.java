/*
 * Contract for a command job: handleResult gets the parsed header plus the raw JSON so the job can
 * parse it again fully, and onEvent gets board results with an event code and extra strings.
 */
package com.example.diyi.service.mqtt.callback;

import com.example.diyi.event.DeviceEvent;
import com.example.diyi.service.mqtt.bean.MQTTBaseBean;
import com.example.diyi.service.mqtt.bean.ServerResultParent;

/**
 * A job run for one kind of server command: the command's header (Met, Con, receive time) and
 * its whole JSON; and the lock-board results meant for it.
 */
public interface CmdResultHandler {
    void handleResult(ServerResultParent<MQTTBaseBean> baseData, String data);

    void onEvent(int eventCode, DeviceEvent event, String... list);
}
