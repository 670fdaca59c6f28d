/*
 * Immutable request posted on the event bus for the lock-board service. One constructor fills the
 * single-box fields and the other fills the batch list. Whichever fields a form leaves unset keep
 * their defaults.
 */
package com.example.diyi.event;

import java.util.List;

/**
 * A command for the lock-board service: code (1000 screens, 1001 server socket, 1002 remote/MQTT;
 * the answering DeviceEvent carries the same code), the tag the answer carries back, the action
 * (0 open, 1 scan, 2 read door state, 3 open a list of boxes, ...), desk (board) number and box
 * number on the board; or, for action 3, the list of boxes (OpenBoxItem).
 */
public class BoxCommandEvent<T> {
    private int code;
    private String tag;
    private int action;
    private int deskNo;
    private int boxNo;
    private List<? extends T> boxList;

    /**
     * Single-box form. boxList stays null, so a receiver must go by action to know which fields
     * hold data.
     */
    public BoxCommandEvent(int code, String tag, int action, int deskNo, int boxNo) {
        this.code = code;
        this.tag = tag;
        this.action = action;
        this.deskNo = deskNo;
        this.boxNo = boxNo;
    }

    /**
     * Batch form. deskNo and boxNo stay 0. T is the element type, OpenBoxItem for action 3, and
     * the list is stored as the same reference the caller passed, not a copy.
     */
    public BoxCommandEvent(int code, String tag, List<? extends T> boxList, int action) {
        this.code = code;
        this.tag = tag;
        this.boxList = boxList;
        this.action = action;
    }

    public int getCode() {
        return code;
    }

    public String getTag() {
        return tag;
    }

    public int getAction() {
        return action;
    }

    public int getDeskNo() {
        return deskNo;
    }

    public int getBoxNo() {
        return boxNo;
    }

    public List<? extends T> getBoxList() {
        return boxList;
    }
}
