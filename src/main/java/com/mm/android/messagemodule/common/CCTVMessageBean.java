package com.mm.android.messagemodule.common;

import java.io.Serializable;

/**
 * A camera or recorder row of the push list, as MessageListBuilder fills it from a stored push.
 */
public class CCTVMessageBean implements Serializable {
    /** The stored push's id. */
    public String alarmKey;
    /** The alarm type as shown; alarmKeyType is the type the device sent. */
    public String alarmType;
    public String alarmKeyType;
    public String alarmDevice;
    public String channelNum;
    public String deviceId;
    public String alarmTime;
    public String alarmMsg;
    public String alarmPushType;
    public String alarmId;
    /** "1" read, "0" unread. */
    public String alarmRead;
    public String cloud;
    public String objectType;
    public String smallImage;
    public String bigImage;
    public String mPart;
    public String value;
    public String vmTYpe;
}
