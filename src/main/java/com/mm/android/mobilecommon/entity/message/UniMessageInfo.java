/*
 * Base for the unified message types, holding the id, read state, timestamps, token, thumbnail and
 * alert data that every subclass shares. The time can come from a formatted string or from a raw
 * long, and getTime prefers the string whenever it parses. MsgType lists the message kinds, and
 * the kind that applies is kept in the public mMsgType field.
 */
package com.mm.android.mobilecommon.entity.message;

import android.text.TextUtils;

import com.mm.android.mobilecommon.entity.DataInfo;
import com.mm.android.mobilecommon.utils.TimeUtils;

import java.util.Date;

/**
 * 统一消息父类
 */
public class UniMessageInfo extends DataInfo {

    public enum MsgType {
        SystemMessage,
        UserPushMessage,
        VideoMessage,
        CloudAlbum,
        GeneralAlarmMessage
    }

    public enum ReadType {
        Unread, Readed, All
    }

    private long id;
    private String timeStr;
    private long time;
    private ReadType readType;

    public boolean hasAlert;
    public MsgType mMsgType;
    private String token;
    private String thumbUrl;
    private String launchImage;
    private String body; // 推送消息内容信息

    public String getAlertBody() {
        return body;
    }

    public String getAlertLaunchImage() {
        return launchImage;
    }

    public long getId() {
        return id;
    }

    public ReadType getReadType() {
        return readType;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    /**
     * 优先使用timeStr解析出的时间，解析失败时返回time
     */
    public long getTime() {
        if (!TextUtils.isEmpty(timeStr)) {
            // Parses with a 24-hour pattern. A null or empty timeStr skips parsing, and a null
            // result from stringToDate falls through to the stored long.
            Date date = TimeUtils.stringToDate(timeStr, "yyyy-MM-dd HH:mm:ss");
            if (date != null) {
                // Date.getTime gives milliseconds since the epoch.
                return date.getTime();
            }
        }
        return time;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public String getToken() {
        return token;
    }

    public boolean isHasAlert() {
        return hasAlert;
    }

    public void setAlertBody(String body) {
        this.body = body;
    }

    public void setAlertLaunchImage(String launchImage) {
        this.launchImage = launchImage;
    }

    public void setHasAlert(boolean hasAlert) {
        this.hasAlert = hasAlert;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setReadType(ReadType readType) {
        this.readType = readType;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    public void setToken(String token) {
        this.token = token;
    }

}
