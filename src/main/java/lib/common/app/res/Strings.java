package lib.common.app.res;

import com.mm.android.mobilecommon.R;

/**
 * String resource ids under their resource names,
 * resolved through com.mm.android.mobilecommon.R.
 */
public final class Strings {
    public static final int common_msg_wait = R.string.common_msg_wait;
    public static final int fix_device_function_motion_setting = R.string.fix_device_function_motion_setting;
    public static final int push_push_failed = R.string.push_push_failed;
}
