package com.mm.android.playmodule.talker;

/**
 * Talk over an RTSP link to a cloud device.
 */
public class RTSPTalker extends BaseTalker {
    private final RTSPTalkerParam rtspTalkerParam;

    public RTSPTalker(RTSPTalkerParam rtspTalkerParam) {
        this.rtspTalkerParam = rtspTalkerParam;
    }
}
