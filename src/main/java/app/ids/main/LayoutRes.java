/*
 * Maps each layout name to its id by copying the int from app.ids.main.R. That R belongs to this
 * same package and is used without an import, so moving the class to another package either binds
 * every line to a different R or stops it compiling. There is no logic here. Each field is a
 * public static final int set once when the class initializes. A layout deleted or renamed in the
 * resources makes its line fail to compile. Entries run in ASCII order of name, where '_' sorts
 * before letters.
 */
package app.ids.main;

/**
 * Layout resource ids under their resource names,
 * resolved through app.ids.main.R.
 */
public final class LayoutRes {
    /**
     * Field names repeat the resource names exactly. If a layout is renamed, changing only the
     * right side keeps every caller compiling under the old name.
     */
    public static final int activity_wifi_check = R.layout.activity_wifi_check;
    public static final int add_about_bell_layout = R.layout.add_about_bell_layout;
    public static final int add_about_ds_layout = R.layout.add_about_ds_layout;
    public static final int add_device_add_about_bell_item = R.layout.add_device_add_about_bell_item;
    public static final int add_device_add_ring = R.layout.add_device_add_ring;
    public static final int add_device_add_ring_item = R.layout.add_device_add_ring_item;
    public static final int add_device_ring_config = R.layout.add_device_ring_config;
    public static final int add_device_ring_config_item = R.layout.add_device_ring_config_item;
    /**
     * adddevicelayout and the two names after it have no underscore after "add". Because '_' sorts
     * before 'd', they come after every add_ name.
     */
    public static final int adddevicelayout = R.layout.adddevicelayout;
    public static final int adddevicetypescrollitem = R.layout.adddevicetypescrollitem;
    public static final int adddevicetypescrolllayout = R.layout.adddevicetypescrolllayout;
    public static final int cloud_device_import = R.layout.cloud_device_import;
    public static final int config_guide_pop = R.layout.config_guide_pop;
    public static final int device_add_time_zone_phone = R.layout.device_add_time_zone_phone;
    public static final int device_addmode_dailog_fragment = R.layout.device_addmode_dailog_fragment;
    public static final int device_edit_phone = R.layout.device_edit_phone;
    public static final int device_online_item_phone = R.layout.device_online_item_phone;
    public static final int device_settings_choose_timezone_phone = R.layout.device_settings_choose_timezone_phone;
    public static final int device_settings_summer_time_phone = R.layout.device_settings_summer_time_phone;
    public static final int device_settings_timezone_item_phone = R.layout.device_settings_timezone_item_phone;
    /**
     * The device_soft_ap_ layouts sort by the digit after "step", so the step1 entries come first
     * and step7 comes last. softap_step6_edit_ssid_tip_phone sits apart because its prefix
     * differs.
     */
    public static final int device_soft_ap_step1_exception = R.layout.device_soft_ap_step1_exception;
    public static final int device_soft_ap_step1_guide_phone = R.layout.device_soft_ap_step1_guide_phone;
    public static final int device_soft_ap_step2_autowifi_phone = R.layout.device_soft_ap_step2_autowifi_phone;
    public static final int device_soft_ap_step2_manual_wifi_error_phone = R.layout.device_soft_ap_step2_manual_wifi_error_phone;
    public static final int device_soft_ap_step2_manual_wifi_phone = R.layout.device_soft_ap_step2_manual_wifi_phone;
    public static final int device_soft_ap_step2_setwifi_error_phone = R.layout.device_soft_ap_step2_setwifi_error_phone;
    public static final int device_soft_ap_step2_setwifi_phone = R.layout.device_soft_ap_step2_setwifi_phone;
    public static final int device_soft_ap_step3_editinfo_phone = R.layout.device_soft_ap_step3_editinfo_phone;
    public static final int device_soft_ap_step5_show_wifi_list_item_phone = R.layout.device_soft_ap_step5_show_wifi_list_item_phone;
    public static final int device_soft_ap_step7_confirm_net_phone = R.layout.device_soft_ap_step7_confirm_net_phone;
    public static final int fragment_wifi_check_failed = R.layout.fragment_wifi_check_failed;
    public static final int fragment_wifi_check_result = R.layout.fragment_wifi_check_result;
    public static final int fragment_wifi_check_tip = R.layout.fragment_wifi_check_tip;
    /**
     * smartconfig_step1_phone comes before smartconfig_step1_tip_phone. After the shared
     * "smartconfig_step1_", the next characters are 'p' and 't', and 'p' sorts before 't'.
     */
    public static final int smartconfig_step1_phone = R.layout.smartconfig_step1_phone;
    public static final int smartconfig_step1_tip_phone = R.layout.smartconfig_step1_tip_phone;
    public static final int smartconfig_step2_phone = R.layout.smartconfig_step2_phone;
    public static final int smartconfig_step3_phone = R.layout.smartconfig_step3_phone;
    public static final int softap_step6_edit_ssid_tip_phone = R.layout.softap_step6_edit_ssid_tip_phone;
    /**
     * If R's fields are not compile-time constants, these ids are read at class initialization and
     * cannot serve as switch case labels. If they are constants, the compiler copies their values
     * into callers.
     */
    public static final int wired_step1_power_tip = R.layout.wired_step1_power_tip;
    public static final int wired_step2_error = R.layout.wired_step2_error;
    public static final int wired_step2_same_net_tip = R.layout.wired_step2_same_net_tip;
}
