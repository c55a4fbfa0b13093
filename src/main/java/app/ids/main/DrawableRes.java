/*
 * Collects this package's drawable resource ids from its own R, so callers here need no import.
 * Each constant copies the R.drawable id of the same name and is read when DrawableRes is
 * initialised. Names are in plain alphabetical order, which puts entries sharing a prefix side by
 * side.
 */
package app.ids.main;

/**
 * Drawable resource ids under their resource names,
 * resolved through app.ids.main.R.
 */
public final class DrawableRes {
    /**
     * Entries are sorted by their full name, not by any group. So c26_light_loading comes first
     * and l26_light_loading appears much later.
     */
    public static final int c26_light_loading = R.drawable.c26_light_loading;
    /**
     * The common_list_ entries come first among the prefixed names and run through
     * common_list_vto_n.
     */
    public static final int common_list_access_n = R.drawable.common_list_access_n;
    public static final int common_list_alrambox_n = R.drawable.common_list_alrambox_n;
    public static final int common_list_livepreview_n = R.drawable.common_list_livepreview_n;
    public static final int common_list_nvr_n = R.drawable.common_list_nvr_n;
    public static final int common_list_other_n = R.drawable.common_list_other_n;
    public static final int common_list_vto_n = R.drawable.common_list_vto_n;
    public static final int common_nav_more_selector = R.drawable.common_nav_more_selector;
    /**
     * The devicemanager_adddevice_ entries run from here through devicemanager_adddevice_vto_n.
     */
    public static final int devicemanager_adddevice_alarmbox_n = R.drawable.devicemanager_adddevice_alarmbox_n;
    public static final int devicemanager_adddevice_c26_lightup_n = R.drawable.devicemanager_adddevice_c26_lightup_n;
    public static final int devicemanager_adddevice_db11_lightup_n = R.drawable.devicemanager_adddevice_db11_lightup_n;
    public static final int devicemanager_adddevice_db11_n = R.drawable.devicemanager_adddevice_db11_n;
    public static final int devicemanager_adddevice_ds11_lightup_n = R.drawable.devicemanager_adddevice_ds11_lightup_n;
    public static final int devicemanager_adddevice_ds11_n = R.drawable.devicemanager_adddevice_ds11_n;
    public static final int devicemanager_adddevice_generalipc_n = R.drawable.devicemanager_adddevice_generalipc_n;
    public static final int devicemanager_adddevice_generalipc_wired_n = R.drawable.devicemanager_adddevice_generalipc_wired_n;
    public static final int devicemanager_adddevice_generalipc_wireless_n = R.drawable.devicemanager_adddevice_generalipc_wireless_n;
    public static final int devicemanager_adddevice_l26_lightup_n = R.drawable.devicemanager_adddevice_l26_lightup_n;
    /**
     * The power_supply_n_ entries sort inside the adddevice block because their names share that
     * prefix.
     */
    public static final int devicemanager_adddevice_power_supply_n_access = R.drawable.devicemanager_adddevice_power_supply_n_access;
    public static final int devicemanager_adddevice_power_supply_n_alarmcp = R.drawable.devicemanager_adddevice_power_supply_n_alarmcp;
    public static final int devicemanager_adddevice_power_supply_n_alarmstation = R.drawable.devicemanager_adddevice_power_supply_n_alarmstation;
    public static final int devicemanager_adddevice_power_supply_n_vto = R.drawable.devicemanager_adddevice_power_supply_n_vto;
    public static final int devicemanager_adddevice_power_supply_n_wiredipc = R.drawable.devicemanager_adddevice_power_supply_n_wiredipc;
    public static final int devicemanager_adddevice_power_supply_n_xvr = R.drawable.devicemanager_adddevice_power_supply_n_xvr;
    public static final int devicemanager_adddevice_vto_n = R.drawable.devicemanager_adddevice_vto_n;
    /**
     * The devicemanager_manual_choice_ entries run from here through the xvr entry, after all
     * adddevice entries.
     */
    public static final int devicemanager_manual_choice_access_n = R.drawable.devicemanager_manual_choice_access_n;
    public static final int devicemanager_manual_choice_alarm_host_n = R.drawable.devicemanager_manual_choice_alarm_host_n;
    public static final int devicemanager_manual_choice_alarmbox_n = R.drawable.devicemanager_manual_choice_alarmbox_n;
    public static final int devicemanager_manual_choice_c26_n = R.drawable.devicemanager_manual_choice_c26_n;
    public static final int devicemanager_manual_choice_doorbell_n = R.drawable.devicemanager_manual_choice_doorbell_n;
    public static final int devicemanager_manual_choice_ds11_n = R.drawable.devicemanager_manual_choice_ds11_n;
    public static final int devicemanager_manual_choice_ivss_n = R.drawable.devicemanager_manual_choice_ivss_n;
    public static final int devicemanager_manual_choice_l26_n = R.drawable.devicemanager_manual_choice_l26_n;
    public static final int devicemanager_manual_choice_nvr_n = R.drawable.devicemanager_manual_choice_nvr_n;
    public static final int devicemanager_manual_choice_vto_n = R.drawable.devicemanager_manual_choice_vto_n;
    public static final int devicemanager_manual_choice_wifi_camera_n = R.drawable.devicemanager_manual_choice_wifi_camera_n;
    public static final int devicemanager_manual_choice_wired_camera_n = R.drawable.devicemanager_manual_choice_wired_camera_n;
    public static final int devicemanager_manual_choice_xvr_n = R.drawable.devicemanager_manual_choice_xvr_n;
    public static final int l26_light_loading = R.drawable.l26_light_loading;
    /**
     * set_wifidetection_icon_good and set_wifidetection_icon_poor sit apart from
     * wifidetection_icon_notconnect at the end, because they sort under "s".
     */
    public static final int set_wifidetection_icon_good = R.drawable.set_wifidetection_icon_good;
    public static final int set_wifidetection_icon_poor = R.drawable.set_wifidetection_icon_poor;
    /**
     * The two shape_corner_ entries sort between set_ and title_.
     */
    public static final int shape_corner_device_bg_8dp = R.drawable.shape_corner_device_bg_8dp;
    public static final int shape_corner_white_8dp = R.drawable.shape_corner_white_8dp;
    /**
     * The title_ entries come next. title_back_btn_s sorts before title_btn_back because "ba"
     * precedes "bt".
     */
    public static final int title_back_btn_s = R.drawable.title_back_btn_s;
    public static final int title_btn_back = R.drawable.title_btn_back;
    public static final int title_manage_back_btn = R.drawable.title_manage_back_btn;
    public static final int title_save_btn = R.drawable.title_save_btn;
    /**
     * This entry is last because it starts with "w", after all the title_ entries.
     */
    public static final int wifidetection_icon_notconnect = R.drawable.wifidetection_icon_notconnect;
}
