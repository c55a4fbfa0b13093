package com.mm.android.mobilecommon.dmss;

/**
 * Values shared by the modules of the app.
 */
public class AppDefine {

    /**
     * What the play screen opens; sent as the ordinal under "play_type", so the order is part of
     * the contract between the screens.
     */
    public enum PlayType {
        preview,
        playback,
        playback_img,
        playback_video,
        door,
        door_calling,
        cloud,
        file,
        message,
        access,
        config_preview
    }
}
