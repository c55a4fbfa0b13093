/*
 * Push-center message with public content, title and URL fields, plus a helper that turns a type
 * name into a MsgType.
 */
package com.mm.android.mobilecommon.entity.message;

public class UniPushCenterMessageInfo extends UniMessageInfo {

    private static final long serialVersionUID = 1L;
    public String mContent;
    public String mTitle;
    public String mContentTitle;
    public String mUrl;

    public static MsgType convertStrToType(String msgType){
     MsgType mType =MsgType.SystemMessage;
        // Matching ignores case, so "videomessage" gives VideoMessage. Any other text, including
        // GeneralAlarmMessage, keeps the SystemMessage default, and a null argument throws
        // NullPointerException here.
        if (msgType.equalsIgnoreCase(MsgType.SystemMessage.name())){
            mType =MsgType.SystemMessage;
        }else if (msgType.equalsIgnoreCase(MsgType.UserPushMessage.name())){
            mType =MsgType.UserPushMessage;
        }else if (msgType.equalsIgnoreCase(MsgType.VideoMessage.name())){
            mType =MsgType.VideoMessage;
        }else if (msgType.equalsIgnoreCase(MsgType.CloudAlbum.name())){
            mType =MsgType.CloudAlbum;
        }
        return mType;
    }
}
