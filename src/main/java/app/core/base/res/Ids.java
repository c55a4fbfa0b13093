/*
 * View ids for the device settings screens, each copied from the same-named R.id field. The class
 * is final and holds only these static ints. The constants are kept in alphabetical order of their
 * names, so related ids can sit apart. For example, device_function_subscribe comes well before
 * subscribe_switch, and device_function_xvr_protect well before xvr_protect_switch. A removed or
 * renamed id stops this class compiling until its line is changed.
 */
package app.core.base.res;

import com.mm.android.mobilecommon.R;

/**
 * View id resource ids under their resource names,
 * resolved through com.mm.android.mobilecommon.R.
 */
public final class Ids {
    /**
     * device_custom_video_encryption and device_function_encryption (below) are two separate R.id
     * entries with different values.
     */
    public static final int device_custom_video_encryption = R.id.device_custom_video_encryption;
    public static final int device_function_about_ring = R.id.device_function_about_ring;
    public static final int device_function_about_vto = R.id.device_function_about_vto;
    public static final int device_function_alarmbox_sound_set = R.id.device_function_alarmbox_sound_set;
    public static final int device_function_alarmbox_time_set = R.id.device_function_alarmbox_time_set;
    public static final int device_function_area_setting = R.id.device_function_area_setting;
    public static final int device_function_bell_setting = R.id.device_function_bell_setting;
    public static final int device_function_channel_name = R.id.device_function_channel_name;
    /**
     * Ids ending in _value sit next to the id with the same name without the suffix, as with
     * device_function_channel_name; both are separate R.id entries.
     */
    public static final int device_function_channel_name_value = R.id.device_function_channel_name_value;
    /**
     * Eight device_function_cloud_ constants follow, each read from its own R.id field.
     */
    public static final int device_function_cloud_alarm_out = R.id.device_function_cloud_alarm_out;
    public static final int device_function_cloud_gate_setting = R.id.device_function_cloud_gate_setting;
    public static final int device_function_cloud_gate_state = R.id.device_function_cloud_gate_state;
    public static final int device_function_cloud_pir = R.id.device_function_cloud_pir;
    public static final int device_function_cloud_remote_config = R.id.device_function_cloud_remote_config;
    public static final int device_function_cloud_time_zone = R.id.device_function_cloud_time_zone;
    public static final int device_function_cloud_upgrade = R.id.device_function_cloud_upgrade;
    public static final int device_function_cloud_upgrade_value = R.id.device_function_cloud_upgrade_value;
    public static final int device_function_delete = R.id.device_function_delete;
    public static final int device_function_edit = R.id.device_function_edit;
    public static final int device_function_edit_value = R.id.device_function_edit_value;
    public static final int device_function_encryption = R.id.device_function_encryption;
    public static final int device_function_linkage_video = R.id.device_function_linkage_video;
    public static final int device_function_msg_receive = R.id.device_function_msg_receive;
    public static final int device_function_open_door_record = R.id.device_function_open_door_record;
    public static final int device_function_other_parameters = R.id.device_function_other_parameters;
    public static final int device_function_pgm_setting = R.id.device_function_pgm_setting;
    public static final int device_function_searchlight_setting = R.id.device_function_searchlight_setting;
    public static final int device_function_share = R.id.device_function_share;
    public static final int device_function_share_value = R.id.device_function_share_value;
    public static final int device_function_start_preview = R.id.device_function_start_preview;
    public static final int device_function_start_text = R.id.device_function_start_text;
    public static final int device_function_stream_config = R.id.device_function_stream_config;
    public static final int device_function_subscribe = R.id.device_function_subscribe;
    public static final int device_function_subscribe_text = R.id.device_function_subscribe_text;
    public static final int device_function_volume = R.id.device_function_volume;
    public static final int device_function_whitelight_setting = R.id.device_function_whitelight_setting;
    public static final int device_function_wifi_setting = R.id.device_function_wifi_setting;
    public static final int device_function_wifi_setting_value = R.id.device_function_wifi_setting_value;
    public static final int device_function_xvr_protect = R.id.device_function_xvr_protect;
    /**
     * divider1 to divider5 are five numbered ids, each read from its own R.id field; a new divider
     * needs both a resource id and a line here.
     */
    public static final int divider1 = R.id.divider1;
    public static final int divider2 = R.id.divider2;
    public static final int divider3 = R.id.divider3;
    public static final int divider4 = R.id.divider4;
    public static final int divider5 = R.id.divider5;
    public static final int pb_protected_progressbar = R.id.pb_protected_progressbar;
    public static final int rl_special_device_storage = R.id.rl_special_device_storage;
    public static final int subscribe_arrow = R.id.subscribe_arrow;
    public static final int subscribe_switch = R.id.subscribe_switch;
    /**
     * title_center and title_left_image are read from the same R.id fields as in
     * app.core.base.device.ViewIds, so both classes hold equal values.
     */
    public static final int title_center = R.id.title_center;
    public static final int title_left_image = R.id.title_left_image;
    public static final int xvr_protect_switch = R.id.xvr_protect_switch;
}
