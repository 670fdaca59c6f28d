/*
 * Four read-only values from the code check. When a value is absent, its getter returns the Java
 * default: false, null or 0.
 */
package com.example.diyi.net.response;

/**
 * Reply to checking a customer's SMS code: whether it is right, and the parcels waiting for that phone (with the pickup password when there is one).
 */
public class CheckVerificationCodeEntity {
    private boolean IsRight;
    private String CheckMsg;
    /**
     * This is a count only; the parcels themselves are not carried in this object.
     */
    private int OrderCount;
    private String Password;

    public boolean isRight() {
        return IsRight;
    }

    public String getCheckMsg() {
        return CheckMsg;
    }

    public int getOrderCount() {
        return OrderCount;
    }

    public String getPassword() {
        return Password;
    }
}
