/*
 * Data holder for one page of back-end order records: counts and paging numbers plus a list of
 * RowsBean entries, one per order. The class only stores values; it computes no pages, does not
 * check Rows against PageSize and parses none of the time strings.
 */
package com.example.diyi.net.response;

import java.util.List;

public class BackEndOrderEntity {

    /**
     * Kept apart from the Rows list; nothing here relates Total to the list size or to PageSize
     * and PageNumber.
     */
    private int Total;
    private int MaxNumber;
    private int PageSize;
    private int PageNumber;
    /**
     * Null until set; getRows returns this same list, so changes made through the returned
     * reference show in the entity.
     */
    private List<RowsBean> Rows;

    public int getMaxNumber() {
        return MaxNumber;
    }

    public int getPageNumber() {
        return PageNumber;
    }

    public int getPageSize() {
        return PageSize;
    }

    public List<RowsBean> getRows() {
        return Rows;
    }

    public int getTotal() {
        return Total;
    }

    public void setMaxNumber(int MaxNumber) {
        this.MaxNumber = MaxNumber;
    }

    public void setPageNumber(int PageNumber) {
        this.PageNumber = PageNumber;
    }

    public void setPageSize(int PageSize) {
        this.PageSize = PageSize;
    }

    public void setRows(List<RowsBean> Rows) {
        this.Rows = Rows;
    }

    public void setTotal(int Total) {
        this.Total = Total;
    }

    /**
     * Static nested type, so rows can be created without an enclosing BackEndOrderEntity.
     */
    public static class RowsBean {

        private String CellSn;
        /**
         * Times are kept as strings in whatever form they arrive; no parsing or time zone handling
         * happens here.
         */
        private String ExpressInTime;
        private String ExpressInPhone;
        private String ReceiverPhone;
        private int ExpressInOperatorId;
        private String ExpressNumber;
        /**
         * Read through isIsExpressOut, so its bean property name is isExpressOut rather than
         * expressOut.
         */
        private boolean IsExpressOut;
        private String ExpressOutTime;
        private String CaseNumber;
        /**
         * A String here, unlike the long PreSendOrderId in ApplyExpressInEntity, so the two cannot
         * be compared without conversion.
         */
        private String SendOrderId;
        private String DeviceSn;
        /**
         * ExpressOutType and ExpressInOperatorId are plain ints; no allowed values are defined in
         * this class.
         */
        private int ExpressOutType;
        private int CellId;

        public String getCaseNumber() {
            return CaseNumber;
        }

        public int getCellId() {
            return CellId;
        }

        public String getCellSn() {
            return CellSn;
        }

        public String getDeviceSn() {
            return DeviceSn;
        }

        public int getExpressInOperatorId() {
            return ExpressInOperatorId;
        }

        public String getExpressInPhone() {
            return ExpressInPhone;
        }

        public String getExpressInTime() {
            return ExpressInTime;
        }

        public String getExpressNumber() {
            return ExpressNumber;
        }

        public String getExpressOutTime() {
            return ExpressOutTime;
        }

        public int getExpressOutType() {
            return ExpressOutType;
        }

        public String getReceiverPhone() {
            return ReceiverPhone;
        }

        public String getSendOrderId() {
            return SendOrderId;
        }

        public boolean isIsExpressOut() {
            return IsExpressOut;
        }

        public void setCaseNumber(String CaseNumber) {
            this.CaseNumber = CaseNumber;
        }

        public void setCellId(int CellId) {
            this.CellId = CellId;
        }

        public void setCellSn(String CellSn) {
            this.CellSn = CellSn;
        }

        public void setDeviceSn(String DeviceSn) {
            this.DeviceSn = DeviceSn;
        }

        public void setExpressInOperatorId(int ExpressInOperatorId) {
            this.ExpressInOperatorId = ExpressInOperatorId;
        }

        public void setExpressInPhone(String ExpressInPhone) {
            this.ExpressInPhone = ExpressInPhone;
        }

        public void setExpressInTime(String ExpressInTime) {
            this.ExpressInTime = ExpressInTime;
        }

        public void setExpressNumber(String ExpressNumber) {
            this.ExpressNumber = ExpressNumber;
        }

        public void setExpressOutTime(String ExpressOutTime) {
            this.ExpressOutTime = ExpressOutTime;
        }

        public void setExpressOutType(int ExpressOutType) {
            this.ExpressOutType = ExpressOutType;
        }

        public void setIsExpressOut(boolean IsExpressOut) {
            this.IsExpressOut = IsExpressOut;
        }

        public void setReceiverPhone(String ReceiverPhone) {
            this.ReceiverPhone = ReceiverPhone;
        }

        public void setSendOrderId(String SendOrderId) {
            this.SendOrderId = SendOrderId;
        }
    }
}
