package com.mm.android.mobilecommon.utils;

public class StreamTypeUtils {
    /** Playback stream types of a device: 1 main stream, 2 extra stream. */
    public static final int PLAYBACK_MAIN = 1;
    public static final int PLAYBACK_EXTRA = 2;

    /** The other playback stream, to query when the device has no records on the first. */
    public static int getAnotherPlaybackType(int playbackType) {
        return playbackType == PLAYBACK_MAIN ? PLAYBACK_EXTRA : PLAYBACK_MAIN;
    }
}
