/*
 * Carries a device command on top of the MQTTBaseBean header: a command type, a target cell
 * number, and optional fields. The optional fields cover a remote update (address and update type)
 * and a parcel operation (password, waybill, account, mobile, time, payment flag). Which fields
 * matter depends on CommandType, and the bean itself sets or checks none of them.
 */
package com.example.diyi.service.clientsocket.bean;

public class DeviceBaseBean extends MQTTBaseBean {
    private int CommandType;//-开锁   5-远程更新
    /**
     * CommandType and CellSN default to 0 when not set, and nothing here rejects a cell number of
     * 0, so callers decide whether 0 is valid.
     */
    private int CellSN;//箱门号
    private String Cid;//客户端编号
    private String UpdateUrl;
    private int UpdateType;
    private String Password;
    private String ExpressNo;
    private String AccountID;
    private String AccountMobile;
    /**
     * OperateTime is kept as a raw string, and no format is parsed or enforced.
     */
    private String OperateTime;
    /**
     * IsPayment is an int rather than a boolean, so any integer can be stored in it.
     */
    private int IsPayment;

    public String getCid() {
        return Cid;
    }

    public void setCid(String cid) {
        Cid = cid;
    }

    public int getCellSN() {
        return CellSN;
    }

    public void setCellSN(int cellSN) {
        CellSN = cellSN;
    }

    public int getCommandType() {
        return CommandType;
    }

    public void setCommandType(int commandType) {
        CommandType = commandType;
    }

    public String getUpdateUrl() {
        return UpdateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        UpdateUrl = updateUrl;
    }

    public int getUpdateType() {
        return UpdateType;
    }

    public void setUpdateType(int updateType) {
        UpdateType = updateType;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public String getExpressNo() {
        return ExpressNo;
    }

    public void setExpressNo(String expressNo) {
        ExpressNo = expressNo;
    }

    public String getAccountID() {
        return AccountID;
    }

    public void setAccountID(String accountID) {
        AccountID = accountID;
    }

    public String getAccountMobile() {
        return AccountMobile;
    }

    public void setAccountMobile(String accountMobile) {
        AccountMobile = accountMobile;
    }

    public String getOperateTime() {
        return OperateTime;
    }

    public void setOperateTime(String operateTime) {
        OperateTime = operateTime;
    }

    public int getIsPayment() {
        return IsPayment;
    }

    public void setIsPayment(int isPayment) {
        IsPayment = isPayment;
    }
}
