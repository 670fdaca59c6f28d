/*
 * Value object whose four fields are set once by the constructor; code and msg have getters, while
 * Dt and Mid travel along with them.
 */
package com.example.diyi.service.mqtt.bean;

/**
 * Whether a bulk-deposit (MQTT) client may use the cabinet now: 200 yes, otherwise the code and
 * message of the refusal, with the Dt and Mid of the command.
 */
public class CheckAvaliableBean {
    private int code;
    private String msg;
    private String dt;
    private String mid;

    public CheckAvaliableBean(int code, String msg, String dt, String mid) {
        this.code = code;
        this.msg = msg;
        this.dt = dt;
        this.mid = mid;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
