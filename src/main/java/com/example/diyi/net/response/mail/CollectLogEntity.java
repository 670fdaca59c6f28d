/*
 * Holds one page of collection records: a list of DetailsBean rows plus an int marking where the
 * page ends. Instances carry data only. Every accessor reads or writes one field with no checks or
 * conversion, so PageEndIndex starts at 0 and Details at null until they are set.
 */
package com.example.diyi.net.response.mail;

import java.util.List;

public class CollectLogEntity {

    private int PageEndIndex;
    /**
     * The setter stores the caller's list reference itself, so later changes to that list show
     * through getDetails. A null or empty list is kept as given.
     */
    private List<DetailsBean> Details;

    public List<DetailsBean> getDetails() {
        return Details;
    }

    public int getPageEndIndex() {
        return PageEndIndex;
    }

    public void setDetails(List<DetailsBean> Details) {
        this.Details = Details;
    }

    public void setPageEndIndex(int PageEndIndex) {
        this.PageEndIndex = PageEndIndex;
    }

    /**
     * One record of the page. Dates stay as raw strings and are never parsed here. The numeric
     * OrderStatus and the text OrderStatusName are set separately, so nothing keeps the two in
     * step.
     */
    public static class DetailsBean {

        private String ExpressNumber;
        private String OrderStatusName;
        private String PickOrderDate;
        private int OrderStatus;
        private String CellSN;
        private String SenderName;
        private String OrderDate;
        private String PostManPhone;

        public String getCellSN() {
            return CellSN;
        }

        public String getExpressNumber() {
            return ExpressNumber;
        }

        public String getOrderDate() {
            return OrderDate;
        }

        public int getOrderStatus() {
            return OrderStatus;
        }

        public String getOrderStatusName() {
            return OrderStatusName;
        }

        public String getPickOrderDate() {
            return PickOrderDate;
        }

        public String getPostManPhone() {
            return PostManPhone;
        }

        public String getSenderName() {
            return SenderName;
        }

        public void setCellSN(String CellSN) {
            this.CellSN = CellSN;
        }

        public void setExpressNumber(String ExpressNumber) {
            this.ExpressNumber = ExpressNumber;
        }

        public void setOrderDate(String OrderDate) {
            this.OrderDate = OrderDate;
        }

        public void setOrderStatus(int OrderStatus) {
            this.OrderStatus = OrderStatus;
        }

        public void setOrderStatusName(String OrderStatusName) {
            this.OrderStatusName = OrderStatusName;
        }

        public void setPickOrderDate(String PickOrderDate) {
            this.PickOrderDate = PickOrderDate;
        }

        public void setPostManPhone(String PostManPhone) {
            this.PostManPhone = PostManPhone;
        }

        public void setSenderName(String SenderName) {
            this.SenderName = SenderName;
        }
    }
}
