/*
 * Data holder for a login reply: account and user details, express company data, counters, a fee,
 * a timeout value, an id number string and a list of counts per cell type. It only stores values.
 * Two members hold company objects: getOwnExpressCompany returns the single expressCompany, and
 * getExpressCompany returns expressCompanyList.
 */
package com.example.diyi.net.response;

import com.example.diyi.domain.CompanyVO;

import java.util.List;

public class LoginEntity {

    /**
     * AccountId and UserType are plain ints; no allowed values are defined here.
     */
    private int AccountId;
    private String userName;
    private String userAccount;
    private String userExpressCompany;
    private int RetentionCount;
    /**
     * A single String; no splitting into separate numbers happens in this class.
     */
    private String HistoryMobileList;
    private int MsgSendFailureOrderCount;
    private String userPassword;
    /**
     * ExpressCompanyId, ExpressCompanyName, expressCompany and expressCompanyList have getters but
     * no setters, so they keep their defaults unless filled by direct field access such as
     * reflection.
     */
    private int ExpressCompanyId;
    private String ExpressCompanyName;
    /**
     * An int with no unit stated in this class.
     */
    private int overTime;
    /**
     * A float, while the cell prices in CellCountListBean are doubles.
     */
    private float accountFee;
    private int UserType;
    private String IdNumbers;
    private List<CellCountListBean> CellCountList;
    private CompanyVO expressCompany;
    private List<CompanyVO> expressCompanyList;

    public float getAccountFee() {
        return accountFee;
    }

    public int getAccountId() {
        return AccountId;
    }

    public List<CellCountListBean> getCellCountList() {
        return CellCountList;
    }

    /**
     * Returns the list field, not the single expressCompany, which comes from
     * getOwnExpressCompany.
     */
    public List<CompanyVO> getExpressCompany() {
        return expressCompanyList;
    }

    public int getExpressCompanyId() {
        return ExpressCompanyId;
    }

    public String getExpressCompanyName() {
        return ExpressCompanyName;
    }

    public String getHistoryMobileList() {
        return HistoryMobileList;
    }

    public String getIdNumbers() {
        return IdNumbers;
    }

    public int getMsgSendFailureOrderCount() {
        return MsgSendFailureOrderCount;
    }

    public int getOverTime() {
        return overTime;
    }

    public CompanyVO getOwnExpressCompany() {
        return expressCompany;
    }

    public int getRetentionCount() {
        return RetentionCount;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public String getUserExpressCompany() {
        return userExpressCompany;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public int getUserType() {
        return UserType;
    }

    public void setAccountFee(float accountFee) {
        this.accountFee = accountFee;
    }

    public void setAccountId(int AccountId) {
        this.AccountId = AccountId;
    }

    public void setCellCountList(List<CellCountListBean> CellCountList) {
        this.CellCountList = CellCountList;
    }

    public void setHistoryMobileList(String HistoryMobileList) {
        this.HistoryMobileList = HistoryMobileList;
    }

    /**
     * Assigns the field without this because the parameter name differs only in case; setUserType,
     * setCellPrice and setRentCellAvailableCount do the same.
     */
    public void setIdNumbers(String idNumbers) {
        IdNumbers = idNumbers;
    }

    public void setMsgSendFailureOrderCount(int MsgSendFailureOrderCount) {
        this.MsgSendFailureOrderCount = MsgSendFailureOrderCount;
    }

    public void setOverTime(int overTime) {
        this.overTime = overTime;
    }

    public void setRetentionCount(int RetentionCount) {
        this.RetentionCount = RetentionCount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public void setUserExpressCompany(String userExpressCompany) {
        this.userExpressCompany = userExpressCompany;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public void setUserType(int userType) {
        UserType = userType;
    }

    /**
     * Static nested entry for one cell type, with the same five fields as CellCountDeliveryEntity;
     * the two types stay separate and are not converted here.
     */
    public static class CellCountListBean {

        private int CellType;
        private int CellCount;
        private int CellAvailableCount;
        private int RentCellAvailableCount;
        private double CellPrice;

        public int getCellAvailableCount() {
            return CellAvailableCount;
        }

        public int getCellCount() {
            return CellCount;
        }

        public double getCellPrice() {
            return CellPrice;
        }

        public int getCellType() {
            return CellType;
        }

        public int getRentCellAvailableCount() {
            return RentCellAvailableCount;
        }

        public void setCellAvailableCount(int CellAvailableCount) {
            this.CellAvailableCount = CellAvailableCount;
        }

        public void setCellCount(int CellCount) {
            this.CellCount = CellCount;
        }

        public void setCellPrice(double cellPrice) {
            CellPrice = cellPrice;
        }

        public void setCellType(int CellType) {
            this.CellType = CellType;
        }

        public void setRentCellAvailableCount(int rentCellAvailableCount) {
            RentCellAvailableCount = rentCellAvailableCount;
        }
    }
}
