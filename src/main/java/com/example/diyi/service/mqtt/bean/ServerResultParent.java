package com.example.diyi.service.mqtt.bean;

/**
 * Bean
 */
public class ServerResultParent<T> {

    /**
     * Because of type erasure, a reflective deserializer needs the full parameterized type to
     * build this field as T.
     */
    private T Con;
    private String Met;
    /** When the kiosk received the message (ms); set on receipt, not part of the JSON. */
    private transient long createTime;

    public T getCon() {
        return Con;
    }

    public String getMet() {
        return Met;
    }

    public void setCon(T Con) {
        this.Con = Con;
    }

    public void setMet(String Met) {
        this.Met = Met;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
