/*
 * Immutable description of one box in a batch open, built by the caller and carried in a
 * BoxCommandEvent's list. It holds both the cabinet-wide numbering (boxNo, deskNo, deskBoxNum) and
 * the board addressing (deskAddressNo, deskAddressBoxNo).
 */
package com.example.diyi.event;

/**
 * One box of a batch open (BoxCommandEvent payload): box number, desk number, boxes on the desk,
 * board address and box number on the board.
 */
public class OpenBoxItem {
    private int boxNo;
    private int deskNo;
    private int deskBoxNum;
    private int deskAddressNo;
    private int deskAddressBoxNo;

    public OpenBoxItem(int boxNo, int deskNo, int deskBoxNum, int deskAddressNo, int deskAddressBoxNo) {
        this.boxNo = boxNo;
        this.deskNo = deskNo;
        this.deskBoxNum = deskBoxNum;
        this.deskAddressNo = deskAddressNo;
        this.deskAddressBoxNo = deskAddressBoxNo;
    }

    public int getBoxNo() {
        return boxNo;
    }

    public int getDeskNo() {
        return deskNo;
    }

    public int getDeskBoxNum() {
        return deskBoxNum;
    }

    public int getDeskAddressNo() {
        return deskAddressNo;
    }

    public int getDeskAddressBoxNo() {
        return deskAddressBoxNo;
    }
}
