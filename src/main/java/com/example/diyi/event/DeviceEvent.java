/*
 * Immutable answer that the board service posts on the event bus. Subscribers pick the answers to
 * their own commands by comparing tag and type, as the pickup and mail screens do.
 */
package com.example.diyi.event;

/**
 * Result of a lock-board command (BoxCommandEvent), posted by the board service: the command's code
 * (1000/1001/1002), its action as type, desk (board) number, box number on the board, result ("0" opened,
 * "1" failed, "-2" bad data, "-3" no answer; a door-state read carries one character per box) and the tag
 * of the screen or job that sent the command.
 */
public class DeviceEvent {
    private int code;
    private int type;
    private int deskNo;
    private int boxNo;
    private String result;
    private String tag;

    /**
     * code has no getter, so subscribers can tell answers apart only by tag, type, desk and box.
     */
    public DeviceEvent(int code, int type, int deskNo, int boxNo, String result, String tag) {
        this.code = code;
        this.type = type;
        this.deskNo = deskNo;
        this.boxNo = boxNo;
        this.result = result;
        this.tag = tag;
    }

    public int getType() {
        return type;
    }

    public int getDeskNo() {
        return deskNo;
    }

    public int getBoxNo() {
        return boxNo;
    }

    public String getResult() {
        return result;
    }

    public String getTag() {
        return tag;
    }
}
