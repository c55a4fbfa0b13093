package app.res.module.ids;

import com.mm.android.mobilecommon.R;

/**
 * Layout resource ids under their resource names,
 * resolved through com.mm.android.mobilecommon.R.
 */
public final class Layouts {
    public static final int device_module_solar_day_month_year_pop = R.layout.device_module_solar_day_month_year_pop;
    public static final int device_module_solar_system_detail = R.layout.device_module_solar_system_detail;
}
