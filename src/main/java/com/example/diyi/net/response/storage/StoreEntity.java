/*
 * Records one stored item with its order number, picker and storage time, all kept as Strings.
 */
package com.example.diyi.net.response.storage;

public class StoreEntity {
    private String OrderNo;
    private String Picker;
    private String StoreTime;

    /**
     * Leaves all three fields null, for code that fills the object through its setters.
     */
    public StoreEntity() {
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public String getPicker() {
        return Picker;
    }

    public String getStoreTime() {
        return StoreTime;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }

    public void setPicker(String picker) {
        Picker = picker;
    }

    public void setStoreTime(String storeTime) {
        StoreTime = storeTime;
    }

    /**
     * Sets all three fields at once. No argument is checked for null or empty.
     */
    public StoreEntity(String orderNo, String picker, String storeTime) {
        OrderNo = orderNo;
        Picker = picker;
        StoreTime = storeTime;
    }
}
