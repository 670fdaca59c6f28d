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
}
