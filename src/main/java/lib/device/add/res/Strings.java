package lib.device.add.res;

import com.mm.android.mobilecommon.R;

/**
 * String resource ids under their resource names,
 * resolved through com.mm.android.mobilecommon.R.
 */
public final class Strings {
    public static final int device_add_title = R.string.device_add_title;
    public static final int permission_gps_tips = R.string.permission_gps_tips;
    public static final int smartconfig_next = R.string.smartconfig_next;
}
