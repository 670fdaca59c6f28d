/*
 * Holds a count plus a list of history rows, each an InfoBean of Strings and int codes with plain
 * getters and setters. Total is not derived from Info, and each row's isCheck starts false and
 * changes only through setCheck.
 */
package com.example.diyi.net.response;

import java.util.List;

public class OrderHistoryEntity {

    private int Total;
    /**
     * Null until setInfo runs; getInfo hands back this same list object, so edits made through it
     * change the entity.
     */
    private List<InfoBean> Info;

    public List<InfoBean> getInfo() {
        return Info;
    }

    public int getTotal() {
        return Total;
    }

    public void setInfo(List<InfoBean> Info) {
        this.Info = Info;
    }

    public void setTotal(int Total) {
        this.Total = Total;
    }

    /**
     * Static nested, usable without an outer instance. ExpressOutType, SendOrderStatus and
     * SmsSendStatus are bare ints that this class neither checks nor names; an unset one reads 0,
     * which callers cannot tell apart from a 0 that was set.
     */
    public static class InfoBean {
        /**
         * The explicit false matches the default a boolean field gets anyway; the accessors
         * isCheck/setCheck expose it as the bean property check.
         */
        private boolean isCheck=false;
        private String AccountMobile;
        private String CellSn;
        private String ExpressInTime;
        private String ExpressNumber;
        private int ExpressOutType;
        private String ReceiverPhone;
        private int SendOrderStatus;
        private int SmsSendStatus;

        public String getAccountMobile() {
            return AccountMobile;
        }

        public String getCellSn() {
            return CellSn;
        }

        public String getExpressInTime() {
            return ExpressInTime;
        }

        public String getExpressNumber() {
            return ExpressNumber;
        }

        public int getExpressOutType() {
            return ExpressOutType;
        }

        public String getReceiverPhone() {
            return ReceiverPhone;
        }

        public int getSendOrderStatus() {
            return SendOrderStatus;
        }

        public int getSmsSendStatus() {
            return SmsSendStatus;
        }

        public void setAccountMobile(String AccountMobile) {
            this.AccountMobile = AccountMobile;
        }

        public void setCellSn(String CellSn) {
            this.CellSn = CellSn;
        }

        public void setExpressInTime(String ExpressInTime) {
            this.ExpressInTime = ExpressInTime;
        }

        public void setExpressNumber(String ExpressNumber) {
            this.ExpressNumber = ExpressNumber;
        }

        public void setExpressOutType(int ExpressOutType) {
            this.ExpressOutType = ExpressOutType;
        }

        public void setReceiverPhone(String ReceiverPhone) {
            this.ReceiverPhone = ReceiverPhone;
        }

        public void setSendOrderStatus(int SendOrderStatus) {
            this.SendOrderStatus = SendOrderStatus;
        }

        public void setSmsSendStatus(int SmsSendStatus) {
            this.SmsSendStatus = SmsSendStatus;
        }

        public boolean isCheck() {
            return isCheck;
        }

        public void setCheck(boolean check) {
            isCheck = check;
        }
    }
}
