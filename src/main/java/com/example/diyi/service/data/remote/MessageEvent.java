/*
 * Immutable pair of a code and a message posted on EventBus; SyncServiceImpl posts code 1004 with
 * "onDownload" once notifyDownload succeeds.
 */
package com.example.diyi.service.data.remote;

public class MessageEvent {

    private int code;
    private String message;


    public MessageEvent(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
