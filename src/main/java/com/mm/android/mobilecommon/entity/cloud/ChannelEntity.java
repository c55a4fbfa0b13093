/*
 * Holds one channel of a cloud device and moves it between three forms: the ORMLite-mapped
 * CloudChannels table, an Android Parcel, and the local Channel type. Identity rests on the device
 * serial plus channel number; equals and hashCode use both, while compareTo orders by number
 * alone. Abilities are stored as one comma-separated string and split on demand into a cached
 * list. Alarm types live both as a list and as a bracketed string, and only the string is
 * persisted. Fields without a DatabaseField annotation, such as selection and cover path, exist
 * only in memory and in parcels.
 */
package com.mm.android.mobilecommon.entity.cloud;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.utils.CommonHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@DatabaseTable(tableName = ChannelEntity.TAB_NAME)
public class ChannelEntity implements Serializable, Comparable<ChannelEntity>, Parcelable {
    /**
     * toChannel adds this to the generated id, so row id 5 becomes Channel id 1000005.
     */
    public final static int CLOUD_CHANNEL_BASE = 1000000;
    public final static String TAB_NAME = "CloudChannels";
    public final static String COL_ID = "id";
    public final static String COL_DSN = "deviceSn";
    public final static String COL_NUM = "num";
    public final static String COL_NAME = "name";
    public final static String COL_CLOUD_STATE = "cloud_state";
    public final static String COL_ELECTRIC = "electric";
    public final static String COL_WIFI_LINK_ENABLE = "wifiLinkEnable";
    public final static String COL_WIFI_SSID = "wifiSSID";
    public final static String COL_WIFI_INTENSITY = "wifiIntensity";
    public final static String COL_PREVIEW_STREAM = "previewStream";
    public final static String COL_PLAYBACK_STREAM = "playbackStream";
    public final static String COL_ONLINE_STATUS = "onlineStatus";
    public final static String COL_ALARM_TYPES = "alarmTypes";
    public final static String COL_ABILITY = "ability";

    /**
     * ORMLite assigns this on insert, so it stays 0 on an entity that has not been saved.
     */
    @DatabaseField(generatedId = true, columnName = COL_ID)
    private int id;

    /**
     * equals calls deviceSN.equals, so an entity whose serial is still null throws when compared.
     */
    @DatabaseField(canBeNull = false, columnName = COL_DSN)
    private String deviceSN;

    @DatabaseField(canBeNull = false, columnName = COL_NUM)
    private int num;

    @DatabaseField(columnName = COL_NAME)
    private String name;

    /**
     * Kept only in memory and parcels; it is never written to the table.
     */
    private boolean isSelected;

    @DatabaseField(columnName = COL_CLOUD_STATE)
    private int cloudState;

    @DatabaseField(columnName = COL_ELECTRIC)
    private int electric;

    @DatabaseField(columnName = COL_WIFI_LINK_ENABLE)
    private int wifiLinkEnable;

    @DatabaseField(columnName = COL_WIFI_SSID)
    private String wifiSSID;

    @DatabaseField(columnName = COL_WIFI_INTENSITY)
    private int wifiIntensity;

    /**
     * Neither stream field is written to the parcel, so a copy rebuilt from a Parcel gets these
     * initial values: 3 for preview and 2 for playback.
     */
    @DatabaseField(columnName = COL_PREVIEW_STREAM)
    private int previewStream = 3;

    @DatabaseField(columnName = COL_PLAYBACK_STREAM)
    private int playbackStream = 2;

    @DatabaseField(columnName = COL_ONLINE_STATUS)
    private int onlineStatus;

    private String chanCoverPath;

    /**
     * This string is the stored form of the alarm types; the alarmTypes list itself has no column
     * and is not persisted.
     */
    @DatabaseField(columnName = COL_ALARM_TYPES)
    private String alarmTypeString;

    @DatabaseField(columnName = COL_ABILITY)
    private String ability;

    /**
     * Built once from ability on the first getAbilityArray call and reused on every later call.
     */
    private List<String> abilityArray;

    private List<String> alarmTypes;

    public ChannelEntity() {
        super();
    }

    /**
     * Null or empty input yields an empty list. Otherwise the string is split on commas without
     * trimming, and String.split drops trailing empty pieces. For example, "a,,b," gives [a, "",
     * b].
     */
    private List<String> transferAbilityArrayByStr(String abilityArrayString) {
        List<String> abilityList = new ArrayList<>();
        if (TextUtils.isEmpty(abilityArrayString)) {
            return abilityList;
        }
        Collections.addAll(abilityList, abilityArrayString.split(","));
        return abilityList;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // Exact class match, so an instance of a subclass never equals a ChannelEntity.
        if (o == null || o.getClass() != ChannelEntity.class)
            return false;
        ChannelEntity channelEntity = (ChannelEntity) o;
        if (this.num != channelEntity.num) {
            return false;
        }
        return this.deviceSN.equals(channelEntity.deviceSN);
    }

    public String getAbility() {
        return ability;
    }

    public List<String> getAbilityArray() {
        if (abilityArray == null) {
            abilityArray = transferAbilityArrayByStr(ability);
        }
        return abilityArray;
    }

    public String getAlarmTypeString() {
        return alarmTypeString;
    }

    public List<String> getAlarmTypes() {
        return alarmTypes;
    }

    public String getChanCoverPath() {
        return chanCoverPath;
    }

    public int getCloudState() {
        return cloudState;
    }

    public String getDeviceSN() {
        return deviceSN;
    }

    public int getElectric() {
        return electric;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getNum() {
        return num;
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }

    public int getPlaybackStream() {
        return playbackStream;
    }

    public int getPreviewStream() {
        return previewStream;
    }

    public int getWifiIntensity() {
        return wifiIntensity;
    }

    public int getWifiLinkEnable() {
        return wifiLinkEnable;
    }

    public String getWifiSSID() {
        return wifiSSID;
    }

    /**
     * A null or empty query returns false without building the cache. Otherwise the query must
     * exactly match one split token, so "b" does not match the token " b".
     */
    public boolean hasAbility(String ability) {
        return !TextUtils.isEmpty(ability) && getAbilityArray().contains(ability);
    }

    @Override
    public int hashCode() {
        // Built from the same two fields that equals compares.
        return 31 * CommonHelper.strToHash(deviceSN) + num;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setAbility(String ability) {
        this.ability = ability;
    }

    /**
     * A null or empty list still replaces the list field, but alarmTypeString keeps its previous
     * value.
     */
    public void setAlarmTypes(List<String> alarmTypes) {
        this.alarmTypes = alarmTypes;
        if (alarmTypes != null && alarmTypes.size() != 0) {
            StringBuilder stringBuilder = new StringBuilder("[");
            for (String item : alarmTypes) {
                stringBuilder.append(item);
                stringBuilder.append(",");
            }
            // The builder always holds at least "[" here, so this removes the trailing comma. For
            // example, [x, y] becomes "[x,y," then "[x,y" and finally "[x,y]".
            if (stringBuilder.length() != 0) {
                stringBuilder.deleteCharAt((stringBuilder.length()) - 1);
            }
            stringBuilder.append("]");
            alarmTypeString = stringBuilder.toString();
        }
    }

    /**
     * Only the string is replaced; the alarmTypes list keeps whatever it held before.
     */
    public void setAlarmTypesString(String alarmTypeString) {
        this.alarmTypeString = alarmTypeString;
    }

    public void setChanCoverPath(String chanCoverPath) {
        this.chanCoverPath = chanCoverPath;
    }

    public void setCloudState(int cloudState) {
        this.cloudState = cloudState;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public void setElectric(int electric) {
        this.electric = electric;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setOnlineStatus(int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public void setPlaybackStream(int playbackStream) {
        this.playbackStream = playbackStream;
    }

    public void setPreviewStream(int previewStream) {
        this.previewStream = previewStream;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setWifiIntensity(int wifiIntensity) {
        this.wifiIntensity = wifiIntensity;
    }

    public void setWifiLinkEnable(int wifiLinkEnable) {
        this.wifiLinkEnable = wifiLinkEnable;
    }

    public void setWifiSSID(String wifiSSID) {
        this.wifiSSID = wifiSSID;
    }

    public Channel toChannel() {
        Channel channel = new Channel();
        // Offset keeps cloud channel ids apart from local channel ids
        channel.setId(id + CLOUD_CHANNEL_BASE);
        channel.setNum(num);
        channel.setName(name);
        // The Channel keeps a reference to this same entity rather than a copy of its fields.
        channel.setChannelEntity(this);
        return channel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor field for
        // field, or every later value is read into the wrong field.
        dest.writeInt(this.id);
        dest.writeString(this.deviceSN);
        dest.writeInt(this.num);
        dest.writeString(this.name);
        // The boolean is written as a byte, 1 for true and 0 for false, and read back as true for
        // any non-zero byte.
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        dest.writeInt(this.cloudState);
        dest.writeInt(this.electric);
        dest.writeInt(this.wifiLinkEnable);
        dest.writeString(this.wifiSSID);
        dest.writeInt(this.wifiIntensity);
        dest.writeInt(this.onlineStatus);
        dest.writeString(this.chanCoverPath);
        dest.writeString(this.alarmTypeString);
        dest.writeString(this.ability);
        dest.writeStringList(this.alarmTypes);
    }

    @Override
    public int compareTo(ChannelEntity another) {
        // Only num is compared, so channels of different devices that share a number sort as equal
        // even though equals returns false for them.
        if (this.num == another.num) {
            return 0;
        } else if (this.num > another.num) {
            return 1;
        } else {
            return -1;
        }
    }

    /**
     * Android's Parcelable contract looks up this static field to rebuild entities and arrays of
     * them from a Parcel.
     */
    public static final Parcelable.Creator<ChannelEntity> CREATOR = new Parcelable.Creator<ChannelEntity>() {
        @Override
        public ChannelEntity createFromParcel(Parcel source) {
            return new ChannelEntity(source);
        }

        @Override
        public ChannelEntity[] newArray(int size) {
            return new ChannelEntity[size];
        }
    };

    /**
     * Reads fields back in the exact order writeToParcel wrote them.
     */
    protected ChannelEntity(Parcel in) {
        this.id = in.readInt();
        this.deviceSN = in.readString();
        this.num = in.readInt();
        this.name = in.readString();
        this.isSelected = in.readByte() != 0;
        this.cloudState = in.readInt();
        this.electric = in.readInt();
        this.wifiLinkEnable = in.readInt();
        this.wifiSSID = in.readString();
        this.wifiIntensity = in.readInt();
        this.onlineStatus = in.readInt();
        this.chanCoverPath = in.readString();
        this.alarmTypeString = in.readString();
        this.ability = in.readString();
        // When a null list was written, createStringArrayList returns null, so alarmTypes stays
        // null after the round trip.
        this.alarmTypes = in.createStringArrayList();
    }
}
