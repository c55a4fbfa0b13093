package com.android.dahua.dhplaycomponent.playManagerInner;

import android.text.TextUtils;

import com.android.dahua.dhplaycomponent.ITalkListener;
import com.android.dahua.dhplaycomponent.PlayManager;
import com.lorreno.opensdk.LCOpenSDK_TalkerListener;

/**
 * Hears the talker of one window. Once the talk is reached PlayManager starts capture and sound;
 * when it is refused, or capture cannot start, the talk is stopped. The window's ITalkListener
 * hears every result.
 */
public class AudioTalkerListener extends LCOpenSDK_TalkerListener {
    private final int winIndex;
    private final ITalkListener talkListener;
    private final PlayManager playManager;

    public AudioTalkerListener(int winIndex, ITalkListener talkListener, PlayManager playManager) {
        this.winIndex = winIndex;
        this.talkListener = talkListener;
        this.playManager = playManager;
    }

    /**
     * Reached pairs are ("4", 0) for an RTSP talk, ("0", 3) for a device talk and ("1000", 5)
     * for HTTP.
     */
    @Override
    public void onTalkResult(String result, int type) {
        boolean reached = TextUtils.equals(result, "4") && type == 0
                || TextUtils.equals(result, "0") && type == 3
                || TextUtils.equals(result, "1000") && type == 5;
        if (!reached || !playManager.talkSuccess(winIndex)) {
            playManager.stopTalk(winIndex);
        }
        if (talkListener != null) {
            talkListener.onTalkResult(winIndex, result, type);
        }
    }

    @Override
    public void onProgressStatus(String status) {
    }

    @Override
    public void onStreamLogInfo(String logInfo) {
    }
}
