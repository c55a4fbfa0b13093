package app.base.client.device;

import com.mm.android.mobilecommon.R;

/**
 * Layout resource ids under their resource names,
 * resolved through com.mm.android.mobilecommon.R.
 */
public final class LayoutIds {
    public static final int device_moudle_alarm_box_in_config = R.layout.device_moudle_alarm_box_in_config;
}
