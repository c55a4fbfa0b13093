/*
 * Converts a local device's numeric settings into the string codes that its cloud copy uses. The
 * constructor does all the mapping. Based on deviceType, the single ip argument lands in exactly
 * one of deviceIp, deviceSN or deviceDdnsDomain, and the module and stream codes come from the int
 * flags. The getters then read these fields back unchanged.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

/**
 * A locally added device as it is kept on the cloud account for synchronizing: how it is reached
 * (deviceAddType "IP", "P2P", "P2POverSea", "DahuaDDNS", "QuickDDNS"), its module ("DOOR",
 * "ALARM", "COMMON"), address, login and streams ("StreamMain"/"StreamExtra1").
 */
public class LocalDeviceToCloudEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String did;
    private String account;
    private String deviceAddType;
    private String moduleType;
    private String deviceSN;
    private String deviceIp;
    private String deviceDdnsDomain;
    private String devicePort;
    private String deviceUser;
    private String devicePassword;
    private String deviceName;
    private int channelCount;
    private String previewType;
    private String playbackType;
    private int subscribe;
    private String roomName;
    private String showRoomName;
    private String soundOnly;

    /**
     * From the local device's fields: deviceType (0, 4 P2P serial; 1, 2 DDNS domain; 3 IP address),
     * type (1 door, 2 alarm box), previewType 0 and playbackType 1 for the main stream.
     */
    public LocalDeviceToCloudEntity(String account, int deviceType, int type, String ip, String port, String user,
                                    String password, String name, int channelCount, int previewType,
                                    int playbackType, int subscribe, String roomName, String showRoomName) {
        this.account = account;
        switch (deviceType) {
            case 3:
                deviceAddType = "IP";
                deviceIp = ip;
                break;
            case 4:
                deviceAddType = "P2P";
                deviceSN = ip;
                break;
            case 2:
                deviceAddType = "DahuaDDNS";
                deviceDdnsDomain = ip;
                break;
            case 1:
                deviceAddType = "QuickDDNS";
                deviceDdnsDomain = ip;
                break;
            // Every deviceType not listed above, including 0, negative or unknown values, lands
            // here and treats ip as a serial number under "P2POverSea".
            default:
                deviceAddType = "P2POverSea";
                deviceSN = ip;
                break;
        }
        // Any type other than 1 or 2, for instance 0 or 5, gives "COMMON".
        moduleType = type == 1 ? "DOOR" : type == 2 ? "ALARM" : "COMMON";
        this.devicePort = port;
        this.deviceUser = user;
        this.devicePassword = password;
        this.deviceName = name;
        this.channelCount = channelCount;
        // Any other value of either flag, such as 2 or -1, gives "StreamExtra1"; so previewType 1
        // with playbackType 1 yields "StreamExtra1" for preview and "StreamMain" for playback.
        this.previewType = previewType == 0 ? "StreamMain" : "StreamExtra1";
        this.playbackType = playbackType == 1 ? "StreamMain" : "StreamExtra1";
        this.subscribe = subscribe;
        this.roomName = roomName;
        this.showRoomName = showRoomName;
    }

    public String getDid() {
        return did;
    }

    public String getDeviceAddType() {
        return deviceAddType;
    }

    public String getModuleType() {
        return moduleType;
    }

    public String getDeviceSN() {
        return deviceSN;
    }

    public String getDeviceIp() {
        return deviceIp;
    }

    public String getDeviceDdnsDomain() {
        return deviceDdnsDomain;
    }

    public String getDevicePort() {
        return devicePort;
    }

    public String getDeviceUser() {
        return deviceUser;
    }

    public String getDevicePassword() {
        return devicePassword;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getPreviewType() {
        return previewType;
    }

    public String getPlaybackType() {
        return playbackType;
    }

    public String getRoomName() {
        return roomName;
    }

    /**
     * roomName, showRoomName and soundOnly are the only fields with setters, so they are the only
     * ones that can change after construction.
     */
    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getShowRoomName() {
        return showRoomName;
    }

    public void setShowRoomName(String showRoomName) {
        this.showRoomName = showRoomName;
    }

    /**
     * soundOnly is not an argument of the constructor and stays null until this is called.
     */
    public void setSoundOnly(String soundOnly) {
        this.soundOnly = soundOnly;
    }
}
