/*
 * Unlike in BaseEntity, ExcuteResult here is a String holding the QR content, not a flag.
 */
package com.example.diyi.net.response;

/**
 * Reply carrying the courier registration QR code content.
 */
public class RegisterQrCodeEntity {
    private String ExcuteResult;

    public String getExcuteResult() {
        return ExcuteResult;
    }
}
