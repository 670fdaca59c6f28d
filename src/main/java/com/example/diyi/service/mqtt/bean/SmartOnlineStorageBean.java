/*
 * Gson target for one bulk-deposit command. The field names match the JSON keys exactly as
 * written, capital letters included, so renaming a field breaks parsing of that key; inherited
 * MQTTBaseBean fields sit alongside.
 */
package com.example.diyi.service.mqtt.bean;

import java.util.List;

/**
 * Content of a bulk-deposit command from the courier app (topic SN/AppOnlineStorage): the app's
 * client id, the desk and the boxes to open (BoxList), the order entered (ExpressNo,
 * ReceiverMobile, BoxNo), the storage confirmation text, and for ReOpenClosedBox the operation
 * (0 cancel the delivery, 1 open again) and its operator.
 */
public class SmartOnlineStorageBean extends MQTTBaseBean {
    private String AppClientId;
    private int DeskNo;
    private List<BoxList> BoxList;
    private String ExpressNo;
    private String ReceiverMobile;
    /**
     * An int, so a command without BoxNo parses as 0.
     */
    private int BoxNo;
    private String InStorageInfo;
    private int OperateType;
    private String OperatorMobile;

    public String getAppClientId() {
        return AppClientId;
    }

    public int getDeskNo() {
        return DeskNo;
    }

    public List<BoxList> getBoxList() {
        return BoxList;
    }

    public String getInStorageInfo() {
        return InStorageInfo;
    }

    public int getOperateType() {
        return OperateType;
    }

    public String getOperatorMobile() {
        return OperatorMobile;
    }

    /** The order entered, for the delivery log; null when none was entered. */
    public String InStorageInfoToString() {
        // Only ExpressNo decides. When it is present, BoxNo 5, ExpressNo "A1" and ReceiverMobile
        // "M" give "格口:5,单号:A1,手机号:M", and a missing mobile prints as the text null.
        if (ExpressNo == null) {
            return null;
        }
        return "格口:" + BoxNo + ",单号:" + ExpressNo + ",手机号:" + ReceiverMobile;
    }

    /** One box of the command, and its door state for the reply as the board read it. */
    public static class BoxList {
        private int BoxNo;
        private int OpenStatus;

        public int getBoxNo() {
            return BoxNo;
        }

        public int getOpenStatus() {
            return OpenStatus;
        }

        /**
         * The only setter in the bean, so a parsed box's door state can be filled in afterwards.
         */
        public void setOpenStatus(int openStatus) {
            OpenStatus = openStatus;
        }
    }
}
