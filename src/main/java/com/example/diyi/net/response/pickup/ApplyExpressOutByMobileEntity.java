/*
 * Carries the reply to a mobile-number pickup request: an outcome flag and message, a count, and a
 * list of OrderListBean entries. Each entry describes one parcel with its company, tracking
 * number, code and receiver number. Both types are plain mutable holders; every field is read and
 * written only through its getter and setter, and nothing here checks or derives any value.
 */
package com.example.diyi.net.response.pickup;

import java.util.List;

public class ApplyExpressOutByMobileEntity {
    private String ApplyMsg;
    private boolean IsApplySuccess;
    private int OrderCount;
    /**
     * Stays null until setOrderList is called. OrderCount is a separate field, so nothing keeps it
     * equal to the list size.
     */
    private List<OrderListBean> OrderList;

    public String getApplyMsg() {
        return ApplyMsg;
    }

    public int getOrderCount() {
        return OrderCount;
    }

    /**
     * Returns the stored list itself rather than a copy, so a caller that modifies it changes this
     * object's contents.
     */
    public List<OrderListBean> getOrderList() {
        return OrderList;
    }

    /**
     * The accessor has a doubled prefix (isIs...) because the field name already starts with Is. A
     * fresh object reports false.
     */
    public boolean isIsApplySuccess() {
        return IsApplySuccess;
    }

    public void setApplyMsg(String applyMsg) {
        ApplyMsg = applyMsg;
    }

    public void setIsApplySuccess(boolean isApplySuccess) {
        IsApplySuccess = isApplySuccess;
    }

    public void setOrderCount(int orderCount) {
        OrderCount = orderCount;
    }

    public void setOrderList(List<OrderListBean> orderList) {
        OrderList = orderList;
    }

    /**
     * Static nested type, so entries can be created without an outer instance.
     */
    public static class OrderListBean {
        /**
         * ExpressCompanyLogo : string
         * ExpressCompanyName : string
         * ExpressInTime : string
         * ExpressNo : string
         * Password : string
         * ReceiverMobile : string
         * SendOrderId : 0
         */

        private String ExpressCompanyLogo;
        private String ExpressCompanyName;
        private String ExpressInTime;
        private String ExpressNo;
        private String Password;
        private String ReceiverMobile;
        /**
         * Held as an int here, whereas OrderInBoxListEntity stores its SendOrderId as a long.
         */
        private int SendOrderId;

        public String getExpressCompanyLogo() {
            return ExpressCompanyLogo;
        }

        public String getExpressCompanyName() {
            return ExpressCompanyName;
        }

        public String getExpressInTime() {
            return ExpressInTime;
        }

        public String getExpressNo() {
            return ExpressNo;
        }

        public String getPassword() {
            return Password;
        }

        public String getReceiverMobile() {
            return ReceiverMobile;
        }

        public int getSendOrderId() {
            return SendOrderId;
        }

        public void setExpressCompanyLogo(String expressCompanyLogo) {
            ExpressCompanyLogo = expressCompanyLogo;
        }

        public void setExpressCompanyName(String expressCompanyName) {
            ExpressCompanyName = expressCompanyName;
        }

        public void setExpressInTime(String expressInTime) {
            ExpressInTime = expressInTime;
        }

        public void setExpressNo(String expressNo) {
            ExpressNo = expressNo;
        }

        public void setPassword(String password) {
            Password = password;
        }

        public void setReceiverMobile(String receiverMobile) {
            ReceiverMobile = receiverMobile;
        }

        public void setSendOrderId(int sendOrderId) {
            SendOrderId = sendOrderId;
        }
    }
}
