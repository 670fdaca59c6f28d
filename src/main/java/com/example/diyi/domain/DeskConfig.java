/*
 * Carries one cabinet's settings between b_desk_config and the screens that build or edit desks.
 * Most fields go through plain accessors. id only decides getExist, and ischeck starts false
 * because it is set apart from the constructor. boxConfig, screenSize and boardNum have no
 * setters, so they stay as constructed.
 */
package com.example.diyi.domain;

/**
 * One row of b_desk_config: a cabinet set up on this kiosk. deskNo is stored in the deskPlace
 * column.
 */
public class DeskConfig {
    /**
     * Row id: 0 marks a desk not read from the table, and setId can give it a row id later.
     */
    private int id;
    private int deskType;
    private String deskName;
    private int boxNum;
    /**
     * The number a desk's board is addressed by, as BoxCommand does when it posts commands.
     */
    private int deskNo;
    private String boxConfig;
    private int deskAB;
    private String boxsize;
    private int screenBehind;
    private int screenSize;
    private int boardNum;
    /**
     * Not a constructor argument, so every new instance starts unchecked until setIscheck is
     * called.
     */
    private boolean ischeck;

    public DeskConfig(int id, int deskType, String deskName, int boxNum, int deskNo, String boxConfig, int deskAB,
                      String boxsize, int screenBehind, int screenSize, int boardNum) {
        this.id = id;
        this.deskType = deskType;
        this.deskName = deskName;
        this.boxNum = boxNum;
        this.deskNo = deskNo;
        this.boxConfig = boxConfig;
        this.deskAB = deskAB;
        this.boxsize = boxsize;
        this.screenBehind = screenBehind;
        this.screenSize = screenSize;
        this.boardNum = boardNum;
    }

    /**
     * A row read from the table has an id above 0; a row only built on screen has 0.
     */
    public boolean getExist() {
        // A desk built with id 0 returns false and, after setId(3), true; a negative id also
        // counts as absent.
        return id > 0;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDeskType() {
        return deskType;
    }

    public void setDeskType(int deskType) {
        this.deskType = deskType;
    }

    public String getDeskName() {
        return deskName;
    }

    public void setDeskName(String deskName) {
        this.deskName = deskName;
    }

    public int getBoxNum() {
        return boxNum;
    }

    public void setBoxNum(int boxNum) {
        this.boxNum = boxNum;
    }

    public int getDeskNo() {
        return deskNo;
    }

    public void setDeskNo(int deskNo) {
        this.deskNo = deskNo;
    }

    public String getBoxConfig() {
        return boxConfig;
    }

    public int getDeskAB() {
        return deskAB;
    }

    public void setDeskAB(int deskAB) {
        this.deskAB = deskAB;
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

    public void setScreenBehind(int screenBehind) {
        this.screenBehind = screenBehind;
    }

    public int getScreenSize() {
        return screenSize;
    }

    public int getBoardNum() {
        return boardNum;
    }

    public boolean isIscheck() {
        return ischeck;
    }

    public void setIscheck(boolean ischeck) {
        this.ischeck = ischeck;
    }
}
