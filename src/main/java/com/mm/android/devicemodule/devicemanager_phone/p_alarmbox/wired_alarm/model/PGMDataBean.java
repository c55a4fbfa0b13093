/*
 * Holds one PGM entry's name, alias, enabled flag and index, and can be passed between Android
 * components as a Parcel.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PGMDataBean implements Parcelable {

    private String name ;
    private String alias ;
    /**
     * New beans start disabled with index 0, and name and alias stay null until set.
     */
    private boolean enabled = false ;
    private int index = 0 ;

    public PGMDataBean(){}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is name, alias, enabled as one byte, then index. The Parcel constructor
        // reads in this same order, so change both together.
        dest.writeString(this.name);
        dest.writeString(this.alias);
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
        dest.writeInt(this.index);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setState(String alias) {
        this.alias = alias;
    }

    public String getAlias() {
        return alias;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setSirenOutput(boolean enabled) {
        this.enabled = enabled;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Reads the fields in writeToParcel's order. Any nonzero byte gives enabled true.
     */
    protected PGMDataBean(Parcel in) {
        this.name = in.readString();
        this.alias = in.readString();
        this.enabled = in.readByte() != 0;
        this.index = in.readInt();
    }

    /**
     * Android uses this to rebuild beans, and arrays of them, from a Parcel.
     */
    public static final Creator<PGMDataBean> CREATOR = new Creator<PGMDataBean>() {
        @Override
        public PGMDataBean createFromParcel(Parcel source) {
            return new PGMDataBean(source);
        }

        @Override
        public PGMDataBean[] newArray(int size) {
            return new PGMDataBean[size];
        }
    };
}
