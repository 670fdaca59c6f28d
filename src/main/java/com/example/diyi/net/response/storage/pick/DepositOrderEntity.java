/*
 * Read-only stored-item record that can cross screens as a Parcelable. writeToParcel writes the
 * four fields, the Parcel constructor reads them back in the same order, and CREATOR builds single
 * instances and arrays for the framework.
 */
package com.example.diyi.net.response.storage.pick;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A stored item waiting for pickup by a phone. Parcelable, since the list goes to the next screen
 * in a Bundle.
 */
public class DepositOrderEntity implements Parcelable {
    private long DepositOrderId;
    private String DepositTime;
    private String PickUpUser;
    private String Password;

    public long getDepositOrderId() {
        return DepositOrderId;
    }

    public String getDepositTime() {
        return DepositTime;
    }

    public String getPickUpUser() {
        return PickUpUser;
    }

    public String getPassword() {
        return Password;
    }

    /**
     * This must read in exactly the order writeToParcel writes: one long, then three strings.
     * Changing one side without the other shifts every later field.
     */
    protected DepositOrderEntity(Parcel in) {
        DepositOrderId = in.readLong();
        DepositTime = in.readString();
        PickUpUser = in.readString();
        Password = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(DepositOrderId);
        dest.writeString(DepositTime);
        dest.writeString(PickUpUser);
        dest.writeString(Password);
    }

    @Override
    public int describeContents() {
        // 0 declares no special contents such as file descriptors.
        return 0;
    }

    /**
     * The framework looks this field up by name when unparcelling, so it must stay public, static,
     * final and named CREATOR.
     */
    public static final Creator<DepositOrderEntity> CREATOR = new Creator<DepositOrderEntity>() {
        @Override
        public DepositOrderEntity createFromParcel(Parcel in) {
            return new DepositOrderEntity(in);
        }

        @Override
        public DepositOrderEntity[] newArray(int size) {
            return new DepositOrderEntity[size];
        }
    };
}
