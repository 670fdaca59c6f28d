/*
 * Read-only fault-report result: a flag read through isIsSetSuccess and the message, false and
 * null when absent.
 */
package com.example.diyi.net.response;

/**
 * Reply to reporting a cell as faulty.
 */
public class SetCellFaultEntity {
    private boolean IsSetSuccess;
    private String SetMsg;

    public boolean isIsSetSuccess() {
        return IsSetSuccess;
    }

    public String getSetMsg() {
        return SetMsg;
    }
}
