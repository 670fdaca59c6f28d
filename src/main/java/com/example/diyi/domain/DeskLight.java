/*
 * Pairs a desk number with whether its light is on; only the light state can change after
 * construction.
 */
package com.example.diyi.domain;

/**
 * The light of one desk on the light test screen, on or off.
 */
public class DeskLight {
    private int deskNo;
    private boolean lighted;

    public DeskLight(int deskNo, boolean lighted) {
        this.deskNo = deskNo;
        this.lighted = lighted;
    }

    public int getDeskNo() {
        return deskNo;
    }

    public boolean getLighted() {
        return lighted;
    }

    public void setLighted(boolean lighted) {
        this.lighted = lighted;
    }
}
