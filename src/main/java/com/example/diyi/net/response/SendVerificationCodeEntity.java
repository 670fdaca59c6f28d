/*
 * Read-only send result: a flag read through isIsSendSuccess and the server's message, false and
 * null when absent.
 */
package com.example.diyi.net.response;

/**
 * Reply to sending an SMS code.
 */
public class SendVerificationCodeEntity {
    private boolean IsSendSuccess;
    private String SendMsg;

    public boolean isIsSendSuccess() {
        return IsSendSuccess;
    }

    public String getSendMsg() {
        return SendMsg;
    }
}
