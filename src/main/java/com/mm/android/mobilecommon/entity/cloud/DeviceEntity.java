package com.mm.android.mobilecommon.entity.cloud;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.utils.AppConstant;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * A device of the cloud account, stored through ORMLite in the account's database
 * ({@link com.mm.android.mobilecommon.cloud.db.DatabaseHelper}) and identified by its serial
 * number. deviceType is the product category (1, 5 and 6 doorbells and door stations ...), devPlatform the
 * platform the device is reached through, isOnline "true"/"false", isShared 1 when another
 * account shared it, ability a comma-separated ability list.
 */
@DatabaseTable(tableName = DeviceEntity.TAB_NAME)
public class DeviceEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Added to the row id by toDevice, so cloud device ids never meet local ones. */
    public static final int CLOUD_DEVICE_BASE = 1000000;
    public static final String TAB_NAME = "CloudDevices";
    public static final String COL_SN = "deviceSn";

    /** Abilities a device lists in its ability string. */
    public enum Ability {
        PTZ, AudioTalk, AudioTalkV1, searchLight, whiteLight
    }

    /** Alarm switches a device may offer for push subscriptions. */
    public enum AbilitysSwitch {
        motionDetect, humanDetect, mobileDetect, headerDetect, smdHuman, smdVehicle
    }

    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = COL_SN, canBeNull = false)
    private String deviceSN;
    @DatabaseField
    private String deviceName;
    @DatabaseField
    private String userName;
    @DatabaseField
    private String passWord;
    @DatabaseField
    private String port;
    @DatabaseField
    private int rtspPort;
    @DatabaseField
    private String ability;
    @DatabaseField
    private String isOnline;
    @DatabaseField
    private int isShared;
    @DatabaseField
    private int hasAccounts;
    @DatabaseField
    private int devPlatform;
    @DatabaseField
    private int deviceType;
    @DatabaseField
    private int channelCount;
    @DatabaseField
    private int previewType;
    @DatabaseField
    private int playbackType;
    @DatabaseField
    private String cloudFreePwd;
    @DatabaseField
    private String alarmSunscription;
    @DatabaseField
    private int areaIndex;
    @DatabaseField
    private int timeZone;
    @DatabaseField
    private String beginSunTime;
    @DatabaseField
    private String endSumTime;
    @DatabaseField
    private int belongModule;
    @DatabaseField
    private int devCoverMode;
    @DatabaseField
    private int encryptMode;
    @DatabaseField
    private String videoEncryPwd;
    @DatabaseField
    private String capacity;

    /** Not stored: the channel names last read from the device, kept while it is being bound. */
    private ArrayList<String> channelNames;

    /**
     * The device as the screens use it: id = row id + 1000000, reached by P2P through its serial
     * number (kept in ip), with this entity attached.
     */
    public Device toDevice() {
        Device device = new Device();
        device.setId(id + CLOUD_DEVICE_BASE);
        device.setDeviceName(deviceName);
        device.setIp(deviceSN);
        device.setPort(port);
        device.setUserName(userName);
        device.setPassWord(passWord);
        // a doorbell or door station is a door (type 1), as a local door station is
        device.setType(deviceType == AppConstant.DB10_TYPE || deviceType == AppConstant.DB11_TYPE
                || deviceType == AppConstant.DS11_TYPE ? 1 : 0);
        device.setDeviceType(0);
        device.setChannelCount(channelCount);
        device.setPreviewType(previewType);
        device.setPlaybackType(playbackType);
        device.setUid(deviceSN);
        device.setCloudDevice(this);
        return device;
    }

    public boolean hasAbility(String name) {
        return !TextUtils.isEmpty(name) && !TextUtils.isEmpty(ability)
                && Arrays.asList(ability.split(",")).contains(name);
    }

    public void setChannelNames(ArrayList<String> channelNames) {
        this.channelNames = channelNames;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSN() {
        return deviceSN;
    }

    public void setSN(String sn) {
        this.deviceSN = sn;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /** The device password, encrypted with the account key. */
    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public int getRtspPort() {
        return rtspPort;
    }

    public String getAbility() {
        return ability;
    }

    public void setAbility(String ability) {
        this.ability = ability;
    }

    public String getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(String isOnline) {
        this.isOnline = isOnline;
    }

    public int getIsShared() {
        return isShared;
    }

    public void setIsShared(int isShared) {
        this.isShared = isShared;
    }

    /** 1 when the device is shared with other accounts. */
    public int getHasAccounts() {
        return hasAccounts;
    }

    public void setHasAccounts(int hasAccounts) {
        this.hasAccounts = hasAccounts;
    }

    public int getDevPlatform() {
        return devPlatform;
    }

    public void setDevPlatform(int devPlatform) {
        this.devPlatform = devPlatform;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public int getPreviewType() {
        return previewType;
    }

    public void setPreviewType(int previewType) {
        this.previewType = previewType;
    }

    public int getPlaybackType() {
        return playbackType;
    }

    public void setPlaybackType(int playbackType) {
        this.playbackType = playbackType;
    }

    public String getCloudFreePwd() {
        return cloudFreePwd;
    }

    public void setCloudFreePwd(String cloudFreePwd) {
        this.cloudFreePwd = cloudFreePwd;
    }

    /** "1" when alarm messages of the device are subscribed. */
    public String getAlarmSunscription() {
        return alarmSunscription == null ? "0" : alarmSunscription;
    }

    public void setAlarmSunscription(String alarmSunscription) {
        this.alarmSunscription = alarmSunscription;
    }

    public int getAreaIndex() {
        return areaIndex;
    }

    public void setAreaIndex(int areaIndex) {
        this.areaIndex = areaIndex;
    }

    public int getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(int timeZone) {
        this.timeZone = timeZone;
    }

    public String getBeginSunTime() {
        return beginSunTime;
    }

    public void setBeginSunTime(String beginSunTime) {
        this.beginSunTime = beginSunTime;
    }

    public String getEndSumTime() {
        return endSumTime;
    }

    public void setEndSumTime(String endSumTime) {
        this.endSumTime = endSumTime;
    }

    public void setBelongModule(int belongModule) {
        this.belongModule = belongModule;
    }

    /** 1 when channel 0 shows the device cover picture. */
    public int getDevCoverMode() {
        return devCoverMode;
    }

    /** 1 when the video stream is encrypted with the device's own password. */
    public int getEncryptMode() {
        return encryptMode;
    }

    public String getCapacity() {
        return capacity;
    }
}
