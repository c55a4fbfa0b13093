/*
 * Describes a talk peer reached through an existing device login. It holds the login handle,
 * whether talk is bound to a channel and which one, and a flag for choosing parameters
 * automatically. The setters store values without checks, and getIdentify returns 0 where
 * RTSPTalkTarget returns 2.
 */
package com.mm.audiotalk.target;

public class DeviceTalkTarget extends TalkerTarget {
    private long loginHandle;
    private boolean isTalkWithChannel;
    private int talkChannel;
    private boolean isAutoDecideParam;

    public long getLoginHandle() {
        return loginHandle;
    }

    public int getTalkChannel() {
        return talkChannel;
    }

    public boolean isAutoDecideParam() {
        return isAutoDecideParam;
    }

    public boolean isTalkWithChannel() {
        return isTalkWithChannel;
    }

    public void setAutoDecideParam(boolean autoDecideParam) {
        this.isAutoDecideParam = autoDecideParam;
    }

    public void setLoginHandle(long loginHandle) {
        this.loginHandle = loginHandle;
    }

    public void setTalkChannel(int ntalkChannel) {
        this.talkChannel = ntalkChannel;
    }

    public void setTalkWithChannel(boolean talkWithChannel) {
        isTalkWithChannel = talkWithChannel;
    }

    @Override
    public int getIdentify() {
        return 0;
    }
}
