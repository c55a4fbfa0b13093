/*
 * Gives the shared module's string resource ids a home in this package. Each constant copies the
 * R.string id of the same name and is read once, when Strings is initialised. The class is final
 * and holds no other state.
 */
package app.core.base.res;

import com.mm.android.mobilecommon.R;

/**
 * String resource ids under their resource names,
 * resolved through com.mm.android.mobilecommon.R.
 */
public final class Strings {
    /**
     * Fields are kept in alphabetical order of resource name, so a new id goes in its sorted
     * place.
     */
    public static final int common_button_open = R.string.common_button_open;
    public static final int common_msg_get_cfg_failed = R.string.common_msg_get_cfg_failed;
    public static final int common_msg_no_permission = R.string.common_msg_no_permission;
    public static final int deposit_has_deposit = R.string.deposit_has_deposit;
    public static final int dev_sdcard_get_faile = R.string.dev_sdcard_get_faile;
    public static final int device_function_share_has_share = R.string.device_function_share_has_share;
    public static final int device_function_upgrade_has_new = R.string.device_function_upgrade_has_new;
    public static final int device_function_upgrade_no_new = R.string.device_function_upgrade_no_new;
    public static final int remote_alarm_out = R.string.remote_alarm_out;
    public static final int remote_no_alarm_out = R.string.remote_no_alarm_out;
    public static final int text_no_storage = R.string.text_no_storage;
}
