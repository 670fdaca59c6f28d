/*
 * Mutable data holder for one order record: package and receiver, box number, status and SMS
 * fields, timestamps, picture paths, and the realname, cast and pick fields. It has no logic.
 * Three constructors fill different subsets and everything else goes through setters. castPicUrl,
 * expressInClient, finalOperator, pickIdCard, pickPicUrl, pickRealName and queryStatus are set by
 * no constructor, only by setters.
 */
package com.example.diyi.domain;

public class Order {
    private String castIdCard;

    private String castPicUrl;

    private String castRealName;

    private int expressInClient;

    private String finalOperator;

    private String pickIdCard;

    private String pickPicUrl;

    private String pickRealName;

    /**
     * Starts at 0 on every construction path because no constructor takes it.
     */
    private int queryStatus = 0;
    private int alarm;

    private int boxNo;

    private int boxType;

    private long endTime;

    private String expressCompany;

    /**
     * Stays 0 unless the full constructor or setId supplies it. The two shorter argument
     * constructors leave it 0, so code keyed on id cannot rely on objects built through them.
     */
    private int id;

    private String idNumbers;

    private int leaseStatus;

    private String operateUser;

    private String packageID;

    private String password;

    private String picPath;

    private String picUrl;

    /**
     * Set by every constructor that takes arguments; only the no-argument constructor leaves it 0.
     */
    private int pickup;

    private String rcvNumber;

    private String realname;

    private String remark;

    private int smsStatus;

    private long smsTime;

    private long startTime;

    private int status;

    private int upFlag;

    /**
     * Set only by the first and the full constructor, or by setUpdateTime.
     */
    private long updateTime;

    /**
     * Defaults to false; only the full constructor and setCheck change it.
     */
    private boolean isCheck = false;

    private int userType;

    /**
     * Every field stays at its Java default, plus queryStatus 0 and isCheck false from the
     * initializers, so id is 0 and all strings are null until set.
     */
    public Order(){
    }

    /**
     * Sets ten fields; id, boxNo, status and the other ints stay 0 and expressCompany stays null.
     * Its long parameters run startTime, endTime, updateTime, while the next constructor uses
     * startTime, smsTime, endTime. Moving three positional longs from one to the other swaps their
     * meaning with no compile error.
     */
    public Order(String packageID, String rcvNumber, String operateUser, String picPath,
                 String picUrl, String remark, long startTime, long endTime, long updateTime,
                 int pickup){
        this.packageID = packageID;
        this.rcvNumber = rcvNumber;
        this.operateUser = operateUser;
        this.picPath = picPath;
        this.picUrl = picUrl;
        this.remark = remark;
        this.startTime = startTime;
        this.endTime = endTime;
        this.updateTime = updateTime;
        this.pickup = pickup;
    }

    /**
     * Does not set id, password, updateTime, upFlag, boxType, userType, realname, idNumbers or the
     * cast fields, so an Order built here has id 0 and updateTime 0. Only the parameter order
     * matters to callers, not the order of the assignments below.
     */
    public Order(String packageID, String rcvNumber, String operateUser, String expressCompany,
                 String picPath, String picUrl, String remark, int boxNo, int alarm, int pickup, int status,
                 int smsStatus, int leaseStatus, long startTime, long smsTime, long endTime){
        this.packageID = packageID;
        this.rcvNumber = rcvNumber;
        this.operateUser = operateUser;
        this.expressCompany = expressCompany;
        this.picPath = picPath;
        this.remark = remark;
        this.boxNo = boxNo;
        this.alarm = alarm;
        this.pickup = pickup;
        this.picUrl = picUrl;
        this.status = status;
        this.smsStatus = smsStatus;
        this.leaseStatus = leaseStatus;
        this.startTime = startTime;
        this.smsTime = smsTime;
        this.endTime = endTime;
    }

    /**
     * The only constructor that sets id, password, boxType, realname, idNumbers, castRealName,
     * castIdCard, upFlag, userType and isCheck. After the strings come four longs (startTime,
     * smsTime, endTime, updateTime), then nine ints from boxNo to userType, then the boolean.
     */
    public Order(int id, String packageID, String rcvNumber, String operateUser,
                 String password, String expressCompany, String picPath, String picUrl,
                 String remark, String realname, String idNumbers, String castRealName, String castIdCard,
                 long startTime, long smsTime, long endTime, long updateTime,
                 int boxNo, int boxType, int alarm, int pickup, int status, int upFlag,
                 int smsStatus, int leaseStatus, int userType, boolean isCheck){
        this.id = id;
        this.packageID = packageID;
        this.rcvNumber = rcvNumber;
        this.operateUser = operateUser;
        this.password = password;
        this.expressCompany = expressCompany;
        this.picPath = picPath;
        this.picUrl = picUrl;
        this.remark = remark;
        this.realname = realname;
        this.idNumbers = idNumbers;
        this.castRealName = castRealName;
        this.castIdCard = castIdCard;
        this.startTime = startTime;
        this.smsTime = smsTime;
        this.endTime = endTime;
        this.updateTime = updateTime;
        this.boxNo = boxNo;
        this.boxType = boxType;
        this.alarm = alarm;
        this.pickup = pickup;
        this.status = status;
        this.upFlag = upFlag;
        this.smsStatus = smsStatus;
        this.leaseStatus = leaseStatus;
        this.userType = userType;
        this.isCheck = isCheck;
    }

    public int getAlarm() {
        return this.alarm;
    }

    public int getBoxNo() {
        return this.boxNo;
    }

    public int getBoxType() {
        return this.boxType;
    }

    public String getCastIdCard() {
        return this.castIdCard;
    }

    public String getCastPicUrl() {
        return this.castPicUrl;
    }

    public String getCastRealName() {
        return this.castRealName;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public String getExpressCompany() {
        return this.expressCompany;
    }

    public int getExpressInClient() {
        return this.expressInClient;
    }

    public String getFinalOperator() {
        return this.finalOperator;
    }

    public int getId() {
        return this.id;
    }

    public String getIdNumbers() {
        return this.idNumbers;
    }

    public int getLeaseStatus() {
        return this.leaseStatus;
    }

    public String getOperateUser() {
        return this.operateUser;
    }

    public String getPackageID() {
        return this.packageID;
    }

    public String getPassword() {
        return this.password;
    }

    public String getPicPath() {
        return this.picPath;
    }

    public String getPicUrl() {
        return this.picUrl;
    }

    public String getPickIdCard() {
        return this.pickIdCard;
    }

    public String getPickPicUrl() {
        return this.pickPicUrl;
    }

    public String getPickRealName() {
        return this.pickRealName;
    }

    public int getPickup() {
        return this.pickup;
    }

    public int getQueryStatus() {
        return this.queryStatus;
    }

    public String getRcvNumber() {
        return this.rcvNumber;
    }

    public String getRealname() {
        return this.realname;
    }

    public String getRemark() {
        return this.remark;
    }

    public int getSmsStatus() {
        return this.smsStatus;
    }

    public long getSmsTime() {
        return this.smsTime;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public int getStatus() {
        return this.status;
    }

    public int getUpFlag() {
        return this.upFlag;
    }

    public long getUpdateTime() {
        return this.updateTime;
    }

    public int getUserType() {
        return this.userType;
    }

    /**
     * The getter is isCheck and the setter is setCheck, so JavaBeans-style tools that derive
     * property names from accessors see a property named check, not isCheck.
     */
    public boolean isCheck() {
        return this.isCheck;
    }

    public void setAlarm(int alarm) {
        this.alarm = alarm;
    }

    public void setBoxNo(int boxNo) {
        this.boxNo = boxNo;
    }

    public void setBoxType(int boxType) {
        this.boxType = boxType;
    }

    public void setCastIdCard(String castIdCard) {
        this.castIdCard = castIdCard;
    }

    public void setCastPicUrl(String castPicUrl) {
        this.castPicUrl = castPicUrl;
    }

    public void setCastRealName(String castRealName) {
        this.castRealName = castRealName;
    }

    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setExpressCompany(String expressCompany) {
        this.expressCompany = expressCompany;
    }

    public void setExpressInClient(int expressInClient) {
        this.expressInClient = expressInClient;
    }

    public void setFinalOperator(String finalOperator) {
        this.finalOperator = finalOperator;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIdNumbers(String idNumbers) {
        this.idNumbers = idNumbers;
    }

    public void setLeaseStatus(int leaseStatus) {
        this.leaseStatus = leaseStatus;
    }

    public void setOperateUser(String operateUser) {
        this.operateUser = operateUser;
    }

    public void setPackageID(String packageID) {
        this.packageID = packageID;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setPickIdCard(String pickIdCard) {
        this.pickIdCard = pickIdCard;
    }

    public void setPickPicUrl(String pickPicUrl) {
        this.pickPicUrl = pickPicUrl;
    }

    public void setPickRealName(String pickRealName) {
        this.pickRealName = pickRealName;
    }

    public void setPickup(int pickup) {
        this.pickup = pickup;
    }

    public void setQueryStatus(int queryStatus) {
        this.queryStatus = queryStatus;
    }

    public void setRcvNumber(String rcvNumber) {
        this.rcvNumber = rcvNumber;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSmsStatus(int smsStatus) {
        this.smsStatus = smsStatus;
    }

    public void setSmsTime(long smsTime) {
        this.smsTime = smsTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUpFlag(int upFlag) {
        this.upFlag = upFlag;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }
}
