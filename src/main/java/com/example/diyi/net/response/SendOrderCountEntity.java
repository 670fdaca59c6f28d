/*
 * Pairs an ExpressOutType code with a SendOrderCount total; both are ints that default to 0 and
 * are never validated.
 */
package com.example.diyi.net.response;

public class SendOrderCountEntity {

    private int ExpressOutType;
    private int SendOrderCount;

    public int getExpressOutType() {
        return ExpressOutType;
    }

    public int getSendOrderCount() {
        return SendOrderCount;
    }

    public void setExpressOutType(int ExpressOutType) {
        this.ExpressOutType = ExpressOutType;
    }

    public void setSendOrderCount(int SendOrderCount) {
        this.SendOrderCount = SendOrderCount;
    }
}
