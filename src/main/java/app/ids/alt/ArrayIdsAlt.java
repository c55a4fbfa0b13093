/*
 * Exposes array identifiers as public static final ints. Each one is copied from the field of the
 * same name in R.array, and R is the type in package app.ids.alt because it is not imported.
 * ArrayIds in app.ids.main declares the same names in the same order but reads its own package's
 * R. So equal names in the two classes need not hold equal values. There is no logic, and a field
 * removed from R.array stops this class compiling.
 */
package app.ids.alt;

public final class ArrayIdsAlt {

    /**
     * answer and answer2 each read their own R.array entry, and question, further down, is a
     * third, separate one.
     */
    public static final int answer = R.array.answer;
    public static final int answer2 = R.array.answer2;

    /**
     * From here on the fields follow alphabetical order by name. permissionNames sorts under p in
     * spite of its camel case.
     */
    public static final int city_list = R.array.city_list;
    public static final int cloud_disk_type = R.array.cloud_disk_type;
    public static final int dcloud_country = R.array.dcloud_country;
    public static final int ddns_country = R.array.ddns_country;
    public static final int hdd_report_disk_location = R.array.hdd_report_disk_location;
    public static final int hdd_report_disk_status = R.array.hdd_report_disk_status;
    public static final int index_menu_items = R.array.index_menu_items;
    public static final int index_menu_items_old = R.array.index_menu_items_old;
    public static final int jazzy_effects = R.array.jazzy_effects;
    public static final int local_cfg_capture_mode = R.array.local_cfg_capture_mode;
    public static final int local_cfg_preplayback_time = R.array.local_cfg_preplayback_time;
    public static final int local_cfg_push_time = R.array.local_cfg_push_time;
    public static final int local_setting_deniose = R.array.local_setting_deniose;

    /**
     * Because the order is alphabetical, names that look related sit apart, such as week_short and
     * play_module_week_short. Search by name rather than by position.
     */
    public static final int lunar_first_of_month = R.array.lunar_first_of_month;
    public static final int lunar_str = R.array.lunar_str;
    public static final int month_string_array = R.array.month_string_array;
    public static final int permissionNames = R.array.permissionNames;
    public static final int play_module_calendar_month = R.array.play_module_calendar_month;
    public static final int play_module_calendar_year = R.array.play_module_calendar_year;
    public static final int play_module_week_short = R.array.play_module_week_short;
    public static final int push_display_type = R.array.push_display_type;
    public static final int push_low_power_type = R.array.push_low_power_type;
    public static final int push_storage_type = R.array.push_storage_type;
    public static final int push_temperature_type = R.array.push_temperature_type;
    public static final int push_type = R.array.push_type;
    public static final int question = R.array.question;
    public static final int remote_chn_bit_rate_type = R.array.remote_chn_bit_rate_type;
    public static final int remote_img_quality = R.array.remote_img_quality;
    public static final int solar_festival = R.array.solar_festival;
    public static final int solar_term = R.array.solar_term;
    public static final int special_festivals = R.array.special_festivals;
    public static final int tradition_festival = R.array.tradition_festival;
    public static final int week = R.array.week;
    public static final int week_all = R.array.week_all;
    public static final int week_short = R.array.week_short;
    public static final int week_string_array = R.array.week_string_array;

    /**
     * year_view_week_string_array is a separate field from week_string_array and reads its own
     * R.array entry.
     */
    public static final int year_view_week_string_array = R.array.year_view_week_string_array;
    public static final int zone_list = R.array.zone_list;



}
