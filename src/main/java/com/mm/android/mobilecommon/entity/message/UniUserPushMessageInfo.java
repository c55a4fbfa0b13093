/*
 * User push message that carries its type, device, channel, URL, title and content as strings.
 * convertFromPushCode maps a numeric push code onto the Type enum. The class stores mType as a
 * String and never calls that method itself.
 */
package com.mm.android.mobilecommon.entity.message;

public class UniUserPushMessageInfo extends UniMessageInfo {

    /**
     * The order of the constants has no link to the push codes. The mapping lives only in
     * convertFromPushCode, so reordering the constants changes their ordinals but not which code
     * maps to which constant.
     */
    public enum Type {
        OnLine,
        OffLine,
        CloudPackageExpiration,// 17
        MotionDetectedChange,
        MotionRecordChange,
        LeChatFriendRequest,
        LeChatFriendResponse,
        ShareFriend,
        SharedPackageExpiration,// 85
        SharedPackageEmptyReminders,// 86
        SharedPackageEmptyRemindersEx,// 87
        EmptySharedRelationships// 88
    }

    private static final long serialVersionUID = 1L;

    private String mType;
    private String mDeviceId;
    private String mChannelId;
    private String mUrl;
    private String mTitle;
    private String mContent;

    public static Type convertFromPushCode(int msgType) {
        // This default covers every code without a case below, so an unknown code is reported as
        // OnLine, the same result as code 11.
        Type type = Type.OnLine;

        // Twelve codes have cases. Each case sets the type and breaks, so no case falls through
        // into the next, and a code such as 39 keeps the OnLine default.
        switch (msgType) {

            case 70:
                type = Type.ShareFriend;
                break;

            case 11:
                type = Type.OnLine;
                break;

            case 12:
                type = Type.OffLine;
                break;

            case 17:
                type = Type.CloudPackageExpiration;
                break;

            case 37:
                type = Type.MotionDetectedChange;
                break;

            case 38:
                type = Type.MotionRecordChange;
                break;

            case 40:
                type = Type.LeChatFriendRequest;
                break;

            case 41:
                type = Type.LeChatFriendResponse;
                break;

            case 85:
                type = Type.SharedPackageExpiration;
                break;

            case 86:
                type = Type.SharedPackageEmptyReminders;
                break;

            case 87:
                type = Type.SharedPackageEmptyRemindersEx;
                break;

            case 88:
                type = Type.EmptySharedRelationships;
                break;
        }

        return type;
    }

    public String getChannelId() {
        return mChannelId;
    }

    public String getContent() {
        return mContent;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getType() {
        return mType;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setChannelId(String channelId) {
        mChannelId = channelId;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setType(String type) {
        mType = type;
    }

    public void setUrl(String url) {
        mUrl = url;
    }
}
