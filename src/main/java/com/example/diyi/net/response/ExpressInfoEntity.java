/*
 * Data holder for an express lookup reply: result code and message, order number, receiver mobile
 * and a list of companies, each an ExpressInfoInner with id and name. No field is checked or
 * derived.
 */
package com.example.diyi.net.response;

import java.util.List;

public class ExpressInfoEntity {

    private String OrderNo;
    private int Code;
    private String Msg;
    private String ReceiverMobile;
    /**
     * Null until set; getDetailsList returns this same list.
     */
    private List<ExpressInfoInner> DetailsList;

    public int getCode() {
        return Code;
    }

    public List<ExpressInfoInner> getDetailsList() {
        return DetailsList;
    }

    public String getMsg() {
        return Msg;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public String getReceiverMobile() {
        return ReceiverMobile;
    }

    public void setCode(int Code) {
        this.Code = Code;
    }

    public void setDetailsList(List<ExpressInfoInner> DetailsList) {
        this.DetailsList = DetailsList;
    }

    public void setMsg(String Msg) {
        this.Msg = Msg;
    }

    public void setOrderNo(String OrderNo) {
        this.OrderNo = OrderNo;
    }

    public void setReceiverMobile(String ReceiverMobile) {
        this.ReceiverMobile = ReceiverMobile;
    }

    /**
     * Non-static inner class, so each instance needs an enclosing ExpressInfoEntity, as in
     * entity.new ExpressInfoInner().
     */
    public class ExpressInfoInner {
        private String ExpressCompanyId;
        private String ExpressCompanyName;

        public String getExpressCompanyId() {
            return ExpressCompanyId;
        }

        public String getExpressCompanyName() {
            return ExpressCompanyName;
        }

        public void setExpressCompanyId(String ExpressCompanyId) {
            this.ExpressCompanyId = ExpressCompanyId;
        }

        public void setExpressCompanyName(String ExpressCompanyName) {
            this.ExpressCompanyName = ExpressCompanyName;
        }


    }


}
