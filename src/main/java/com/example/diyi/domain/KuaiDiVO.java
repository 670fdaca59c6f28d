/*
 * Holds an express company's code and name, both fixed at construction, plus a checked flag a
 * screen can set.
 */
package com.example.diyi.domain;

/**
 * An express company a courier may deliver for: its code (the company id) and its name.
 */
public class KuaiDiVO {
    private String code;
    private String name;
    /**
     * Starts false; only a setter is declared here.
     */
    private boolean ischeck;

    public KuaiDiVO(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public void setIscheck(boolean ischeck) {
        this.ischeck = ischeck;
    }
}
