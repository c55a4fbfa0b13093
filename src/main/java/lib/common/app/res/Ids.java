/*
 * Gives view ids from the shared mobilecommon R class under local constant names, so code in this
 * package can name views without importing that R. Each value is read from the R field of the same
 * name.
 */
package lib.common.app.res;

import com.mm.android.mobilecommon.R;

/**
 * View id resource ids under their resource names,
 * resolved through com.mm.android.mobilecommon.R.
 */
public final class Ids {
    public static final int device_function_human_detect_layout = R.id.device_function_human_detect_layout;
    public static final int device_function_motion_area = R.id.device_function_motion_area;
    public static final int device_function_motion_layout = R.id.device_function_motion_layout;
    public static final int device_function_stall_value = R.id.device_function_stall_value;
    /**
     * Each constant must match an R.id field name exactly, or this class no longer compiles;
     * renaming a constant here does not rename the view id.
     */
    public static final int human_detect_switch = R.id.human_detect_switch;
    public static final int motion_switch = R.id.motion_switch;
    public static final int motion_switch_error = R.id.motion_switch_error;
    public static final int motion_switch_progressbar = R.id.motion_switch_progressbar;
    public static final int stall_switch_error = R.id.stall_switch_error;
    public static final int stall_value = R.id.stall_value;
    public static final int stall_value_progressbar = R.id.stall_value_progressbar;
    public static final int title_center = R.id.title_center;
    public static final int title_left_image = R.id.title_left_image;
    public static final int title_right_image = R.id.title_right_image;
}
