/*
 * Gathers device and station settings in one object: names and phone numbers as Strings, feature
 * switches as booleans, and fees, rates and timings as ints. Two nested holders sit beside them:
 * BoxRate for two BoxFee values and ExpressCompanyList for a list of CompanyVO. Every accessor
 * reads or writes one field directly, and nothing validates ranges or links related fields.
 * Nothing in this class assigns boxRate or ExpressCompany, so on an instance filled only through
 * these setters they read null.
 */
package com.example.diyi.net.response;

import com.example.diyi.domain.CompanyVO;

import java.util.List;

public class SystemEntity {

    private String companyShortName;
    private String companyFullName;
    private String stationName;
    private String stationNum;
    private String deviceName;
    private boolean IsOpenItemsStaging;
    /**
     * HornStartTime and HornEndTime are kept as unparsed Strings, and HornEndTimeIsNextDay is a
     * separate flag. Nothing checks the flag against the two times, so a start later than the end
     * is accepted whether the flag is true or false.
     */
    private String HornEndTime;
    private boolean HornEndTimeIsNextDay;
    private String HornStartTime;
    private String servicePhone;
    private String stationPhone;
    /**
     * smsRate, and OverTimeFee below, are ints, so fractional amounts cannot be held.
     */
    private int smsRate;
    private BoxRate boxRate;
    private boolean DeviceInstallStatus;
    private boolean IsOpenExpressDelivery;
    /**
     * FreeSeconds has no accessor under its own name: getOverPayTime and setOverPayTime read and
     * write it, so a search for FreeSeconds misses those callers.
     */
    private int FreeSeconds;
    private int OverTimeFee;
    /**
     * BackOverTime is a bare count whose unit lives in the separate int BackOverTimeUnit; neither
     * value is checked, and the code defines no mapping from unit values to units.
     */
    private int BackOverTime;
    private int BackOverTimeUnit;
    private ExpressCompanyList ExpressCompany;
    private boolean IsOpenFaceCertificatesCheck;
    private boolean IsOpenForbidUseSmartBox;
    private boolean IsSupportCoupon;
    /**
     * An unchecked int; any value, negative included, is stored as given.
     */
    private int Volume;

    public int getBackOverTime() {
        return BackOverTime;
    }

    public int getBackOverTimeUnit() {
        return BackOverTimeUnit;
    }

    public BoxRate getBoxRate() {
        return boxRate;
    }

    public String getCompanyFullName() {
        return companyFullName;
    }

    public String getCompanyShortName() {
        return companyShortName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public ExpressCompanyList getExpressCompany() {
        return ExpressCompany;
    }

    public String getHornEndTime() {
        return HornEndTime;
    }

    public boolean getHornEndTimeIsNextDay() {
        return HornEndTimeIsNextDay;
    }

    public String getHornStartTime() {
        return HornStartTime;
    }

    public int getOverPayTime() {
        return FreeSeconds;
    }

    public int getOverTimeFee() {
        return OverTimeFee;
    }

    public String getServicePhone() {
        return servicePhone;
    }

    public int getSmsRate() {
        return smsRate;
    }

    public String getStationName() {
        return stationName;
    }

    public String getStationNum() {
        return stationNum;
    }

    public String getStationPhone() {
        return stationPhone;
    }

    public int getVolume() {
        return Volume;
    }

    public boolean isDeviceInstallStatus() {
        return DeviceInstallStatus;
    }

    public boolean isOpenExpressDelivery() {
        return IsOpenExpressDelivery;
    }

    public boolean isOpenFaceCertificatesCheck() {
        return IsOpenFaceCertificatesCheck;
    }

    public boolean isOpenForbidUseSmartBox() {
        return IsOpenForbidUseSmartBox;
    }

    public boolean isOpenItemsStaging() {
        return IsOpenItemsStaging;
    }

    public boolean isSupportCoupon() {
        return IsSupportCoupon;
    }

    public void setBackOverTime(int BackOverTime) {
        this.BackOverTime = BackOverTime;
    }

    public void setBackOverTimeUnit(int BackOverTimeUnit) {
        this.BackOverTimeUnit = BackOverTimeUnit;
    }

    public void setCompanyFullName(String companyFullName) {
        this.companyFullName = companyFullName;
    }

    public void setCompanyShortName(String companyShortName) {
        this.companyShortName = companyShortName;
    }

    public void setDeviceInstallStatus(boolean DeviceInstallStatus) {
        this.DeviceInstallStatus = DeviceInstallStatus;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setHornEndTime(String HornEndTime) {
        this.HornEndTime = HornEndTime;
    }

    public void setHornEndTimeIsNextDay(boolean HornEndTimeIsNextDay) {
        this.HornEndTimeIsNextDay = HornEndTimeIsNextDay;
    }

    public void setHornStartTime(String HornStartTime) {
        this.HornStartTime = HornStartTime;
    }

    public void setOpenExpressDelivery(boolean IsOpenExpressDelivery) {
        this.IsOpenExpressDelivery = IsOpenExpressDelivery;
    }

    public void setOpenFaceCertificatesCheck(boolean IsOpenFaceCertificatesCheck) {
        this.IsOpenFaceCertificatesCheck = IsOpenFaceCertificatesCheck;
    }

    public void setOpenForbidUseSmartBox(boolean IsOpenForbidUseSmartBox) {
        this.IsOpenForbidUseSmartBox = IsOpenForbidUseSmartBox;
    }

    public void setOpenItemsStaging(boolean IsOpenItemsStaging) {
        this.IsOpenItemsStaging = IsOpenItemsStaging;
    }

    public void setOverPayTime(int overPayTime) {
        this.FreeSeconds = overPayTime;
    }

    public void setOverTimeFee(int OverTimeFee) {
        this.OverTimeFee = OverTimeFee;
    }

    public void setServicePhone(String servicePhone) {
        this.servicePhone = servicePhone;
    }

    public void setSmsRate(int smsRate) {
        this.smsRate = smsRate;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public void setStationNum(String stationNum) {
        this.stationNum = stationNum;
    }

    public void setStationPhone(String stationPhone) {
        this.stationPhone = stationPhone;
    }

    public void setSupportCoupon(boolean IsSupportCoupon) {
        this.IsSupportCoupon = IsSupportCoupon;
    }

    public void setVolume(int Volume) {
        this.Volume = Volume;
    }

    /**
     * Inner, not static: a BoxRate can only be built with an enclosing SystemEntity, as outer.new
     * BoxRate(), and it keeps a hidden reference to that outer object.
     */
    public class BoxRate {

        /**
         * Both BoxFee fields have getters only, and nothing in this class assigns them, so they
         * read null on a freshly built instance.
         */
        private BoxFee postboxfee;
        private BoxFee sendboxfee;


        public BoxFee getPostboxfee() {
            return postboxfee;
        }

        public BoxFee getSendboxfee() {
            return sendboxfee;
        }


    }

    /**
     * Also an inner class tied to an enclosing SystemEntity; it only wraps DetailsList, which
     * getDetailsList returns as the same list object, or null if never assigned.
     */
    public class ExpressCompanyList {

        private List<CompanyVO> DetailsList;


        public List<CompanyVO> getDetailsList() {
            return DetailsList;
        }

    }
}
