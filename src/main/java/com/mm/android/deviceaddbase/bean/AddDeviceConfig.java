/*
 * Holds, as plain mutable fields, what one device-add flow collects: login credentials, serial
 * number, model string, LAN address and port, room number, channels, and the session data of a
 * soft AP (hotspot) setup. Setters store values as given with no checks, so each field stays null,
 * 0 or false until its step of the flow sets it; only category (-1) and cloudSupport (1) start
 * from other values. The classifiers isDoorbellType, isDoorDevice, getDeviceCategory and
 * getDeviceKind all work by substring matching of deviceType against constants from
 * DeviceAddHelper. They can only give a meaningful answer once setDeviceType has run. toString
 * turns most of this state into one string for logging.
 */
package com.mm.android.deviceaddbase.bean;

import com.company.NetSDK.NET_OUT_WLAN_ACCESSPOINT;
import com.company.NetSDK.NET_WLAN_ACCESSPOINT_INFO;
import com.mm.buss.commonmodule.device.WlanInfo;

import java.util.List;

import app.deviceadd.DeviceAddHelper;

import static app.deviceadd.DeviceAddHelper.*;

/**
 * 设备增加
 * 辅助类，存储设备添加的一些信息
 */
public class AddDeviceConfig {

    /**
     * 添加方式
     */
    private int addWay;

    /**
     * 添加方式
     */
    private int addMode;

    private int loginType;

    private String userName;

    /**
     * 登录密码
     */
    private String password;

    /**
     * 设备sn
     */
    private String sn;

    //设备型号
    private String deviceType;

    /**
     * cloud and cloudAdd are separate flags with separate setters; toString prints only cloud.
     */
    private boolean cloud;

    private String p2pType;

    /**
     * 设备ip
     */
    private String ip;

    /**
     * 设备端口, of a device found by the local search (0 when not known)
     */
    private int port;

    private boolean inputSn;

    private boolean cloudAdd;

    /**
     * 门口机房间号
     */
    private String roomNum;

    private String roomNumShow;

    private String deviceName;

    private int channelNo;
    //接入设备的通道
    private int channelCount;

    //softap设备添加时使用的属性
    private String softApIp;

    /**
     * Whole access-point reply from the SDK; softApSsidInfo below holds a single access-point
     * record, and both stay null unless the soft AP flow sets them.
     */
    private NET_OUT_WLAN_ACCESSPOINT softApSsids;

    private NET_WLAN_ACCESSPOINT_INFO softApSsidInfo;

    /**
     * WlanInfo list and the single WlanInfo entry below form a second pair of Wi-Fi data beside
     * the two SDK access-point structures.
     */
    private List<WlanInfo> softApWlanInfos;

    private WlanInfo softApWlanInfo;

    /**
     * Login handle of the SDK session opened on the device during soft AP setup; 0 until
     * setSoftApLoginHandle runs.
     */
    private long softApLoginHandle;

    /**
     * Read through both isSoftApInit and isApMode, which return the same value.
     */
    private boolean softApInit;

    /**
     * Read back only through isAccessPointMode; there is no getter named after the field.
     */
    private boolean softApIsDb;

    /**
     * Set once the add flow has initialised the device (given it its first password).
     */
    private boolean initialized;

    /**
     * The network-config flow chosen from the title menu (a CATEGORY_ value); -1 until the user
     * switches flow.
     */
    private int category = -1;

    /**
     * Security code read from the device's QR code (its SC field), "" when the code has none.
     */
    private String securityCode;

    /**
     * Values of the cloud's add-device reply that the add screens read. Nothing in the add flow
     * sets them, so they keep these defaults: no forced add mode, no bind account, preview off,
     * cloud add supported.
     */
    private int forceMode;
    private int bindType;
    private String bindAccount;
    private boolean previewEnabled;
    /**
     * The only reply value with a non-zero default, so getCloudSupport returns 1 unless the field
     * is assigned.
     */
    private int cloudSupport = 1;
    private String extraInfo;

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getSn() {
        return sn;
    }

    public boolean isCloud() {
        return cloud;
    }

    public boolean isCloudAdd() {
        return cloudAdd;
    }

    public boolean isInputSn() {
        return inputSn;
    }

    public int getAddWay() {
        return addWay;
    }

    public int getAddMode() {
        return addMode;
    }

    public void setAddMode(int i) {
        addMode = i;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int i) {
        loginType = i;
    }

    public void setAddWay(int i) {
        addWay = i;
    }

    public void setUserName(String s) {
        userName = s;
    }

    public void setPassword(String s) {
        password = s;
    }

    public void setSn(String s) {
        sn = s;
    }

    public void setCloud(boolean result) {
        cloud = result;
    }

    public void setCloudAdd(boolean isAddMethod) {
        cloudAdd = isAddMethod;
    }

    public void setInputSn(boolean result) {
        inputSn = result;
    }

    public int getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(int channel) {
        channelNo = channel;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String s) {
        ip = s;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * Needs deviceType set: unlike isDoorDevice it has no null check, so a null model string
     * throws NullPointerException. A single substring hit among the eight constants is enough, so
     * any longer model name that contains MODEL_DB11 also returns true.
     */
    public boolean isDoorbellType() {
        return deviceType.contains(DOORBELL_TYPE) ||
                deviceType.contains(BELL_RING_TYPE) ||
                deviceType.contains(PREFIX_L26) ||
                deviceType.contains(PREFIX_C26) ||
                deviceType.contains(MODEL_DB11) ||
                deviceType.contains(MODEL_DS11) ||
                deviceType.contains(MODEL_IPC_C26E) ||
                deviceType.contains(MODEL_IPC_L26);
    }

    /**
     * 判断设备是否为门口机
     *
     * @return
     */
    public boolean isDoorDevice() {
        // A model string that is not yet known counts as not a door station instead of throwing.
        if (null == deviceType) {
            return false;
        }

        // Matches the generic door-device constant, three VTO models and the VTO prefix; the test
        // is a plain substring search, so longer model names that contain one of them also match.
        return deviceType.contains(DeviceAddHelper.DOOR_DEVICES_TYPE)
                || deviceType.contains(DeviceAddHelper.MODEL_VTO2101E)
                || deviceType.contains(DeviceAddHelper.MODEL_VTO3211D)
                || deviceType.contains(DeviceAddHelper.MODEL_VTO3221E)
                || deviceType.contains(VTO_PREFIX);
    }

    public int getDeviceCategory() {
        // Starts from camera, so a model string that matches neither group below stays
        // CATEGORY_CAMERA. Like isDoorbellType, this needs a non-null deviceType.
        int category = DeviceAddHelper.CATEGORY_CAMERA;
        // This group is tested first, so a string that hits both this list and the NVR list (for
        // example one containing both DOORBELL_TYPE and IPC_PREFIX) becomes CATEGORY_ALARM_BOX.
        if (deviceType.contains(DeviceAddHelper.MODEL_DB11)
                || deviceType.contains(DeviceAddHelper.MODEL_DS11)
                || deviceType.contains(DeviceAddHelper.MODEL_ARC2000B)
                || deviceType.contains(DeviceAddHelper.MODEL_ARC2000E)
                || deviceType.contains(MODEL_IPC_C26E)
                || deviceType.contains(PREFIX_C26)
                || deviceType.contains(DeviceAddHelper.MODEL_ADC2W)
                || deviceType.contains(MODEL_IPC_L26)
                || deviceType.contains(PREFIX_L26)
                || deviceType.contains(ALARM_BOX_TYPE)
                || deviceType.contains(DOORBELL_TYPE)
                || deviceType.contains(BELL_RING_TYPE)
                ) {
            category = DeviceAddHelper.CATEGORY_ALARM_BOX;
        } else if (deviceType.contains(IPC_PREFIX)
                || deviceType.contains(DeviceAddHelper.MODEL_ZL)
                || deviceType.contains(DeviceAddHelper.MODEL_ARC5402)


                || deviceType.contains(DeviceAddHelper.MODEL_VTO2101E)
                || deviceType.contains(DeviceAddHelper.MODEL_VTO3211D)
                || deviceType.contains(DeviceAddHelper.MODEL_VTO3221E)
                || deviceType.contains(VTO_PREFIX)

                || deviceType.contains(IVSS_TYPE)
                || deviceType.contains(WIRED_CAMERA_TYPE)
                || deviceType.contains(NVR_DEVICES_TYPE)
                || deviceType.contains(DVR_XVR_DEVICES_TYPE)
                || deviceType.contains(DOOR_DEVICES_TYPE)
                || deviceType.contains(ALARM_HOST_TYPE)

                || deviceType.contains(DOOR_ACCESS_TYPE)

                || deviceType.contains(DeviceAddHelper.ASI_PREFIX)
                || deviceType.contains(ASC_PREFIX)
                ) {
            // Door stations, recorders, access control and alarm hosts all share this category;
            // MODEL_ARC5402 lands here, while the two ARC2000 models go to the alarm-box group
            // above.
            category = DeviceAddHelper.CATEGORY_NVR;
        }
        return category;
    }

    public String getP2pType() {
        return p2pType;
    }

    public void setP2pType(String s) {
        p2pType = s;
    }

    /**
     * 0:ipc 1:门口机 2:防盗猫 3:报警主机 4:门禁机
     *
     * @return
     */
    public int getDeviceKind() {
        // Unlike getDeviceCategory, a missing model is handled here and reported as -1.
        if (null == deviceType) {
            return -1;
        }
        // Branches run top to bottom and the first hit wins; the broad _TYPE constants are checked
        // before the model and prefix constants, so a string containing both DOOR_ACCESS_TYPE and
        // IPC_PREFIX returns 4, not 0.
        if (deviceType.contains(WIRELESS_CAMERA_TYPE)
                || deviceType.contains(WIRED_CAMERA_TYPE)
                || deviceType.contains(NVR_DEVICES_TYPE)
                || deviceType.contains(DVR_XVR_DEVICES_TYPE)
                || deviceType.contains(PREFIX_L26)
                || deviceType.contains(PREFIX_C26)
                || deviceType.contains(IVSS_TYPE)) {
            return 0;
        } else if (deviceType.contains(DOOR_DEVICES_TYPE)
                || deviceType.contains(DOORBELL_TYPE)
                || deviceType.contains(BELL_RING_TYPE)) {
            return 1;
        } else if (deviceType.contains(ALARM_BOX_TYPE)) {
            return 2;
        } else if (deviceType.contains(ALARM_HOST_TYPE)) {
            return 3;
        } else if (deviceType.contains(DOOR_ACCESS_TYPE)) {
            return 4;
        } else if (deviceType.contains(IPC_PREFIX)
                || deviceType.contains(PREFIX_L26)
                || deviceType.contains(PREFIX_C26)
                || deviceType.contains(MODEL_ADC2W)
                || deviceType.contains(MODEL_IPC_C26E)
                || deviceType.contains(MODEL_IPC_L26)
                ) {
            // Reached only when none of the _TYPE constants above matched; from here the kind is
            // decided by model names and prefixes.
            return 0;
        } else if (deviceType.contains(MODEL_DB11)
                || deviceType.contains(MODEL_DS11)

                || deviceType.contains(MODEL_VTO2101E)
                || deviceType.contains(MODEL_VTO3211D)
                || deviceType.contains(MODEL_VTO3221E)
                || deviceType.contains(VTO_PREFIX)

                ) {
            return 1;
        } else if (deviceType.contains(MODEL_ARC2000B)
                || deviceType.contains(MODEL_ARC2000E)
                || deviceType.contains(MODEL_ARC5402)
                ) {
            return 2;
        } else if (deviceType.contains(MODEL_ZL)) {
            // MODEL_ZL maps to 3 here, although getDeviceCategory puts the same model in
            // CATEGORY_NVR.
            return 3;
        } else if (deviceType.contains(ASI_PREFIX)
                || deviceType.contains(ASC_PREFIX)
                ) {
            return 4;
        } else {
            // No constant matched: the same -1 as a null model, so callers cannot tell the two
            // cases apart.
            return -1;
        }
    }

    public String getSoftApIp() {
        return softApIp;
    }

    public void setSoftApIp(String softApIp) {
        this.softApIp = softApIp;
    }

    public void setSoftApSsids(NET_OUT_WLAN_ACCESSPOINT ssids) {
        this.softApSsids = ssids;
    }

    public void setSoftApSsidInfo(NET_WLAN_ACCESSPOINT_INFO ssidInfo) {
        this.softApSsidInfo = ssidInfo;
    }

    public void setSoftApWlanInfos(List<WlanInfo> wlanInfors) {
        this.softApWlanInfos = wlanInfors;
    }

    public void setSoftApWlanInfo(WlanInfo wlanInfo) {
        this.softApWlanInfo = wlanInfo;
    }

    public void setSoftApLoginHandle(long loginHandle) {
        this.softApLoginHandle = loginHandle;
    }

    public void setSoftApInit(boolean init) {
        this.softApInit = init;
    }

    public void setRoomNum(String roomNum) {
        this.roomNum = roomNum;
    }

    public String getRoomNum() {
        return this.roomNum;
    }

    public void setRoomNumShow(String roomNumShow) {
        this.roomNumShow = roomNumShow;
    }

    public String getRoomNumShow() {
        return this.roomNumShow;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceName() {
        return this.deviceName;
    }

    public void setChannelCount(int count) {
        this.channelCount = count;
    }

    public int getChannelCount() {
        return this.channelCount;
    }

    public boolean isSoftApInit() {
        return softApInit;
    }

    /**
     * AP直连: the phone reaches the device on the device's own hotspot, which is where the soft AP
     * search (the only one to set softApInit) found it needing initialisation.
     */
    public boolean isApMode() {
        return softApInit;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }


    public long getSoftApLoginHandle() {
        return softApLoginHandle;
    }

    public NET_WLAN_ACCESSPOINT_INFO getSoftApSsidInfo() {
        return softApSsidInfo;
    }

    public NET_OUT_WLAN_ACCESSPOINT getSoftApSsids() {
        return softApSsids;
    }

    public WlanInfo getSoftApWlanInfo() {
        return softApWlanInfo;
    }

    public List<WlanInfo> getSoftApWlanInfos() {
        return softApWlanInfos;
    }

    public void setSoftApIsDb(boolean isDeviceDB) {
        this.softApIsDb = isDeviceDB;
    }

    /**
     * True for doorbell-type devices (DB/DS), which take their Wi-Fi through the access-point
     * calls rather than the WLAN list.
     */
    public boolean isAccessPointMode() {
        return softApIsDb;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getSecurityCode() {
        return securityCode;
    }

    public void setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
    }

    public int getForceMode() {
        return forceMode;
    }

    public int getBindType() {
        return bindType;
    }

    public String getBindAccount() {
        return bindAccount;
    }

    public boolean isPreviewEnabled() {
        return previewEnabled;
    }

    public int getCloudSupport() {
        return cloudSupport;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    @Override
    public String toString() {
        // Labelled AddDeviceInfo; loginType, port, cloudAdd, deviceName, the channel fields,
        // category, the security code and the cloud reply values are left out of the string.
        return "AddDeviceInfo{" +
                "addWay=" + addWay +
                ", addMode=" + addMode +
                ", userName='" + userName + '\'' +
                ", pwd='" + password + '\'' +
                ", sn='" + sn + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", isCloud=" + cloud +
                ", p2pType='" + p2pType + '\'' +
                ", ip='" + ip + '\'' +
                ", isInputSN=" + inputSn +
                ", roomNum='" + roomNum + '\'' +
                ", roomNumShow='" + roomNumShow + '\'' +
                //SoftAp添加过程中的信息
                ", softap_ip='" + softApIp + '\'' +
                ", softap_ssids=" + softApSsids +
                ", softap_ssidinfo=" + softApSsidInfo +
                ", softap_wlaninfos=" + softApWlanInfos +
                ", softap_wlaninfo=" + softApWlanInfo +
                ", softap_loginhandle=" + softApLoginHandle +
                ", softap_init=" + softApInit +
                ", softap_isDB=" + softApIsDb +
                '}';
    }
}
