/*
 * Fixed codes for the stages of taking back an expired parcel, each pairing a stored numeric index
 * with its display text.
 */
package com.example.diyi.util;

/**
 * Where an expired parcel stands while a courier takes it back; the lists show getMean() and
 * draw index 6 (failed) in red.
 */
public enum OrderState {
    IN_DOOR(0, "在柜"),
    OPENING(1, "开箱中"),
    EXPIRED_RECYLE(2, "已回收"),
    /**
     * The indexes are not consecutive: no constant here uses 3 to 5.
     */
    CANNOT_RECYCLE(6, "回收失败");

    private final int index;
    private final String mean;

    OrderState(int index, String mean) {
        this.index = index;
        this.mean = mean;
    }

    public int getIndex() {
        return index;
    }

    public String getMean() {
        return mean;
    }
}
