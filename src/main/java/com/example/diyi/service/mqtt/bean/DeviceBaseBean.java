/*
 * Holds the broadest payload in these beans: cell number, parcel, account, box layout, install
 * flag, update, command, order and payment fields on top of the shared MQTTBaseBean fields. A
 * message may fill any subset. Unset strings and the list stay null, numbers stay 0 and the
 * boolean stays false.
 */
package com.example.diyi.service.mqtt.bean;

import java.util.List;

/**
 * 设备信息Bean
 */

public class DeviceBaseBean extends MQTTBaseBean {

    /**
     * An int, so an unset cell number reads 0.
     */
    private int CellSN;
    private String Cid;
    private String ExpressNo;
    /**
     * Stored exactly as given; no format is checked.
     */
    private String Password;//开箱码
    private String AccountID;//登录账号；该值由发送信息的设备产生，代表一个唯一的操作人
    private String AccountMobile;//登录人手机号
    /**
     * getBoxInfo returns the stored list itself, so changes made through it change this bean.
     */
    private List<String> BoxInfo;//格口布局；格口状态、尺寸、位置布局参数等
    /**
     * Reads false when never set, which matches "not in install mode".
     */
    private boolean DeviceInstallStatus;//设备是否安装;true:处于安装模式，false:不是安装模式
    private String OperateTime;//时间;操作时间
    /**
     * UpdateType, CommandType and IsPayment read 0 when never set. 0 is also the first value
     * listed in each comment, so an unset field looks like that choice.
     */
    private int UpdateType;//更新类型，0 固定ＭＩＮ包；1 静默包；２　强制包
    private int CommandType;//    指令类型；0：存件－取件 1:存件；2:取件
    private String UpdateUrl;//FTP连接的url地址
    private  String PostOrderId;
    private  int IsPayment;//支付方式0微信1支付宝

    public int getCellSN() {
        return CellSN;
    }

    public String getCid() {
        return Cid;
    }

    public String getExpressNo() {
        return ExpressNo;
    }

    public String getPassword() {
        return Password;
    }

    public String getAccountID() {
        return AccountID;
    }

    public String getAccountMobile() {
        return AccountMobile;
    }

    public List<String> getBoxInfo() {
        return BoxInfo;
    }


    public boolean isDeviceInstallStatus() {
        return DeviceInstallStatus;
    }

    public String getOperateTime() {
        return OperateTime;
    }

    public void setCellSN(int CellSN) {
        this.CellSN = CellSN;
    }

    public void setCid(String Cid) {
        this.Cid = Cid;
    }

    public void setExpressNo(String ExpressNo) {
        this.ExpressNo = ExpressNo;
    }

    public void setPassword(String Password) {
        this.Password = Password;
    }

    public void setAccountID(String AccountID) {
        this.AccountID = AccountID;
    }

    public void setAccountMobile(String AccountMobile) {
        this.AccountMobile = AccountMobile;
    }

    public void setBoxInfo(List<String> BoxInfo) {
        this.BoxInfo = BoxInfo;
    }


    public void setDeviceInstallStatus(boolean DeviceInstallStatus) {
        this.DeviceInstallStatus = DeviceInstallStatus;
    }

    public void setOperateTime(String OperateTime) {
        this.OperateTime = OperateTime;
    }


    public int getUpdateType() {
        return UpdateType;
    }

    public void setUpdateType(int UpdateType) {
        this.UpdateType = UpdateType;
    }


    public int getCommandType() {
        return CommandType;
    }

    public void setCommandType(int CommandType) {
        this.CommandType = CommandType;
    }

    public String getUpdateUrl() {
        return UpdateUrl;
    }

    public void setUpdateUrl(String UpdateUrl) {
        this.UpdateUrl = UpdateUrl;
    }



    public String getPostOrderId() {
        return PostOrderId;
    }

    public void setPostOrderId(String PostOrderId) {
        this.PostOrderId = PostOrderId;
    }

    public int getIsPayment() {
        return IsPayment;
    }

    public void setIsPayment(int IsPayment) {
        this.IsPayment = IsPayment;
    }


}
