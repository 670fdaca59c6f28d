/*
 * Bundles one waybill's phone number with three int status codes; the five-argument constructor is
 * the only way to create one, and the setters can change each value afterwards.
 */
package com.example.diyi.net.response;

public class SmsStatus {
    private String PhoneNumber;
    private int SmsStatus;
    private int WxMsgSendStatus;
    private int MsgStatus;
    //运单号
    private String ExpressNo;

    /**
     * Arguments run expressNo, phoneNum, then smsStatus, wxMsgSendStatus, msgStatus, which is not
     * the field declaration order; swapping the two Strings or any of the three ints still
     * compiles but stores them in the wrong fields.
     */
    public SmsStatus(String expressNo, String phoneNum, int smsStatus, int wxMsgSendStatus, int msgStatus) {
        this.ExpressNo = expressNo;
        this.PhoneNumber = phoneNum;
        this.SmsStatus = smsStatus;
        this.WxMsgSendStatus = wxMsgSendStatus;
        this.MsgStatus = msgStatus;
    }

    public String getExpressNo() {
        return ExpressNo;
    }

    public int getMsgStatus() {
        return MsgStatus;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public int getSmsStatus() {
        return SmsStatus;
    }

    public int getWxMsgSendStatus() {
        return WxMsgSendStatus;
    }

    public void setExpressNo(String expressNo) {
        this.ExpressNo = expressNo;
    }

    public void setMsgStatus(int msgStatus) {
        MsgStatus = msgStatus;
    }

    public void setPhoneNumber(String phoneNumber) {
        PhoneNumber = phoneNumber;
    }

    public void setSmsStatus(int smsStatus) {
        SmsStatus = smsStatus;
    }

    public void setWxMsgSendStatus(int wxMsgSendStatus) {
        WxMsgSendStatus = wxMsgSendStatus;
    }
}
