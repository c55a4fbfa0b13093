package com.android.dahua.dhplaycomponent;

import com.android.dahua.dhplaycomponent.common.PlayStatusType;

/**
 * Stream events of the play windows, by window index. Callers override what they need.
 */
public abstract class IMediaPlayListener {
    public void onPlayeStatusCallback(int winIndex, PlayStatusType type, int code) {
    }

    /** Playback position and total length of a file, in seconds. */
    public void onFileTime(int winIndex, long curTime, long totalTime) {
    }

    /** Current playback time, in seconds since 1970. */
    public void onPlayTime(int winIndex, long time) {
    }

    public void onPlayerTimeAndStamp(int winIndex, long time, long srcTimeStamp) {
    }

    public void onShowBitrate(int winIndex, float bitrate) {
    }

    public void onResolutionChanged(int winIndex, int width, int height) {
    }

    public void onReceiveData(int winIndex, byte[] data, int dataLen) {
    }

    public void onReceiveData(int winIndex, int dataLen) {
    }

    public void onStreamLogInfo(int winIndex, String logInfo) {
    }

    public void onProgressStatus(int winIndex, String status) {
    }
}
