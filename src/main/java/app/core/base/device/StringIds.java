/*
 * String ids read by the ring, volume and synchronise screens, each copied from the same-named
 * R.string field. Values match R exactly, and a removed string stops this class compiling.
 */
package app.core.base.device;

import com.mm.android.mobilecommon.R;

/**
 * String resource ids under their resource names,
 * resolved through com.mm.android.mobilecommon.R.
 */
public final class StringIds {
    /**
     * The common_ strings come from the same R.string as the device strings below, so all these
     * ids share one space and never collide.
     */
    public static final int common_cancel = R.string.common_cancel;
    public static final int common_confirm = R.string.common_confirm;
    public static final int common_save = R.string.common_save;
    /**
     * device_force_change_pwd_save and common_save are separate R.string entries, so each resolves
     * to its own id.
     */
    public static final int device_force_change_pwd_save = R.string.device_force_change_pwd_save;
    public static final int device_function_ring_sound_config = R.string.device_function_ring_sound_config;
    public static final int device_function_ring_sound_config_tips = R.string.device_function_ring_sound_config_tips;
    public static final int device_function_volume = R.string.device_function_volume;
    /**
     * The five device_manager_ synchronize strings are each distinct resources and must all exist
     * in R.string.
     */
    public static final int device_manager_confirm_stop_synchronize = R.string.device_manager_confirm_stop_synchronize;
    public static final int device_manager_continue_synchronize = R.string.device_manager_continue_synchronize;
    public static final int device_manager_stop_synchronize = R.string.device_manager_stop_synchronize;
    public static final int device_manager_synchronize_progress = R.string.device_manager_synchronize_progress;
    public static final int device_manager_synchronize_result = R.string.device_manager_synchronize_result;
}
