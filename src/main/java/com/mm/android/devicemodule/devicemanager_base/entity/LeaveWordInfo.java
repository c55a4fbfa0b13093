/*
 * Holds one left message with its sender, title, timestamp, path and url, together with sent, read
 * and selected flags, and can be passed through a Parcel. Only title, sender, timestamp, path and
 * url are parceled, in that order. The Parcel constructor reads them back in the same order.
 */
package com.mm.android.devicemodule.devicemanager_base.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class LeaveWordInfo implements Parcelable {
    public static final Creator<LeaveWordInfo> CREATOR = new Creator<LeaveWordInfo>() {
        @Override
        public LeaveWordInfo createFromParcel(Parcel parcel) {
            return new LeaveWordInfo(parcel);
        }

        @Override
        public LeaveWordInfo[] newArray(int size) {
            return new LeaveWordInfo[size];
        }
    };
    /**
     * Defaults to empty rather than null. Because the initializer runs before the Parcel
     * constructor body, an unparceled instance also has an empty message.
     */
    private String message = "";
    private String sender;
    private String path;
    /**
     * Public, so callers can assign it directly as well as through setName.
     */
    public String name;
    private String url;
    private String title;
    private long timestamp;
    private boolean sent;
    private boolean read;
    private boolean selected;

    public LeaveWordInfo() {
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean getSent() {
        return this.sent;
    }

    public boolean getRead() {
        return this.read;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // name, message and the three flags are never written, so after a round trip name is null
        // and sent, read and selected are false.
        parcel.writeString(this.title);
        parcel.writeString(this.sender);
        parcel.writeLong(this.timestamp);
        parcel.writeString(this.path);
        parcel.writeString(this.url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public String getName() {
        return this.name;
    }

    public String getMessage() {
        return this.message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUrl() {
        return this.url;
    }

    public boolean getSelected() {
        return this.selected;
    }

    /**
     * Must read in the same order that writeToParcel writes, or later values shift into the wrong
     * fields.
     */
    protected LeaveWordInfo(Parcel pc) {
        this.title = pc.readString();
        this.sender = pc.readString();
        this.timestamp = pc.readLong();
        this.path = pc.readString();
        this.url = pc.readString();
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setSent(boolean sent) {
        this.sent = sent;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
