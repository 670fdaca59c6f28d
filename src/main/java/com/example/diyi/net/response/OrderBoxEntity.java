/*
 * Holds one page of order rows: Pages and Total are plain counters and OrderList carries the rows
 * as OrderListBean objects. Each row is a flat set of String, int and long values with getter and
 * setter pairs. Nothing here computes or checks anything; every accessor reads or writes exactly
 * one field. The only per-row state without a server-style counterpart is isCheck, which starts
 * false and changes only through setCheck.
 */
package com.example.diyi.net.response;

import java.util.List;

public class OrderBoxEntity {

    /**
     * Pages and Total are independent ints; no code ties them to each other or to
     * OrderList.size(), so a list of 10 rows can sit beside Total 57 and Pages 6, and an instance
     * that was never filled reports 0 for both.
     */
    private int Pages;
    private int Total;
    /**
     * Null until setOrderList is called, so callers iterating it must handle null as well as an
     * empty list.
     */
    private List<OrderListBean> OrderList;

    /**
     * Returns the stored list itself, not a copy, so adding or removing rows through the result
     * changes this entity.
     */
    public List<OrderListBean> getOrderList() {
        return OrderList;
    }

    public int getPages() {
        return Pages;
    }

    public int getTotal() {
        return Total;
    }

    public void setOrderList(List<OrderListBean> OrderList) {
        this.OrderList = OrderList;
    }

    public void setPages(int Pages) {
        this.Pages = Pages;
    }

    public void setTotal(int Total) {
        this.Total = Total;
    }

    /**
     * Static nested, so rows can be created without an enclosing OrderBoxEntity; each String field
     * is null and each number 0 until its setter runs.
     */
    public static class OrderListBean {
        /**
         * Defaults to false and no other member reads it, so it changes only through setCheck; the
         * accessor pair isCheck/setCheck names the bean property check, not isCheck.
         */
        private boolean isCheck;
        private String CellSn;
        private String ExpressCompanyId;
        private String ExpressCompanyLogo;
        private String ExpressCompanyName;
        private String ExpressInOperatorName;
        private String ExpressInTime;
        private String ExpressNo;
        private String ExpressOutPhoto;
        private String ExpressOutRemark;
        private String ExpressOutTime;
        private String ExpressOutTypeCn;
        /**
         * MsgSendStatus and MsgSendStatusCn are stored separately; no code derives one from the
         * other, so setting one leaves the other unchanged.
         */
        private int MsgSendStatus;
        private String MsgSendStatusCn;
        private String Password;
        private String ReceiverMobile;
        /**
         * A long rather than an int, so identifiers above 2147483647 fit; it reads 0 when never
         * set.
         */
        private long SendOrderId;

        public String getCellSn() {
            return CellSn;
        }

        public String getExpressCompanyId() {
            return ExpressCompanyId;
        }

        public String getExpressCompanyLogo() {
            return ExpressCompanyLogo;
        }

        public String getExpressCompanyName() {
            return ExpressCompanyName;
        }

        public String getExpressInOperatorName() {
            return ExpressInOperatorName;
        }

        public String getExpressInTime() {
            return ExpressInTime;
        }

        public String getExpressNo() {
            return ExpressNo;
        }

        public String getExpressOutPhoto() {
            return ExpressOutPhoto;
        }

        public String getExpressOutRemark() {
            return ExpressOutRemark;
        }

        public String getExpressOutTime() {
            return ExpressOutTime;
        }

        public String getExpressOutTypeCn() {
            return ExpressOutTypeCn;
        }

        public int getMsgSendStatus() {
            return MsgSendStatus;
        }

        public String getMsgSendStatusCn() {
            return MsgSendStatusCn;
        }

        public String getPassword() {
            return Password;
        }

        public String getReceiverMobile() {
            return ReceiverMobile;
        }

        public long getSendOrderId() {
            return SendOrderId;
        }

        public void setCellSn(String CellSn) {
            this.CellSn = CellSn;
        }

        public void setExpressCompanyId(String ExpressCompanyId) {
            this.ExpressCompanyId = ExpressCompanyId;
        }

        public void setExpressCompanyLogo(String ExpressCompanyLogo) {
            this.ExpressCompanyLogo = ExpressCompanyLogo;
        }

        public void setExpressCompanyName(String ExpressCompanyName) {
            this.ExpressCompanyName = ExpressCompanyName;
        }

        public void setExpressInOperatorName(String ExpressInOperatorName) {
            this.ExpressInOperatorName = ExpressInOperatorName;
        }

        public void setExpressInTime(String ExpressInTime) {
            this.ExpressInTime = ExpressInTime;
        }

        public void setExpressNo(String ExpressNo) {
            this.ExpressNo = ExpressNo;
        }

        public void setExpressOutPhoto(String ExpressOutPhoto) {
            this.ExpressOutPhoto = ExpressOutPhoto;
        }

        public void setExpressOutRemark(String ExpressOutRemark) {
            this.ExpressOutRemark = ExpressOutRemark;
        }

        public void setExpressOutTime(String ExpressOutTime) {
            this.ExpressOutTime = ExpressOutTime;
        }

        public void setExpressOutTypeCn(String ExpressOutTypeCn) {
            this.ExpressOutTypeCn = ExpressOutTypeCn;
        }

        public void setMsgSendStatus(int MsgSendStatus) {
            this.MsgSendStatus = MsgSendStatus;
        }

        public void setMsgSendStatusCn(String MsgSendStatusCn) {
            this.MsgSendStatusCn = MsgSendStatusCn;
        }

        public void setPassword(String Password) {
            this.Password = Password;
        }

        public void setReceiverMobile(String ReceiverMobile) {
            this.ReceiverMobile = ReceiverMobile;
        }

        public void setSendOrderId(long SendOrderId) {
            this.SendOrderId = SendOrderId;
        }
        public boolean isCheck() {
            return this.isCheck;
        }

        public void setCheck(boolean check) {
            this.isCheck = check;
        }
    }
}
