// Stand-in for the open-platform SDK's talk callback (outside code). onTalkResult gets a result
// code and the talk type: 0 RTSP ("4" = talking), 3 device login ("0"), 5 HTTP ("1000").
package com.lorreno.opensdk;

public abstract class LCOpenSDK_TalkerListener {
    public void onTalkResult(String result, int type) {
    }

    public void onProgressStatus(String status) {
    }

    public void onStreamLogInfo(String logInfo) {
    }
}
