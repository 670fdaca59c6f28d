/*
 * Reports a change to one status entry on a cabinet, on top of the MQTTBaseBean header. It records
 * which kind of status changed, whether the entry is added or removed, the desk and door numbers,
 * and the new value. Cid is declared here because MQTTBaseBean has no client id.
 */
package com.example.diyi.service.clientsocket.bean;

public class BoxStatusBean extends MQTTBaseBean{
    /**
     * The three code fields are ints, so an unset one reads as 0, the same as its first listed
     * code. A bean built without calling any setters therefore looks like door status, add,
     * closed.
     */
    private int StatusType;//修改状态类型 0 箱门状态  1 小票打印机状态
    private int ModifyType;//修改类型 0 新增    1   删除
    private int DeskNo;//桌子号
    private int DeskBoxNo;//桌子中的箱门号
    private int StatusTypeValue;//箱门状态 0- 关闭 1-打开 2-丢失    ，  小票打印机和箱门一致
    private String Cid;//客户端编号


    public int getStatusTypeValue() {
        return StatusTypeValue;
    }

    public void setStatusTypeValue(int statusTypeValue) {
        StatusTypeValue = statusTypeValue;
    }

    public int getStatusType() {
        return StatusType;
    }

    public void setStatusType(int statusType) {
        StatusType = statusType;
    }

    public int getModifyType() {
        return ModifyType;
    }

    public void setModifyType(int modifyType) {
        ModifyType = modifyType;
    }

    public int getDeskNo() {
        return DeskNo;
    }

    public void setDeskNo(int deskNo) {
        DeskNo = deskNo;
    }

    public int getDeskBoxNo() {
        return DeskBoxNo;
    }

    public void setDeskBoxNo(int deskBoxNo) {
        DeskBoxNo = deskBoxNo;
    }

    public String getCid() {
        return Cid;
    }

    public void setCid(String cid) {
        Cid = cid;
    }
}
