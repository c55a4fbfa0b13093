/*
 * Describes one entry of a tree-shaped list: parent and child flags, a parent id and name, a
 * nesting level, an expanded flag and a three-way selection state, plus optional device, gateway
 * and file-path data. The three public constructors fill different subsets of fields, and the rest
 * are set later through plain setters. The object moves between Android components as a
 * Parcelable: writeToParcel and the Parcel constructor handle the same fields in the same order,
 * and CREATOR rebuilds instances from that stream.
 */
package com.mm.android.mobilecommon.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.mm.android.mobilecommon.entity.alarmbox.GatewayInfo;
import com.mm.android.mobilecommon.entity.db.Device;

public class ListElement implements Parcelable {

    /**
     * Negative int codes, so they cannot collide with the positive TYPE_ codes below.
     */
    public static final int CLOUD = -5;
    public static final int DEVICE = -2;
    public static final int GROUP = -3;
    public static final int TITLE = -4;

    /**
     * 收藏
     */
    public final static int TYPE_FAVORITE = 1;
    /**
     * 云相册
     */
    public final static int TYPE_CLOUD = 2;
    /**
     * 本地相册
     */
    public final static int TYPE_LOCAL = 3;

    private int id;
    private int num;
    private String name;
    private boolean mhasParent;
    private boolean mhasChild;
    private int parent;
    private String parentName;
    private int level;
    private boolean isShow;
    private int isOnline;
    private int isFavorite;
    private int groupId;
    private boolean expanded;
    /**
     * Public and starting at -1 instead of 0; it is carried through the parcel and printed by
     * toString.
     */
    public int previewNum = -1;
    /**
     * Starts as NO_SELECTED, but setSelectState accepts null, which the parcel encodes as -1 and
     * restores as null.
     */
    private SELECT_STATE select_state = SELECT_STATE.NO_SELECTED;
    private String filePath;
    private boolean isShared;
    private Device device;//设备列表选中对应的device
    private int deviceType;
    private boolean isGateWay;   //是否是网关
    private GatewayInfo gatewayInfo;   //网关信息

    /**
     * Builds a named node; deviceType stays 0, device and gatewayInfo stay null and isGateWay
     * stays false until their setters run.
     */
    public ListElement(int id, int num, String name, boolean mhasParent,
                       boolean mhasChild, int parent, String parentName, int level,
                       boolean expanded, int isOnline, int isFavorite, int groupId) {
        this.id = id;
        this.num = num;
        this.name = name;
        this.mhasParent = mhasParent;
        this.mhasChild = mhasChild;
        this.parent = parent;
        this.parentName = parentName;
        this.level = level;
        this.expanded = expanded;
        this.isOnline = isOnline;
        this.isFavorite = isFavorite;
        this.groupId = groupId;
    }

    /**
     * Builds a gateway row: name, parentName and filePath stay null and num, isOnline, isFavorite,
     * groupId and deviceType stay 0, so code handling such rows cannot rely on those values.
     */
    public ListElement(int id, int parent, boolean mhasParent,
                       boolean mhasChild, int level, boolean expanded, GatewayInfo gatewayInfo, boolean isGateWay) {
        this.id = id;
        this.parent = parent;
        this.mhasParent = mhasParent;
        this.mhasChild = mhasChild;
        this.level = level;
        this.expanded = expanded;
        this.gatewayInfo = gatewayInfo;
        this.isGateWay = isGateWay;
    }

    /**
     * Same as the first constructor, with deviceType also set.
     */
    public ListElement(int id, int num, String name, boolean mhasParent,
                       boolean mhasChild, int parent, String parentName, int level,
                       boolean expanded, int isOnline, int isFavorite, int groupId, int deviceType) {
        this.id = id;
        this.num = num;
        this.name = name;
        this.mhasParent = mhasParent;
        this.mhasChild = mhasChild;
        this.parent = parent;
        this.parentName = parentName;
        this.level = level;
        this.expanded = expanded;
        this.isOnline = isOnline;
        this.isFavorite = isFavorite;
        this.groupId = groupId;
        this.deviceType = deviceType;
    }

    public Device getDevice() {
        return device;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getFilePath() {
        return filePath;
    }

    public GatewayInfo getGatewayInfo() {
        return gatewayInfo;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getId() {
        return id;
    }

    public int getIsFavorite() {
        return isFavorite;
    }

    public int getIsOnline() {
        return isOnline;
    }

    public int getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public int getNum() {
        return num;
    }

    public int getParent() {
        return parent;
    }

    public String getParentName() {
        return parentName;
    }

    public int getPreviewNum() {
        return previewNum;
    }

    public SELECT_STATE getSelectState() {
        return select_state;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean isGateWay() {
        return isGateWay;
    }

    public boolean isMhasChild() {
        return mhasChild;
    }

    public boolean isMhasParent() {
        return mhasParent;
    }

    public boolean isShared() {
        return isShared;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setGateWay(boolean gateWay) {
        isGateWay = gateWay;
    }

    public void setGatewayInfo(GatewayInfo gatewayInfo) {
        this.gatewayInfo = gatewayInfo;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    /**
     * Writes the same field as setMhasParent; the two setters are interchangeable.
     */
    public void setHasParent(boolean hasParent) {
        mhasParent = hasParent;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsFavorite(int isFavorite) {
        this.isFavorite = isFavorite;
    }

    public void setIsOnline(int isOnline) {
        this.isOnline = isOnline;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setMhasChild(boolean mhasChild) {
        this.mhasChild = mhasChild;
    }

    public void setMhasParent(boolean mhasParent) {
        this.mhasParent = mhasParent;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setParent(int parent) {
        this.parent = parent;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public void setPreviewNum(int previewNum) {
        this.previewNum = previewNum;
    }

    public void setSelectState(SELECT_STATE select_state) {
        this.select_state = select_state;
    }

    public void setShared(boolean shared) {
        isShared = shared;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    @Override
    public String toString() {
        // Prints only some fields; device, deviceType, select_state, isShared, isGateWay and
        // gatewayInfo are left out of the text.
        return "ListElement [id=" + id + ", num=" + num + ", name=" + name
                + ", mhasParent=" + mhasParent + ", mhasChild=" + mhasChild
                + ", parent=" + parent + ", parentName=" + parentName
                + ", level=" + level + ", isShow=" + isShow + ", isOnline="
                + isOnline + ", isFavorite=" + isFavorite + ", groupId="
                + groupId + ", expanded=" + expanded + ", previewNum="
                + previewNum + ", filePath=" + filePath + "]";
    }

    /**
     * The parcel stores each constant by its ordinal (ALL_SELECTED 0, HALF_SELECTED 1, NO_SELECTED
     * 2), so the writer and the reader must see the same constant order.
     */
    public enum SELECT_STATE {
        ALL_SELECTED, HALF_SELECTED, NO_SELECTED
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.num);
        dest.writeString(this.name);
        // Booleans go out as one byte, 1 for true and 0 for false; the reader treats any nonzero
        // byte as true.
        dest.writeByte(this.mhasParent ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mhasChild ? (byte) 1 : (byte) 0);
        dest.writeInt(this.parent);
        dest.writeString(this.parentName);
        dest.writeInt(this.level);
        dest.writeByte(this.isShow ? (byte) 1 : (byte) 0);
        // A null state is sent as -1, otherwise the ordinal, e.g. HALF_SELECTED writes 1.
        dest.writeInt(this.select_state == null ? -1 : this.select_state.ordinal());
        dest.writeInt(this.isOnline);
        dest.writeInt(this.isFavorite);
        dest.writeInt(this.groupId);
        dest.writeByte(this.expanded ? (byte) 1 : (byte) 0);
        dest.writeInt(this.previewNum);
        dest.writeString(this.filePath);
        dest.writeByte(this.isShared ? (byte) 1 : (byte) 0);
        // Device goes through Java serialization, so it must implement Serializable; a null device
        // is written and read back as null.
        dest.writeSerializable(this.device);
        dest.writeInt(this.deviceType);
        dest.writeByte(this.isGateWay ? (byte) 1 : (byte) 0);
    }

    /**
     * Mirrors writeToParcel step for step and must stay in that order.
     */
    protected ListElement(Parcel in) {
        this.id = in.readInt();
        this.num = in.readInt();
        this.name = in.readString();
        this.mhasParent = in.readByte() != 0;
        this.mhasChild = in.readByte() != 0;
        this.parent = in.readInt();
        this.parentName = in.readString();
        this.level = in.readInt();
        this.isShow = in.readByte() != 0;
        int tmpSelect_state = in.readInt();
        // -1 becomes null; any other value indexes values(), e.g. 2 gives NO_SELECTED, and a value
        // outside 0..2 would throw ArrayIndexOutOfBoundsException.
        this.select_state = tmpSelect_state == -1 ? null : SELECT_STATE.values()[tmpSelect_state];
        this.isOnline = in.readInt();
        this.isFavorite = in.readInt();
        this.groupId = in.readInt();
        this.expanded = in.readByte() != 0;
        this.previewNum = in.readInt();
        this.filePath = in.readString();
        this.isShared = in.readByte() != 0;
        // The object read is a freshly deserialized Device, not the sender's instance.
        this.device = (Device) in.readSerializable();
        this.deviceType = in.readInt();
        this.isGateWay = in.readByte() != 0;
    }

    /**
     * Android finds this public static field by the name CREATOR when it rebuilds ListElement
     * objects and arrays from a parcel.
     */
    public static final Parcelable.Creator<ListElement> CREATOR = new Parcelable.Creator<ListElement>() {
        @Override
        public ListElement createFromParcel(Parcel source) {
            return new ListElement(source);
        }

        @Override
        public ListElement[] newArray(int size) {
            // Returns an array of nulls for the framework to fill.
            return new ListElement[size];
        }
    };
}
