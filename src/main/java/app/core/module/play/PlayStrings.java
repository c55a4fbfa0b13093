/*
 * Keeps the play screens' string ids as constants copied from the common module's R.string, each
 * under its resource name and read when PlayStrings is initialised.
 */
package app.core.module.play;

import com.mm.android.mobilecommon.R;

/**
 * String resource ids under their resource names,
 * resolved through com.mm.android.mobilecommon.R.
 */
public final class PlayStrings {
    public static final int common_msg_wait = R.string.common_msg_wait;
    public static final int fav_channel_success = R.string.fav_channel_success;
    public static final int no_camera_fav_tip = R.string.no_camera_fav_tip;
    public static final int open_door_failed = R.string.open_door_failed;
    public static final int open_door_success = R.string.open_door_success;
}
