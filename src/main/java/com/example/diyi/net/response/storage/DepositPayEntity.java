/*
 * Carries deposit payment data: a pre-deposit order id, cell and subsidiary codes, a payment QR
 * code address, an amount, overdue hours and an order id. It implements Android's Parcelable so it
 * can be packed into a Parcel. writeToParcel writes the eight fields in a fixed order, and the
 * Parcel constructor, reached through CREATOR, reads them back in that same order. The two
 * sequences must stay in step, field for field.
 */
package com.example.diyi.net.response.storage;

import android.os.Parcel;
import android.os.Parcelable;

public class DepositPayEntity implements Parcelable {
    private long PreDepositOrderId;
    private String CellSn;
    private String SubsidiaryCode;
    private String SubsidiaryBoxCode;
    private String JdPayQrCodeUrl;
    private double Amount;
    /**
     * Overdue hours are held as a String, not a number, so any arithmetic needs the text parsed
     * first.
     */
    private String OverdueHours;
    private long OrderId;
    public String getCellSn() {
        return CellSn;
    }
    public String getJdPayQrCodeUrl() {
        return JdPayQrCodeUrl;
    }
    public long getOrderId() {
        return OrderId;
    }
    public String getOverdueHours() {
        return OverdueHours;
    }
    public long getPreDepositOrderId() {
        return PreDepositOrderId;
    }
    public String getSubsidiaryBoxCode() {
        return SubsidiaryBoxCode;
    }
    public String getSubsidiaryCode() {
        return SubsidiaryCode;
    }
    public double getAmount() {
        return Amount;
    }
    public void setAmount(double amount) {
        Amount = amount;
    }
    public void setCellSn(String cellSn) {
        CellSn = cellSn;
    }
    public void setJdPayQrCodeUrl(String jdPayQrCodeUrl) {
        JdPayQrCodeUrl = jdPayQrCodeUrl;
    }
    public void setOrderId(long orderId) {
        OrderId = orderId;
    }
    public void setOverdueHours(String overdueHours) {
        OverdueHours = overdueHours;
    }
    public void setPreDepositOrderId(long preDepositOrderId) {
        PreDepositOrderId = preDepositOrderId;
    }
    public void setSubsidiaryBoxCode(String subsidiaryBoxCode) {
        SubsidiaryBoxCode = subsidiaryBoxCode;
    }
    public void setSubsidiaryCode(String subsidiaryCode) {
        SubsidiaryCode = subsidiaryCode;
    }

    /**
     * Fills six of the eight fields. OverdueHours stays null and OrderId stays 0 until their
     * setters run, and those defaults are what writeToParcel then writes.
     */
    public DepositPayEntity(long preDepositOrderId, String cellSn, String subsidiaryCode, String subsidiaryBoxCode, String jdPayQrCodeUrl, double amount) {
        PreDepositOrderId = preDepositOrderId;
        CellSn = cellSn;
        SubsidiaryCode = subsidiaryCode;
        SubsidiaryBoxCode = subsidiaryBoxCode;
        JdPayQrCodeUrl = jdPayQrCodeUrl;
        Amount = amount;
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them: long, four Strings, double,
     * String, long. Parcel values carry no names. Swapping two reads of the same type, such as
     * CellSn and SubsidiaryCode, silently swaps their values, and reading the wrong type misaligns
     * every later read.
     */
    protected DepositPayEntity(Parcel in) {
        PreDepositOrderId = in.readLong();
        CellSn = in.readString();
        SubsidiaryCode = in.readString();
        SubsidiaryBoxCode = in.readString();
        JdPayQrCodeUrl = in.readString();
        Amount = in.readDouble();
        OverdueHours = in.readString();
        OrderId = in.readLong();
    }

    /**
     * Android looks up this static CREATOR field to rebuild objects from a Parcel.
     * createFromParcel delegates to the protected constructor, and newArray allocates an array of
     * nulls of the requested size.
     */
    public static final Creator<DepositPayEntity> CREATOR = new Creator<DepositPayEntity>() {
        @Override
        public DepositPayEntity createFromParcel(Parcel in) {
            return new DepositPayEntity(in);
        }

        @Override
        public DepositPayEntity[] newArray(int size) {
            return new DepositPayEntity[size];
        }
    };

    /**
     * 0 means this object puts no file descriptors or other special objects into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags are not used. A null String, such as an unset OverdueHours, is written as null and
     * read back as null by readString. A new field must be appended here and read at the same
     * position in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(PreDepositOrderId);
        dest.writeString(CellSn);
        dest.writeString(SubsidiaryCode);
        dest.writeString(SubsidiaryBoxCode);
        dest.writeString(JdPayQrCodeUrl);
        dest.writeDouble(Amount);
        dest.writeString(OverdueHours);
        dest.writeLong(OrderId);
    }
}
