/*
 * Carries one access-control open event as public fields and moves it between Android components
 * through a Parcel. writeToParcel and the Parcel constructor work as a pair: the constructor reads
 * values back in exactly the sequence they were written, so the two must be edited together. Only
 * some fields travel through the Parcel, and the rest come back at their defaults.
 */
package com.mm.android.devicemodule.devicemanager_base.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AccessControlOpenRecord implements Parcelable {
    /**
     * Lets the Android framework rebuild records through the protected Parcel constructor and
     * allocate typed arrays of them.
     */
    public static final Creator<AccessControlOpenRecord> CREATOR = new Creator<AccessControlOpenRecord>() {
        @Override
        public AccessControlOpenRecord createFromParcel(Parcel parcel) {
            return new AccessControlOpenRecord(parcel);
        }

        @Override
        public AccessControlOpenRecord[] newArray(int size) {
            return new AccessControlOpenRecord[size];
        }
    };
    public float confidence;
    public int direction;
    public int type;
    public String channelName;
    public String doorName;
    public String deviceId;
    public String snapshotUrl;
    public boolean offline;
    public String errorMsg;
    public String cardNo;
    public long openTime;
    public String remark;
    public int status;
    public int userType;
    public int cardType;
    public String photoPath;
    public boolean alarm;
    int openResult;
    public String operator;
    public String method;
    public boolean success;
    int verifyMode;

    /**
     * Sets only type; every other field keeps its Java default until it is assigned.
     */
    public AccessControlOpenRecord(int type) {
        this.type = type;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // snapshotUrl, offline and remark are never written, so after a round trip they come back
        // as null, false and null.
        parcel.writeLong(this.openTime);
        parcel.writeString(this.cardNo);
        parcel.writeString(this.doorName);
        parcel.writeString(this.deviceId);
        parcel.writeString(this.channelName);
        parcel.writeInt(this.type);
        parcel.writeString(this.method);
        parcel.writeString(this.operator);
        // Booleans go out as one byte, 1 for true and 0 for false; the reader treats any nonzero
        // byte as true.
        parcel.writeByte((byte) (this.success ? 1 : 0));
        parcel.writeInt(this.status);
        parcel.writeInt(this.openResult);
        parcel.writeString(this.photoPath);
        parcel.writeInt(this.userType);
        parcel.writeInt(this.cardType);
        parcel.writeInt(this.verifyMode);
        parcel.writeString(this.errorMsg);
        parcel.writeFloat(this.confidence);
        parcel.writeInt(this.direction);
        parcel.writeByte((byte) (this.alarm ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reading a String where an int was written would shift every later value, so this order must
     * match writeToParcel step for step.
     */
    protected AccessControlOpenRecord(Parcel pc) {
        openTime = pc.readLong();
        cardNo = pc.readString();
        doorName = pc.readString();
        deviceId = pc.readString();
        channelName = pc.readString();
        type = pc.readInt();
        method = pc.readString();
        operator = pc.readString();
        success = pc.readByte() != 0;
        status = pc.readInt();
        openResult = pc.readInt();
        photoPath = pc.readString();
        userType = pc.readInt();
        cardType = pc.readInt();
        verifyMode = pc.readInt();
        errorMsg = pc.readString();
        confidence = pc.readFloat();
        direction = pc.readInt();
        alarm = pc.readByte() != 0;
    }
}
