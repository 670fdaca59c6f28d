/*
 * Describes one lease order on top of the MQTTBaseBean header. It holds an identifier Bid, the
 * lessee, start and expiry times, the lease mode and how many cells of each size are wanted. It
 * also holds lists of leased cells, desks and per-user lease records. The outer class and its
 * three inner classes only store values, and nothing here checks that the counts match the lists
 * or that ExpireTime comes after LeaseTime.
 */
package com.example.diyi.service.clientsocket.bean;

import java.util.List;

public class SmartLeaseOrderBean extends MQTTBaseBean {
    private String Bid;
    private String LeaseUser;
    private long LeaseTime;
    private long ExpireTime;
    /**
     * An unset LeaseType reads as 0, the first listed mode, so a missing field cannot be told
     * apart from that mode.
     */
    private int LeaseType;//租用类型 0 按格口租用   1 按包租用
    /**
     * The four size counts are independent ints that default to 0, and their sum is not stored.
     * For example, XLargeNum 1 and SmallNum 2 total three cells only when a caller adds them.
     */
    private int XLargeNum;
    private int LargeNum;
    private int MiddleNum;
    private int SmallNum;

    /**
     * The three lists are null until set and are handed out by reference, so a caller that
     * modifies a returned list modifies the bean's list.
     */
    private List<LeaseBox> BoxLists;
    private List<LeaseDesk> DeskLists;
    private List<LeaseInfo> LeaseInfoList;

    public List<LeaseInfo> getLeaseInfoList() {
        return LeaseInfoList;
    }

    public void setLeaseInfoList(List<LeaseInfo> leaseInfoList) {
        LeaseInfoList = leaseInfoList;
    }

    public String getBid() {
        return Bid;
    }

    public void setBid(String bid) {
        Bid = bid;
    }

    public String getLeaseUser() {
        return LeaseUser;
    }

    public void setLeaseUser(String leaseUser) {
        LeaseUser = leaseUser;
    }

    public long getLeaseTime() {
        return LeaseTime;
    }

    public void setLeaseTime(long leaseTime) {
        LeaseTime = leaseTime;
    }

    public long getExpireTime() {
        return ExpireTime;
    }

    public void setExpireTime(long expireTime) {
        ExpireTime = expireTime;
    }


    public int getLeaseType() {
        return LeaseType;
    }

    public void setLeaseType(int leaseType) {
        LeaseType = leaseType;
    }

    public int getXLargeNum() {
        return XLargeNum;
    }

    public void setXLargeNum(int xLargeNum) {
        XLargeNum = xLargeNum;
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

    /**
     * LeaseBox, LeaseDesk and LeaseInfo are inner classes, not static ones. Each instance holds a
     * reference to an enclosing SmartLeaseOrderBean and is created as order.new LeaseBox(), so
     * none of them can be built on its own.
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

    /**
     * Each LeaseInfo carries its own LeaseUser, LeaseTime and ExpireTime, so an order can hold
     * several such records separate from the outer single values.
     */
    public class LeaseInfo {
        private String LeaseUser;
        private long LeaseTime;
        private long ExpireTime;
        /**
         * BoxList is a single string here, while the outer class keeps leased cells as a List of
         * LeaseBox. This code does not define any format inside the string.
         */
        private String BoxList;

        public String getLeaseUser() {
            return LeaseUser;
        }

        public void setLeaseUser(String leaseUser) {
            LeaseUser = leaseUser;
        }

        public long getLeaseTime() {
            return LeaseTime;
        }

        public void setLeaseTime(long leaseTime) {
            LeaseTime = leaseTime;
        }

        public long getExpireTime() {
            return ExpireTime;
        }

        public void setExpireTime(long expireTime) {
            ExpireTime = expireTime;
        }

        public String getBoxList() {
            return BoxList;
        }

        public void setBoxList(String boxList) {
            BoxList = boxList;
        }
    }
}
