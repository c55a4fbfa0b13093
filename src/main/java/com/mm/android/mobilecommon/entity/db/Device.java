package com.mm.android.mobilecommon.entity.db;

import com.mm.android.mobilecommon.entity.alarmbox.GatewayInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A device as the screens see it: a row of the local "devices" table (ids below 1000000), or a
 * cloud device converted by DeviceEntity.toDevice (id = row id + 1000000, cloudDevice set).
 * <p>
 * type is the local category: 0 common, 1 door station, 2 alarm box, 3 wired alarm (gateway),
 * 4 door access. deviceType is how it is reached: 0 and 4 by P2P serial number (kept in ip),
 * 1 and 2 by domain, 3 by IP address.
 */
public class Device implements Serializable {
    private static final long serialVersionUID = 1L;

    /** What a ring or relation on the cloud is bound to. */
    public enum RelateType {
        device, reply
    }

    private int id;
    private String deviceName;
    private String ip;
    private String port;
    private String userName;
    private String passWord;
    private int type;
    private int deviceType;
    private int channelCount;
    private int previewType;
    private int playbackType;
    private String uid;
    private boolean alarm;
    private boolean supportPreview;
    private int isKL;
    private boolean hasVTO;
    private int fromCloudLocal;
    private int sort;
    private boolean topDevice;
    private boolean check;
    private DeviceEntity cloudDevice;
    private List<Channel> channelList;
    private ArrayList<GatewayInfo> gatewayCameraPartInfos;
    private ArrayList<GatewayInfo> gatewayUsbPartInfos;

    /**
     * A serial number of a third-party P2P device, logged in through its own P2P type. Such
     * serials start with "OZ" (any case).
     */
    public static boolean isOzDevice(String serial) {
        return serial != null && serial.trim().toUpperCase().startsWith("OZ");
    }

    public boolean isFromCloud() {
        return cloudDevice != null || id >= 1000000;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public boolean isAlarm() {
        return alarm;
    }

    public void setAlarm(boolean alarm) {
        this.alarm = alarm;
    }

    public boolean isSupportPreview() {
        return supportPreview;
    }

    public void setSupportPreview(boolean supportPreview) {
        this.supportPreview = supportPreview;
    }

    /** 0 not checked yet, 1 accepted, 2 filtered out after login. */
    public int getIsKL() {
        return isKL;
    }

    public void setIsKL(int isKL) {
        this.isKL = isKL;
    }

    public boolean isHasVTO() {
        return hasVTO;
    }

    public void setHasVTO(boolean hasVTO) {
        this.hasVTO = hasVTO;
    }

    /** 1 when the local device was synchronized from the cloud account. */
    public int getFromCloudLocal() {
        return fromCloudLocal;
    }

    public void setFromCloudLocal(int fromCloudLocal) {
        this.fromCloudLocal = fromCloudLocal;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public boolean isTopDevice() {
        return topDevice;
    }

    public void setTopDevice(boolean topDevice) {
        this.topDevice = topDevice;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public DeviceEntity getCloudDevice() {
        return cloudDevice;
    }

    public void setCloudDevice(DeviceEntity cloudDevice) {
        this.cloudDevice = cloudDevice;
    }

    public List<Channel> getChannelList() {
        return channelList;
    }

    public void setChannelList(List<Channel> channelList) {
        this.channelList = channelList;
    }

    public ArrayList<GatewayInfo> getGatewayCameraPartInfos() {
        return gatewayCameraPartInfos;
    }

    public void setGatewayCameraPartInfos(ArrayList<GatewayInfo> gatewayCameraPartInfos) {
        this.gatewayCameraPartInfos = gatewayCameraPartInfos;
    }

    public ArrayList<GatewayInfo> getGatewayUsbPartInfos() {
        return gatewayUsbPartInfos;
    }

    public void setGatewayUsbPartInfos(ArrayList<GatewayInfo> gatewayUsbPartInfos) {
        this.gatewayUsbPartInfos = gatewayUsbPartInfos;
    }
}
