/*
 * Holds the state of one box and moves it between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order, and
 * CREATOR hands that constructor to the framework. Only 15 of the 21 fields travel through a
 * Parcel. deskAddressNo, boxLocation, boxSize, deskType, upflag and screenBehind come back as 0
 * after a round trip.
 */
package com.example.diyi.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class Box
  implements Parcelable
{
  /**
   * Required by Parcelable. The framework calls createFromParcel to rebuild a Box from what
   * writeToParcel wrote, and newArray to allocate a typed array of the requested size.
   */
  public static final Parcelable.Creator<Box> CREATOR = new Parcelable.Creator<Box>()
  {
    public Box createFromParcel(Parcel parcel)
    {
      return new Box(parcel);
    }
    
    public Box[] newArray(int size)
    {
      return new Box[size];
    }
  };
  private int boxLocation;
  private int boxNo;
  private int boxSize;
  private int boxType;
  private String cmd;
  private int deskAB;
  private int deskAddressBoxNo;
  private int deskAddressNo;
  private int deskBoxNum;
  private int deskNo;
  private int deskType;
  private String deviceID;
  private int failure;
  private int goods;
  private int leaseStatus;
  private String leaseUser;
  private int locked;
  private int occupy;
  private int open;
  private int screenBehind;
  private int upflag;
  
  /**
   * Sets twelve fields. deskAddressNo, deskBoxNum, leaseUser, leaseStatus, boxLocation, boxSize,
   * deskType, upflag and screenBehind keep their defaults (0 or null).
   */
  public Box(String deviceID, int boxNo, int deskNo, int deskAB, int deskAddressBoxNo, int boxType, String cmd, int open, int locked, int goods, int occupy, int failure)
  {
    this.deviceID = deviceID;
    this.boxNo = boxNo;
    this.deskNo = deskNo;
    this.deskAB = deskAB;
    this.deskAddressBoxNo = deskAddressBoxNo;
    this.boxType = boxType;
    this.cmd = cmd;
    this.open = open;
    this.locked = locked;
    this.goods = goods;
    this.occupy = occupy;
    this.failure = failure;
  }
  
  /**
   * Here deskAddressNo comes before deskAB, whereas in the twelve-argument constructor deskAB
   * directly follows deskNo. With so many int parameters in a row, a swapped argument compiles
   * without complaint. deskBoxNum is not set here.
   */
  public Box(String deviceID, int boxNo, int deskNo, int deskAddressNo, int deskAB, int deskAddressBoxNo, int boxType, String cmd, int open, int locked, int goods, int occupy, int failure, String leaseUser, int leaseStatus, int boxLocation, int boxSize, int deskType, int upflag, int screenBehind)
  {
    this.deviceID = deviceID;
    this.boxNo = boxNo;
    this.deskNo = deskNo;
    this.deskAddressNo = deskAddressNo;
    this.deskAB = deskAB;
    this.deskAddressBoxNo = deskAddressBoxNo;
    this.boxType = boxType;
    this.cmd = cmd;
    this.open = open;
    this.locked = locked;
    this.goods = goods;
    this.occupy = occupy;
    this.failure = failure;
    this.leaseUser = leaseUser;
    this.leaseStatus = leaseStatus;
    this.boxLocation = boxLocation;
    this.boxSize = boxSize;
    this.deskType = deskType;
    this.upflag = upflag;
    this.screenBehind = screenBehind;
  }
  
  /**
   * Sets only the box and desk numbers; every other field keeps its default.
   */
  public Box(int boxNo, int deskNo)
  {
    this.boxNo = boxNo;
    this.deskNo = deskNo;
  }
  
  public Box() {}
  
  /**
   * Reads in exactly the order writeToParcel writes: deviceID, boxNo, deskNo, deskAB,
   * deskAddressBoxNo, deskBoxNum, boxType, cmd, open, locked, goods, occupy, failure, leaseUser,
   * leaseStatus. A new field must go at the same position in both methods, or every later value is
   * read from the wrong slot.
   */
  public Box(Parcel parcel)
  {
    this.deviceID = parcel.readString();
    this.boxNo = parcel.readInt();
    this.deskNo = parcel.readInt();
    this.deskAB = parcel.readInt();
    this.deskAddressBoxNo = parcel.readInt();
    this.deskBoxNum = parcel.readInt();
    this.boxType = parcel.readInt();
    this.cmd = parcel.readString();
    this.open = parcel.readInt();
    this.locked = parcel.readInt();
    this.goods = parcel.readInt();
    this.occupy = parcel.readInt();
    this.failure = parcel.readInt();
    this.leaseUser = parcel.readString();
    this.leaseStatus = parcel.readInt();
  }
  
  /**
   * Returns 0 because no field holds a file descriptor.
   */
  public int describeContents()
  {
    return 0;
  }
  
  public int getBoxLocation()
  {
    return this.boxLocation;
  }
  
  public int getBoxNo()
  {
    return this.boxNo;
  }
  
  public int getBoxSize()
  {
    return this.boxSize;
  }
  
  public int getBoxType()
  {
    return this.boxType;
  }
  
  public String getCmd()
  {
    return this.cmd;
  }
  
  public int getDeskAB()
  {
    return this.deskAB;
  }
  
  public int getDeskAddressBoxNo()
  {
    return this.deskAddressBoxNo;
  }
  
  public int getDeskAddressNo()
  {
    return this.deskAddressNo;
  }
  
  public int getDeskBoxNum()
  {
    return this.deskBoxNum;
  }
  
  public int getDeskNo()
  {
    return this.deskNo;
  }
  
  public int getDeskType()
  {
    return this.deskType;
  }
  
  public String getDeviceID()
  {
    return this.deviceID;
  }
  
  public int getFailure()
  {
    return this.failure;
  }
  
  public int getGoods()
  {
    return this.goods;
  }
  
  public int getLeaseStatus()
  {
    return this.leaseStatus;
  }
  
  public String getLeaseUser()
  {
    return this.leaseUser;
  }
  
  public int getLocked()
  {
    return this.locked;
  }
  
  public int getOccupy()
  {
    return this.occupy;
  }
  
  public int getOpen()
  {
    return this.open;
  }
  
  public int getScreenBehind()
  {
    return this.screenBehind;
  }
  
  public int getUpflag()
  {
    return this.upflag;
  }
  
  public void setBoxLocation(int boxLocation)
  {
    this.boxLocation = boxLocation;
  }
  
  public void setBoxNo(int boxNo)
  {
    this.boxNo = boxNo;
  }
  
  public void setBoxSize(int boxSize)
  {
    this.boxSize = boxSize;
  }
  
  public void setBoxType(int boxType)
  {
    this.boxType = boxType;
  }
  
  public void setCmd(String cmd)
  {
    this.cmd = cmd;
  }
  
  public void setDeskAB(int deskAB)
  {
    this.deskAB = deskAB;
  }
  
  public void setDeskAddressBoxNo(int deskAddressBoxNo)
  {
    this.deskAddressBoxNo = deskAddressBoxNo;
  }
  
  public void setDeskAddressNo(int deskAddressNo)
  {
    this.deskAddressNo = deskAddressNo;
  }
  
  public void setDeskBoxNum(int deskBoxNum)
  {
    this.deskBoxNum = deskBoxNum;
  }
  
  public void setDeskNo(int deskNo)
  {
    this.deskNo = deskNo;
  }
  
  public void setDeskType(int deskType)
  {
    this.deskType = deskType;
  }
  
  public void setDeviceID(String deviceID)
  {
    this.deviceID = deviceID;
  }
  
  public void setFailure(int failure)
  {
    this.failure = failure;
  }
  
  public void setGoods(int goods)
  {
    this.goods = goods;
  }
  
  public void setLeaseStatus(int leaseStatus)
  {
    this.leaseStatus = leaseStatus;
  }
  
  public void setLeaseUser(String leaseUser)
  {
    this.leaseUser = leaseUser;
  }
  
  public void setLocked(int locked)
  {
    this.locked = locked;
  }
  
  public void setOccupy(int occupy)
  {
    this.occupy = occupy;
  }
  
  public void setOpen(int open)
  {
    this.open = open;
  }
  
  public void setScreenBehind(int screenBehind)
  {
    this.screenBehind = screenBehind;
  }
  
  public void setUpflag(int upflag)
  {
    this.upflag = upflag;
  }
  
  /**
   * Returns only the box number as text. For example, a Box with boxNo 12 prints "12", so boxes on
   * different desks with the same number look identical here.
   */
  public String toString()
  {
    return String.valueOf(this.boxNo);
  }
  
  /**
   * Must stay in step with the Parcel constructor. A value written here but not read there, or the
   * reverse, shifts every later read.
   */
  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeString(this.deviceID);
    parcel.writeInt(this.boxNo);
    parcel.writeInt(this.deskNo);
    parcel.writeInt(this.deskAB);
    parcel.writeInt(this.deskAddressBoxNo);
    parcel.writeInt(this.deskBoxNum);
    parcel.writeInt(this.boxType);
    parcel.writeString(this.cmd);
    parcel.writeInt(this.open);
    parcel.writeInt(this.locked);
    parcel.writeInt(this.goods);
    parcel.writeInt(this.occupy);
    parcel.writeInt(this.failure);
    parcel.writeString(this.leaseUser);
    parcel.writeInt(this.leaseStatus);
  }
}
