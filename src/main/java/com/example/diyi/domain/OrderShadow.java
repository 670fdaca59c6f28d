/*
 * Carries one shadow order as public fields set by the constructor. The getters return them
 * untouched and nothing is parsed, so expireTime stays the server's text and cellSn and cellId are
 * kept as given.
 */
package com.example.diyi.domain;

/**
 * One row of c_order_shadow: the server's copy of an order in a box, for offline pickup by
 * password.
 */
public class OrderShadow {
    public String packageId;
    public String expressCompanyId;
    public String orderId;
    public String rcvNumber;
    public String password;
    public String expireTime;
    public int cellSn;
    public int cellId;

    /**
     * Arguments follow the field order. password and orderId have no getters and are read through
     * the public fields.
     */
    public OrderShadow(String packageId, String expressCompanyId, String orderId, String rcvNumber, String password,
                       String expireTime, int cellSn, int cellId) {
        this.packageId = packageId;
        this.expressCompanyId = expressCompanyId;
        this.orderId = orderId;
        this.rcvNumber = rcvNumber;
        this.password = password;
        this.expireTime = expireTime;
        this.cellSn = cellSn;
        this.cellId = cellId;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getExpressCompanyId() {
        return expressCompanyId;
    }

    public String getRcvNumber() {
        return rcvNumber;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public int getCellSn() {
        return cellSn;
    }
}
