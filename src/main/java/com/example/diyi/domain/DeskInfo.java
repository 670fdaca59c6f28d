/*
 * Serves two uses through two constructors: a cabinet model read from b_desk, and a desk found
 * while coding, which carries only deskNo and totalbox. Fields a constructor does not set stay 0
 * or null, so a found desk has no name or boxsize and a model has deskNo 0. Because the class is
 * Serializable, every field must stay serializable; all are primitives or String.
 */
package com.example.diyi.domain;

import java.io.Serializable;

/**
 * One cabinet model of b_desk, named by deskName. boxsize lists the box sizes per column,
 * columns separated by ';'.
 */
public class DeskInfo implements Serializable {
    /**
     * The box count of a model, but the board's answered code for a found desk, so its meaning
     * depends on which constructor made the instance.
     */
    private int totalbox;
    private String deskName;
    private int deskType;
    private int deskState;
    private String boxsize;
    private int screenBehind;
    /**
     * Only the two-argument constructor sets it, and no setter exists.
     */
    private int deskNo;

    public DeskInfo(int totalbox, String deskName, int deskType, int deskState, String boxsize, int screenBehind) {
        this.totalbox = totalbox;
        this.deskName = deskName;
        this.deskType = deskType;
        this.deskState = deskState;
        this.boxsize = boxsize;
        this.screenBehind = screenBehind;
    }

    /**
     * A desk found while coding the cabinets: its number and the code its board answered.
     */
    public DeskInfo(int deskNo, int totalbox) {
        this.deskNo = deskNo;
        this.totalbox = totalbox;
    }

    public int getDeskNo() {
        return deskNo;
    }

    public int getTotalbox() {
        return totalbox;
    }

    public void setTotalbox(int totalbox) {
        this.totalbox = totalbox;
    }

    public String getDeskName() {
        return deskName;
    }

    public void setDeskName(String deskName) {
        this.deskName = deskName;
    }

    public int getDeskType() {
        return deskType;
    }

    public int getDeskState() {
        return deskState;
    }

    public String getBoxsize() {
        return boxsize;
    }

    public void setBoxsize(String boxsize) {
        this.boxsize = boxsize;
    }

    public int getScreenBehind() {
        return screenBehind;
    }
}
