/*
 * Holds the values of a talk straight to a device: the login (user, password, handle and extra
 * info), the channel and whether the talk is tied to it, and the audio sampling and encoding
 * settings. Each setter stores its argument as given, with no check of range or null.
 */
package com.mm.android.playmodule.talker;

/**
 * Parameters of a talk straight to a device: its login, the channel and the audio format.
 */
public class DirectTalkerParam {
    /**
     * A field that is never set keeps its Java default: null for strings and login info, zero for
     * numbers and false for flags.
     */
    private String requestId;
    private String userName;
    private String pwd;
    private long loginHandle;
    private int channelId;
    private boolean talkWithChannel;
    private boolean autoDecideParam;
    private int sampleRate;
    private int sampleDepth;
    private int encodeType;
    private int packType;
    private LoginExtInfo loginExtInfo;

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setLoginHandle(long loginHandle) {
        this.loginHandle = loginHandle;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setTalkWithChannel(boolean talkWithChannel) {
        this.talkWithChannel = talkWithChannel;
    }

    public void setAutoDecideParam(boolean autoDecideParam) {
        this.autoDecideParam = autoDecideParam;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setSampleDepth(int sampleDepth) {
        this.sampleDepth = sampleDepth;
    }

    public void setEncodeType(int encodeType) {
        this.encodeType = encodeType;
    }

    public void setPackType(int packType) {
        this.packType = packType;
    }

    public void setLoginExtInfo(LoginExtInfo loginExtInfo) {
        this.loginExtInfo = loginExtInfo;
    }
}
