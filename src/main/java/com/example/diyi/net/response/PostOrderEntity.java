/*
 * Carries one order's receiver and courier details as six String fields, each with a plain getter
 * and setter and no checks.
 */
package com.example.diyi.net.response;

public class PostOrderEntity {

    /**
     * All six fields start null, so every getter returns null until its matching setter has run.
     */
    private String ExpressCompanyName;
    private String PostCode;
    /**
     * PostOrderId is a String, unlike the long SendOrderId in the order classes, so leading zeros
     * or letters survive and comparisons must use equals rather than ==.
     */
    private String PostOrderId;
    private String ReceiverCanton;
    private String ReceiverMobile;
    private String ReceiverName;

    public String getExpressCompanyName() {
        return ExpressCompanyName;
    }

    public String getPostCode() {
        return PostCode;
    }

    public String getPostOrderId() {
        return PostOrderId;
    }

    public String getReceiverCanton() {
        return ReceiverCanton;
    }

    public String getReceiverMobile() {
        return ReceiverMobile;
    }

    public String getReceiverName() {
        return ReceiverName;
    }

    public void setExpressCompanyName(String ExpressCompanyName) {
        this.ExpressCompanyName = ExpressCompanyName;
    }

    public void setPostCode(String PostCode) {
        this.PostCode = PostCode;
    }

    public void setPostOrderId(String PostOrderId) {
        this.PostOrderId = PostOrderId;
    }

    public void setReceiverCanton(String ReceiverCanton) {
        this.ReceiverCanton = ReceiverCanton;
    }

    public void setReceiverMobile(String ReceiverMobile) {
        this.ReceiverMobile = ReceiverMobile;
    }

    public void setReceiverName(String ReceiverName) {
        this.ReceiverName = ReceiverName;
    }
}
