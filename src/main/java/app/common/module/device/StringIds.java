/*
 * Each constant copies the id of the same-named R.string entry, so every reader of a constant gets
 * the same value as R itself.
 */
package app.common.module.device;

import com.mm.android.mobilecommon.R;

/**
 * String resource ids under their resource names,
 * resolved through com.mm.android.mobilecommon.R.
 */
public final class StringIds {
    public static final int bottom_bar_index = R.string.bottom_bar_index;
    public static final int common_msg_sdcard_full = R.string.common_msg_sdcard_full;
    public static final int device_top = R.string.device_top;
    /**
     * The three device_top_ strings after device_top are distinct resources; each must exist in
     * R.string for this class to compile.
     */
    public static final int device_top_cancel = R.string.device_top_cancel;
    public static final int device_top_cancel_tip = R.string.device_top_cancel_tip;
    public static final int device_top_tip = R.string.device_top_tip;
    public static final int make_scene_transition_animation_play_image = R.string.make_scene_transition_animation_play_image;
}
