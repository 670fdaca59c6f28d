/*
 * Carries sender and receiver contact details, a carrier name, an order id and a list of
 * per-cell-type fee rows as mutable properties, with a nested class for one fee row. Nothing here
 * checks or derives a value. toString builds a one-line dump that walks into the list and each
 * row's own toString, so the whole object can be logged in one call.
 */
package com.example.diyi.net.response;

import java.util.List;

public class PostOrderDetailEntity {

    private String SenderName;
    private String SenderMobile;
    private String SenderCity;
    private String ReceiverName;
    private String ReceiverMobile;
    private String ReceiverCity;
    private String ReceiverFullAddress;
    private String ExpressCompanyName;
    private String PostOrderId;
    /**
     * May be null or empty; nothing here creates the list, and the getter hands back the very list
     * held, so changes made through it show up in this object.
     */
    private List<DetailBySmartboxFeeBean> DetailBySmartboxFee;

    public String getSenderName() {
        return SenderName;
    }

    public void setSenderName(String SenderName) {
        this.SenderName = SenderName;
    }

    public String getSenderMobile() {
        return SenderMobile;
    }

    public void setSenderMobile(String SenderMobile) {
        this.SenderMobile = SenderMobile;
    }

    public String getSenderCity() {
        return SenderCity;
    }

    public void setSenderCity(String SenderCity) {
        this.SenderCity = SenderCity;
    }

    public String getReceiverName() {
        return ReceiverName;
    }

    public void setReceiverName(String ReceiverName) {
        this.ReceiverName = ReceiverName;
    }

    public String getReceiverMobile() {
        return ReceiverMobile;
    }

    public void setReceiverMobile(String ReceiverMobile) {
        this.ReceiverMobile = ReceiverMobile;
    }

    public String getReceiverCity() {
        return ReceiverCity;
    }

    public void setReceiverCity(String ReceiverCity) {
        this.ReceiverCity = ReceiverCity;
    }

    public String getReceiverFullAddress() {
        return ReceiverFullAddress;
    }

    public void setReceiverFullAddress(String ReceiverFullAddress) {
        this.ReceiverFullAddress = ReceiverFullAddress;
    }

    public String getExpressCompanyName() {
        return ExpressCompanyName;
    }

    public void setExpressCompanyName(String ExpressCompanyName) {
        this.ExpressCompanyName = ExpressCompanyName;
    }

    public String getPostOrderId() {
        return PostOrderId;
    }

    public void setPostOrderId(String PostOrderId) {
        this.PostOrderId = PostOrderId;
    }

    public List<DetailBySmartboxFeeBean> getDetailBySmartboxFee() {
        return DetailBySmartboxFee;
    }

    /**
     * Stores the caller's list reference as it is, so later changes the caller makes to that list
     * are visible here.
     */
    public void setDetailBySmartboxFee(List<DetailBySmartboxFeeBean> DetailBySmartboxFee) {
        this.DetailBySmartboxFee = DetailBySmartboxFee;
    }

    @Override
    public String toString() {
        // Each string field is wrapped in single quotes, so a null field prints as 'null'; the
        // list goes through String.valueOf, which gives the text null for a missing list and
        // otherwise calls the list's toString, which prints each fee row through its own toString.
        return "PostOrderDetailEntity{" +
                "SenderName='" + SenderName + '\'' +
                ", SenderMobile='" + SenderMobile + '\'' +
                ", SenderCity='" + SenderCity + '\'' +
                ", ReceiverName='" + ReceiverName + '\'' +
                ", ReceiverMobile='" + ReceiverMobile + '\'' +
                ", ReceiverCity='" + ReceiverCity + '\'' +
                ", ReceiverFullAddress='" + ReceiverFullAddress + '\'' +
                ", ExpressCompanyName='" + ExpressCompanyName + '\'' +
                ", PostOrderId='" + PostOrderId + '\'' +
                ", DetailBySmartboxFee=" + String.valueOf(getDetailBySmartboxFee()) +
                '}';
    }

    /**
     * One fee row: an integer cell type, a fee as a double and an integer maximum weight, all zero
     * until set.
     */
    public static class DetailBySmartboxFeeBean {
        private int CellType;
        private double PostFee;
        private int MaxWeight;

        public int getCellType() {
            return CellType;
        }

        public void setCellType(int CellType) {
            this.CellType = CellType;
        }

        public double getPostFee() {
            return PostFee;
        }

        public void setPostFee(double PostFee) {
            this.PostFee = PostFee;
        }

        public int getMaxWeight() {
            return MaxWeight;
        }

        public void setMaxWeight(int MaxWeight) {
            this.MaxWeight = MaxWeight;
        }

        @Override
        public String toString() {
            // The three numbers print unquoted, e.g. CellType=2, PostFee=5.0, MaxWeight=10 for a
            // row holding those values.
            return "DetailBySmartboxFeeBean{" +
                    "CellType=" + CellType +
                    ", PostFee=" + PostFee +
                    ", MaxWeight=" + MaxWeight +
                    '}';
        }
    }
}
