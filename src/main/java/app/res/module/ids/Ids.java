/*
 * Gives view ids, most with the solar_ prefix plus three title_ ids, a home outside R: each field
 * holds the same int as the R.id entry of the same name, read through
 * com.mm.android.mobilecommon.R. The class has no methods and no state beyond these constants, so
 * callers use them exactly as they would use R.id. Each line compiles only while R.id has a field
 * of that name, so renaming a view id breaks this class until the matching line is changed.
 */
package app.res.module.ids;

import com.mm.android.mobilecommon.R;

/**
 * View id resource ids under their resource names,
 * resolved through com.mm.android.mobilecommon.R.
 */
public final class Ids {
    public static final int scrollview = R.id.scrollview;
    /**
     * Fields from here down to solar_zljfdl keep their resource names unchanged, short ones
     * included, so a search for a name finds both the layout XML and this line.
     */
    public static final int solar_battery = R.id.solar_battery;
    public static final int solar_battery_plant = R.id.solar_battery_plant;
    public static final int solar_charge_status = R.id.solar_charge_status;
    public static final int solar_dqfdgl = R.id.solar_dqfdgl;
    public static final int solar_fdl_linechart_view = R.id.solar_fdl_linechart_view;
    public static final int solar_fz_dl_value = R.id.solar_fz_dl_value;
    public static final int solar_fz_dy_value = R.id.solar_fz_dy_value;
    public static final int solar_fz_gl_value = R.id.solar_fz_gl_value;
    public static final int solar_fz_gzzt_value = R.id.solar_fz_gzzt_value;
    public static final int solar_id = R.id.solar_id;
    public static final int solar_jrzfdl = R.id.solar_jrzfdl;
    public static final int solar_kzq_gzzt_value = R.id.solar_kzq_gzzt_value;
    public static final int solar_kzq_wd_value = R.id.solar_kzq_wd_value;
    public static final int solar_refresh_layout = R.id.solar_refresh_layout;
    public static final int solar_rt = R.id.solar_rt;
    public static final int solar_rt_btn = R.id.solar_rt_btn;
    public static final int solar_st_btn = R.id.solar_st_btn;
    public static final int solar_st_fdl_title = R.id.solar_st_fdl_title;
    public static final int solar_st_ydl_title = R.id.solar_st_ydl_title;
    /**
     * These are view ids; Strings has fields of the same names that hold R.string values, so
     * mixing the two classes gives a different int and a lookup of the wrong kind of resource.
     */
    public static final int solar_this_month = R.id.solar_this_month;
    public static final int solar_this_year = R.id.solar_this_year;
    public static final int solar_tj = R.id.solar_tj;
    public static final int solar_tj_nyr = R.id.solar_tj_nyr;
    public static final int solar_tj_ryn_pop_window = R.id.solar_tj_ryn_pop_window;
    public static final int solar_tj_ryn_text = R.id.solar_tj_ryn_text;
    public static final int solar_tody = R.id.solar_tody;
    public static final int solar_tyn_dl_value = R.id.solar_tyn_dl_value;
    public static final int solar_tyn_dy_value = R.id.solar_tyn_dy_value;
    public static final int solar_tyn_gzzt_value = R.id.solar_tyn_gzzt_value;
    public static final int solar_xdc_dl_value = R.id.solar_xdc_dl_value;
    public static final int solar_xdc_drzddy_value = R.id.solar_xdc_drzddy_value;
    public static final int solar_xdc_drzgdy_value = R.id.solar_xdc_drzgdy_value;
    public static final int solar_xdc_dy_value = R.id.solar_xdc_dy_value;
    public static final int solar_xdc_xdcgzzt_value = R.id.solar_xdc_xdcgzzt_value;
    public static final int solar_xdc_zdcddl_value = R.id.solar_xdc_zdcddl_value;
    public static final int solar_ydl_linechart_view = R.id.solar_ydl_linechart_view;
    public static final int solar_zljfdl = R.id.solar_zljfdl;
    /**
     * The title_ ids resolve through the same R as the solar_ ones, so the resources that define
     * them must be part of that R for this class to compile.
     */
    public static final int title_center = R.id.title_center;
    public static final int title_left_image = R.id.title_left_image;
    public static final int title_right_image = R.id.title_right_image;
}
