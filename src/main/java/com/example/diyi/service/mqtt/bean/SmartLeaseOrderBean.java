/*
 * Holds one lease order as plain fields: order-level times, lease type and user, four size counts,
 * and three lists whose elements are the inner classes LeaseInfo, LeaseBox and LeaseDesk. Every
 * member is a bare getter or setter with no validation, so values pass through unchanged. Unset
 * fields keep Java defaults: zero for the numbers and null for the strings and lists.
 */
package com.example.diyi.service.mqtt.bean;

import java.util.List;

public class SmartLeaseOrderBean extends MQTTBaseBean {

    private String Bid;
    private long ExpireTime;
    private long LeaseTime;
    private int LeaseType;
    private String LeaseUser;
    /**
     * The four size counts are independent ints; nothing in this class derives them from BoxLists
     * or keeps them in step with it.
     */
    private int XLargeNum;
    private int LargeNum;
    private int MiddleNum;
    private int SmallNum;
    private List<LeaseInfo> LeaseInfoList;
    private List<LeaseBox> BoxLists;
    private List<LeaseDesk> DeskLists;

    /**
     * This is a non-static inner class, so each instance belongs to an enclosing
     * SmartLeaseOrderBean and is created with outer.new LeaseInfo(). Its ExpireTime, LeaseTime and
     * LeaseUser hide the outer fields of the same names, so its accessors touch only its own
     * copies.
     */
    public class LeaseInfo {
        /**
         * Kept as a single String rather than a list; this class never splits or parses it.
         */
        private String BoxList;
        private long ExpireTime;
        private long LeaseTime;
        private String LeaseUser;

        public String getBoxList() {
            return BoxList;
        }

        public void setBoxList(String boxList) {
            BoxList = boxList;
        }

        public long getExpireTime() {
            return ExpireTime;
        }

        public void setExpireTime(long expireTime) {
            ExpireTime = expireTime;
        }

        public long getLeaseTime() {
            return LeaseTime;
        }

        public void setLeaseTime(long leaseTime) {
            LeaseTime = leaseTime;
        }

        public String getLeaseUser() {
            return LeaseUser;
        }

        public void setLeaseUser(String leaseUser) {
            LeaseUser = leaseUser;
        }
    }

    /**
     * Also non-static, so construction needs an outer instance; DeskNo here is not checked against
     * the entries in DeskLists.
     */
    public class LeaseBox {
        private int BoxNo;
        private int BoxType;
        private int DeskNo;

        public int getBoxNo() {
            return BoxNo;
        }

        public void setBoxNo(int boxNo) {
            BoxNo = boxNo;
        }

        public int getBoxType() {
            return BoxType;
        }

        public void setBoxType(int boxType) {
            BoxType = boxType;
        }

        public int getDeskNo() {
            return DeskNo;
        }

        public void setDeskNo(int deskNo) {
            DeskNo = deskNo;
        }
    }

    public class LeaseDesk {
        private int DeskNo;

        public int getDeskNo() {
            return DeskNo;
        }

        public void setDeskNo(int deskNo) {
            DeskNo = deskNo;
        }
    }

    public String getBid() {
        return Bid;
    }

    public void setBid(String bid) {
        Bid = bid;
    }

    public long getExpireTime() {
        return ExpireTime;
    }

    public void setExpireTime(long expireTime) {
        ExpireTime = expireTime;
    }

    public long getLeaseTime() {
        return LeaseTime;
    }

    public void setLeaseTime(long leaseTime) {
        LeaseTime = leaseTime;
    }

    public int getLeaseType() {
        return LeaseType;
    }

    public void setLeaseType(int leaseType) {
        LeaseType = leaseType;
    }

    public String getLeaseUser() {
        return LeaseUser;
    }

    public void setLeaseUser(String leaseUser) {
        LeaseUser = leaseUser;
    }

    public int getXLargeNum() {
        return XLargeNum;
    }

    /**
     * The parameter has the same name as the field, so this. is required; a bare XLargeNum =
     * XLargeNum would assign the parameter to itself and leave the field at zero.
     */
    public void setXLargeNum(int XLargeNum) {
        this.XLargeNum = XLargeNum;
    }

    public int getLargeNum() {
        return LargeNum;
    }

    public void setLargeNum(int largeNum) {
        LargeNum = largeNum;
    }

    public int getMiddleNum() {
        return MiddleNum;
    }

    public void setMiddleNum(int middleNum) {
        MiddleNum = middleNum;
    }

    public int getSmallNum() {
        return SmallNum;
    }

    public void setSmallNum(int smallNum) {
        SmallNum = smallNum;
    }

    /**
     * Returns the stored list reference itself, so additions or removals through it change this
     * bean; it is null until the setter is called.
     */
    public List<LeaseInfo> getLeaseInfoList() {
        return LeaseInfoList;
    }

    public void setLeaseInfoList(List<LeaseInfo> leaseInfoList) {
        LeaseInfoList = leaseInfoList;
    }

    public List<LeaseBox> getBoxLists() {
        return BoxLists;
    }

    public void setBoxLists(List<LeaseBox> boxLists) {
        BoxLists = boxLists;
    }

    public List<LeaseDesk> getDeskLists() {
        return DeskLists;
    }

    public void setDeskLists(List<LeaseDesk> deskLists) {
        DeskLists = deskLists;
    }
}
