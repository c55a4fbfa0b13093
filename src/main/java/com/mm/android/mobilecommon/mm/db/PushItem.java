package com.mm.android.mobilecommon.mm.db;

import java.util.ArrayList;

/**
 * One subscribed push (table "pushitems"): an alarm type of a channel of a local device, with
 * the push level, the time the subscription ends and, for face alarms, the face libraries
 * (comma-separated group ids).
 */
public class PushItem {
    private int id;
    private int channelId;
    private int deviceId;
    private String uid;
    private String type;
    private int pushType;
    private long endTime;
    private String faceDBIds = "";

    public PushItem() {
    }

    public PushItem(int channelId, int deviceId, String uid, String type, int pushType, long endTime) {
        this.channelId = channelId;
        this.deviceId = deviceId;
        this.uid = uid;
        this.type = type;
        this.pushType = pushType;
        this.endTime = endTime;
    }

    public int getId() {
        return id;
    }

    void setId(int id) {
        this.id = id;
    }

    public int getChannelId() {
        return channelId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public String getUid() {
        return uid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getPushType() {
        return pushType;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getFaceDBIds() {
        return faceDBIds;
    }

    /** Keeps the ids of the selected libraries, comma-separated. */
    public void setFaceDBInfo(ArrayList<FaceDBInfo> infos) {
        StringBuilder ids = new StringBuilder();
        if (infos != null) {
            for (FaceDBInfo info : infos) {
                if (ids.length() > 0) {
                    ids.append(',');
                }
                ids.append(info.getGroupId());
            }
        }
        faceDBIds = ids.toString();
    }

    void setRow(int channelId, String uid, int pushType, long endTime, String faceDBIds) {
        this.channelId = channelId;
        this.uid = uid;
        this.pushType = pushType;
        this.endTime = endTime;
        this.faceDBIds = faceDBIds == null ? "" : faceDBIds;
    }
}
