package com.example.diyi.vo;

/**
 * One box on the coding debug screen: its desk, its address on the board and whether it is open
 * (1) or closed (0).
 */
public class CompileBoxVO {
    /**
     * A plain value for one box, where only the open status can change after construction.
     */
    private int deskNo;
    private int deskBoxAddressNo;
    private int boxOpenStatus;

    public CompileBoxVO(int deskNo, int deskBoxAddressNo, int boxOpenStatus) {
        this.deskNo = deskNo;
        this.deskBoxAddressNo = deskBoxAddressNo;
        this.boxOpenStatus = boxOpenStatus;
    }

    public int getDeskNo() {
        return deskNo;
    }

    public int getDeskBoxAddressNo() {
        return deskBoxAddressNo;
    }

    public int getBoxOpenStatus() {
        return boxOpenStatus;
    }

    /**
     * No range check: any int is stored as the open status.
     */
    public void setBoxOpenStatus(int boxOpenStatus) {
        this.boxOpenStatus = boxOpenStatus;
    }
}
