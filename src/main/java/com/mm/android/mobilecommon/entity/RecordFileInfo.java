/*
 * Describes one record file entry: start and end time strings, file length, the NetSDK
 * NET_RECORDFILE_INFO struct, file path, server and local thumbnail paths, a date and flags for
 * title rows and empty paths. It is Parcelable, and writeToParcel and the Parcel constructor move
 * ten of these values in one fixed order, with CREATOR rebuilding instances from that stream.
 */
package com.mm.android.mobilecommon.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.company.NetSDK.NET_RECORDFILE_INFO;

public class RecordFileInfo implements Parcelable {

    private String startTime;
    private String endTime;
    private long fileLength;
    private NET_RECORDFILE_INFO info; // 录像文件信息
    private String filePath;
    /**
     * Starts as an empty string rather than null; after a parcel round trip it holds whatever was
     * written, null included.
     */
    private String thumbnail = "";    //api返回的服务器上的缩略图路径
    private String localThumbnail;     //本地缩略图路径
    private String date;
    private boolean isTitle;
    private boolean showTitleDate;
    private boolean isEmeptyPath;
    /**
     * Public as well as behind a getter and setter, so it can be changed either way.
     */
    public String handle_date;

    /**
     * Leaves every string except thumbnail null, fileLength 0 and all flags false.
     */
    public RecordFileInfo() {

    }

    public long getFileLength() {
        return fileLength;
    }

    public String getHandle_date() {
        return handle_date;
    }

    public NET_RECORDFILE_INFO getInfo() {
        return info;
    }

    public String getLocalThumbnail() {
        return localThumbnail;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public boolean isEmeptyPath() {
        return isEmeptyPath;
    }

    public boolean isShowTitleDate() {
        return showTitleDate;
    }

    public boolean isTitle() {
        return isTitle;
    }

    public void setEmeptyPath(boolean emeptyPath) {
        isEmeptyPath = emeptyPath;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public void setHandle_date(String handle_date) {
        this.handle_date = handle_date;
    }

    public void setInfo(NET_RECORDFILE_INFO info) {
        this.info = info;
    }

    public void setLocalThumbnail(String localThumbnail) {
        this.localThumbnail = localThumbnail;
    }

    public void setShowTitleDate(boolean showTitleDate) {
        this.showTitleDate = showTitleDate;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setTitle(boolean title) {
        isTitle = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
        dest.writeLong(this.fileLength);
        dest.writeString(this.filePath);
        dest.writeString(this.thumbnail);
        dest.writeString(this.date);
        // Each flag is one byte, 1 for true, and is read back as true when nonzero.
        dest.writeByte((byte) (this.isTitle ? 1 : 0));
        dest.writeByte((byte) (this.showTitleDate ? 1 : 0));
        dest.writeByte((byte) (this.isEmeptyPath ? 1 : 0));
        dest.writeString(this.handle_date);
    }

    protected RecordFileInfo(Parcel in) {
        this.startTime = in.readString();
        this.endTime = in.readString();
        this.fileLength = in.readLong();
        this.filePath = in.readString();
        this.thumbnail = in.readString();
        this.date = in.readString();
        this.isTitle = in.readByte() != 0;
        this.showTitleDate = in.readByte() != 0;
        this.isEmeptyPath = in.readByte() != 0;
        this.handle_date = in.readString();
    }

    /**
     * Android looks up this public static CREATOR field to rebuild RecordFileInfo objects and
     * arrays from a parcel.
     */
    public static final Parcelable.Creator<RecordFileInfo> CREATOR = new Parcelable.Creator<RecordFileInfo>() {
        @Override
        public RecordFileInfo createFromParcel(Parcel source) {
            return new RecordFileInfo(source);
        }

        @Override
        public RecordFileInfo[] newArray(int size) {
            return new RecordFileInfo[size];
        }
    };
}
