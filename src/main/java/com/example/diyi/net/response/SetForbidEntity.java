/*
 * Holds a success flag and a SetMsg text; the accessors isSetSuccess/setSetSuccess make the bean
 * property setSuccess.
 */
package com.example.diyi.net.response;

public class SetForbidEntity {

    private boolean IsSetSuccess;
    private String SetMsg;

    public String getSetMsg() {
        return SetMsg;
    }

    public boolean isSetSuccess() {
        return IsSetSuccess;
    }

    public void setSetMsg(String SetMsg) {
        this.SetMsg = SetMsg;
    }

    public void setSetSuccess(boolean SetSuccess) {
        this.IsSetSuccess = SetSuccess;
    }
}
