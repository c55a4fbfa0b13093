/*
 * Gives the layout ids for the device-adding screens, each read from the mobilecommon R field of
 * the same name.
 */
package lib.device.add.res;

import com.mm.android.mobilecommon.R;

/**
 * Layout resource ids under their resource names,
 * resolved through com.mm.android.mobilecommon.R.
 */
public final class Layouts {
    public static final int bind_by_other_layout = R.layout.bind_by_other_layout;
    public static final int cloud_local_different_phone_layout = R.layout.cloud_local_different_phone_layout;
    public static final int config_guide_pop = R.layout.config_guide_pop;
    /**
     * The error and normal step0 phone layouts are separate resources, each with its own R entry.
     */
    public static final int smartconfig_step0_error_phone = R.layout.smartconfig_step0_error_phone;
    public static final int smartconfig_step0_phone = R.layout.smartconfig_step0_phone;
}
