package lib.common.app.res;

import com.mm.android.mobilecommon.R;

/**
 * Layout resource ids under their resource names,
 * resolved through com.mm.android.mobilecommon.R.
 */
public final class Layouts {
    public static final int device_module_area_config = R.layout.device_module_area_config;
}
