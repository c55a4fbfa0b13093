/*
 * Groups fixed int identifiers under array-style names such as week_short and month_string_array,
 * for callers to reference as ArrayRes.name.
 */
package app.res.anim;

/**
 * As with AnimRes, these compile-time constants are inlined into callers, so a changed value
 * reaches a caller only when that caller is recompiled.
 */
public final class ArrayRes {
    /**
     * Names run alphabetically and values ascend with no repeats. Several numbers are skipped, as
     * at the blank lines, so ids can't be derived from one another by an offset.
     */
    public static final int answer = 0x7f030002;
    public static final int answer2 = 0x7f030003;
    public static final int city_list = 0x7f030006;
    public static final int cloud_disk_type = 0x7f030007;
    public static final int dcloud_country = 0x7f030008;
    public static final int ddns_country = 0x7f030009;

    public static final int hdd_report_disk_location = 0x7f03000d;
    public static final int hdd_report_disk_status = 0x7f03000e;
    public static final int index_menu_items = 0x7f03000f;
    public static final int index_menu_items_old = 0x7f030010;
    public static final int jazzy_effects = 0x7f030011;
    public static final int local_cfg_capture_mode = 0x7f030012;
    public static final int local_cfg_preplayback_time = 0x7f030013;
    public static final int local_cfg_push_time = 0x7f030014;
    public static final int local_setting_deniose = 0x7f030015;
    public static final int lunar_first_of_month = 0x7f030016;
    public static final int lunar_str = 0x7f030017;

    public static final int month_string_array = 0x7f030019;

    public static final int permissionNames = 0x7f03001a;
    public static final int play_module_calendar_month = 0x7f03001c;
    public static final int play_module_calendar_year = 0x7f03001d;
    public static final int play_module_week_short = 0x7f03001e;
    public static final int push_display_type = 0x7f030020;
    public static final int push_low_power_type = 0x7f030021;
    public static final int push_storage_type = 0x7f030023;
    public static final int push_temperature_type = 0x7f030024;
    public static final int push_type = 0x7f030025;
    public static final int question = 0x7f030026;
    public static final int remote_chn_bit_rate_type = 0x7f030028;
    public static final int remote_img_quality = 0x7f030029;
    public static final int solar_festival = 0x7f03002a;
    public static final int solar_term = 0x7f03002b;
    public static final int special_festivals = 0x7f03002c;
    public static final int tradition_festival = 0x7f03002d;

    public static final int week = 0x7f03002f;
    public static final int week_all = 0x7f030030;

    public static final int week_short = 0x7f030032;
    public static final int week_string_array = 0x7f030033;
    public static final int year_view_week_string_array = 0x7f030034;
    public static final int zone_list = 0x7f030035;
}
