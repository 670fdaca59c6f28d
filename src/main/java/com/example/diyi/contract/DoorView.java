/*
 * View that reports a door number and whether the door is open, and accepts status updates and
 * close requests.
 */
package com.example.diyi.contract;

import com.example.diyi.mac.base.BaseView;

public interface DoorView extends BaseView {
    String getDoorNo();

    void setDoorStatus(int status);

    void closeDoor();

    boolean isDoorOpen();
}
