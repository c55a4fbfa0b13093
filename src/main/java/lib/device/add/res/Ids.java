/*
 * Gives the view ids used by the device-adding screens, each read from the mobilecommon R field of
 * the same name.
 */
package lib.device.add.res;

import com.mm.android.mobilecommon.R;

/**
 * View id resource ids under their resource names,
 * resolved through com.mm.android.mobilecommon.R.
 */
public final class Ids {
    public static final int bind_text = R.id.bind_text;
    public static final int pop_add_root_view = R.id.pop_add_root_view;
    public static final int smartconfig_step0_img = R.id.smartconfig_step0_img;
    /**
     * The three title_ ids read the same R fields as those in lib.common.app.res.Ids, so both
     * classes hold equal values.
     */
    public static final int title_center = R.id.title_center;
    public static final int title_left_image = R.id.title_left_image;
    public static final int title_right_image = R.id.title_right_image;
    public static final int wifi_step0_connect_wifi = R.id.wifi_step0_connect_wifi;
    public static final int wifi_step0_next = R.id.wifi_step0_next;
}
