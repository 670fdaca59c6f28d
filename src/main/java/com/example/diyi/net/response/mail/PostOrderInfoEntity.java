/*
 * Holds the details of one posted order: sender and receiver names, phones and addresses, the
 * express number, payment and aging types, fees and a note. Every accessor reads or writes one
 * field without parsing, so money values and CreateTime stay as strings.
 */
package com.example.diyi.net.response.mail;

public class PostOrderInfoEntity {

    private String Note;
    private String MonthEncoding;
    private String ReceiverPhone;
    /**
     * DiscountAmount and PremiumFee are Strings, so any arithmetic needs parsing by the caller. A
     * null or non-numeric value is kept as given.
     */
    private String DiscountAmount;
    private String PremiumFee;
    private String SenderAddress;
    /**
     * Sender and receiver fields form two parallel groups of name, phone and address, and nothing
     * checks that any of them is present.
     */
    private String SenderName;
    private String PaymentType;
    private String ExpressNumber;
    private String CreateTime;
    private String ReceiverName;
    /**
     * AgingTypeId and AgingType, like PaymentTypeId and PaymentType, are separate fields. Setting
     * an id does not update its name, so callers must set both.
     */
    private int AgingTypeId;
    private String ReceiverAddress;
    private int PaymentTypeId;
    private String JZD;
    private String PostOrderId;
    private String SenderPhone;
    private String AgingType;
    /**
     * orderCreateTime is the only long field and the only one named in lower camel case. It is
     * independent of the String CreateTime and stays 0 until setOrderCreateTime is called.
     */
    private long orderCreateTime;

    public String getAgingType() {
        return AgingType;
    }

    public int getAgingTypeId() {
        return AgingTypeId;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public String getDiscountAmount() {
        return DiscountAmount;
    }

    public String getExpressNumber() {
        return ExpressNumber;
    }

    public String getJZD() {
        return JZD;
    }

    public String getMonthEncoding() {
        return MonthEncoding;
    }

    public String getNote() {
        return Note;
    }

    public long getOrderCreateTime() {
        return orderCreateTime;
    }

    public String getPaymentType() {
        return PaymentType;
    }

    public int getPaymentTypeId() {
        return PaymentTypeId;
    }

    public String getPostOrderId() {
        return PostOrderId;
    }

    public String getPremiumFee() {
        return PremiumFee;
    }

    public String getReceiverAddress() {
        return ReceiverAddress;
    }

    public String getReceiverName() {
        return ReceiverName;
    }

    public String getReceiverPhone() {
        return ReceiverPhone;
    }

    public String getSenderAddress() {
        return SenderAddress;
    }

    public String getSenderName() {
        return SenderName;
    }

    public String getSenderPhone() {
        return SenderPhone;
    }

    public void setAgingType(String AgingType) {
        this.AgingType = AgingType;
    }

    public void setAgingTypeId(int AgingTypeId) {
        this.AgingTypeId = AgingTypeId;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    public void setDiscountAmount(String DiscountAmount) {
        this.DiscountAmount = DiscountAmount;
    }

    public void setExpressNumber(String ExpressNumber) {
        this.ExpressNumber = ExpressNumber;
    }

    public void setJZD(String JZD) {
        this.JZD = JZD;
    }

    public void setMonthEncoding(String MonthEncoding) {
        this.MonthEncoding = MonthEncoding;
    }

    public void setNote(String Note) {
        this.Note = Note;
    }

    /**
     * Stores the value as given. Nothing converts CreateTime into it, so a caller that needs a
     * numeric time must fill it in.
     */
    public void setOrderCreateTime(long orderCreateTime) {
        this.orderCreateTime = orderCreateTime;
    }

    public void setPaymentType(String PaymentType) {
        this.PaymentType = PaymentType;
    }

    public void setPaymentTypeId(int PaymentTypeId) {
        this.PaymentTypeId = PaymentTypeId;
    }

    public void setPostOrderId(String PostOrderId) {
        this.PostOrderId = PostOrderId;
    }

    public void setPremiumFee(String PremiumFee) {
        this.PremiumFee = PremiumFee;
    }

    public void setReceiverAddress(String ReceiverAddress) {
        this.ReceiverAddress = ReceiverAddress;
    }

    public void setReceiverName(String ReceiverName) {
        this.ReceiverName = ReceiverName;
    }

    public void setReceiverPhone(String ReceiverPhone) {
        this.ReceiverPhone = ReceiverPhone;
    }

    public void setSenderAddress(String SenderAddress) {
        this.SenderAddress = SenderAddress;
    }

    public void setSenderName(String SenderName) {
        this.SenderName = SenderName;
    }

    public void setSenderPhone(String SenderPhone) {
        this.SenderPhone = SenderPhone;
    }

}
