package com.mm.android.mobilecommon.entity;

/**
 * A video record of a device or of the cloud: where it comes from, its time range (ms), the file
 * or cloud url, its thumbnail and how to decrypt it (encryptMode, user name and password).
 */
public class RecordInfo extends DataInfo {
    private long id;
    private RecordType type = RecordType.Local;
    private RecordEventType recordEventType;
    private String deviceSnCode;
    private String channelIndex;
    private long startTime;
    private long endTime;
    private String fileName;
    private String cloudUrl;
    private String backgroudThumbUrl;
    private int encryptMode;
    private String username;
    private String password;

    /** Where a record is kept. */
    public enum RecordType {
        PublicCloud, Local
    }

    /** Kinds of records to query; getDescription is the kind as the platform names it. */
    public enum RecordEventType {
        All("all"), DeviceAll("deviceAll"), DeviceNormal("deviceNormal"), DeviceDetect("deviceDetect"),
        DeviceEvent("deviceEvent"), DeviceManual("deviceManual"), DeviceHeaderDetect("deviceHeaderDetect"),
        SaasDeviceAll("saasDeviceAll"), CloudAlarmMsg("cloudAlarmMsg"), CloudHeaderDetect("cloudHeaderDetect");

        private final String description;

        RecordEventType(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }

    /** The region (data center) the cloud record is stored in. */
    public String region;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public RecordType getType() {
        return type;
    }

    public void setType(RecordType type) {
        this.type = type;
    }

    public RecordEventType getRecordEventType() {
        return recordEventType;
    }

    public void setRecordEventType(RecordEventType recordEventType) {
        this.recordEventType = recordEventType;
    }

    public String getDeviceSnCode() {
        return deviceSnCode;
    }

    public void setDeviceSnCode(String deviceSnCode) {
        this.deviceSnCode = deviceSnCode;
    }

    public String getChannelIndex() {
        return channelIndex;
    }

    public void setChannelIndex(String channelIndex) {
        this.channelIndex = channelIndex;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getCloudUrl() {
        return cloudUrl;
    }

    public String getBackgroudThumbUrl() {
        return backgroudThumbUrl;
    }

    public int getEncryptMode() {
        return encryptMode;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
