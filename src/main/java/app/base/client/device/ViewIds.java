package app.base.client.device;

import com.mm.android.mobilecommon.R;

/**
 * View id resource ids under their resource names,
 * resolved through com.mm.android.mobilecommon.R.
 */
public final class ViewIds {
    public static final int alarm_alarmout = R.id.alarm_alarmout;
    public static final int alarm_alarmout_channel = R.id.alarm_alarmout_channel;
    public static final int alarm_alarmout_channel_layout = R.id.alarm_alarmout_channel_layout;
    public static final int alarm_alarmout_delay = R.id.alarm_alarmout_delay;
    public static final int alarm_alarmout_delay_layout = R.id.alarm_alarmout_delay_layout;
    public static final int alarm_alarmout_layout = R.id.alarm_alarmout_layout;
    public static final int alarm_alarmout_snap = R.id.alarm_alarmout_snap;
    public static final int alarm_alarmout_snap_channel_choose_layout = R.id.alarm_alarmout_snap_channel_choose_layout;
    public static final int alarm_alarmout_snap_layout = R.id.alarm_alarmout_snap_layout;
    public static final int alarm_channel = R.id.alarm_channel;
    public static final int alarm_channel_layout = R.id.alarm_channel_layout;
    public static final int alarm_dejitter = R.id.alarm_dejitter;
    public static final int alarm_dejitter_layout = R.id.alarm_dejitter_layout;
    public static final int alarm_detail = R.id.alarm_detail;
    public static final int alarm_detail_layout = R.id.alarm_detail_layout;
    public static final int alarm_detail_parent = R.id.alarm_detail_parent;
    public static final int alarm_detect = R.id.alarm_detect;
    public static final int alarm_detect_layout = R.id.alarm_detect_layout;
    public static final int alarm_flash_light = R.id.alarm_flash_light;
    public static final int alarm_flashlight_delay = R.id.alarm_flashlight_delay;
    public static final int alarm_flashlight_delay_layout = R.id.alarm_flashlight_delay_layout;
    public static final int alarm_flashlight_layout = R.id.alarm_flashlight_layout;
    public static final int alarm_in = R.id.alarm_in;
    public static final int alarm_in_layout = R.id.alarm_in_layout;
    public static final int alarm_record = R.id.alarm_record;
    public static final int alarm_record_channel = R.id.alarm_record_channel;
    public static final int alarm_record_channel_layout = R.id.alarm_record_channel_layout;
    public static final int alarm_record_delay = R.id.alarm_record_delay;
    public static final int alarm_record_delay_layout = R.id.alarm_record_delay_layout;
    public static final int alarm_record_layout = R.id.alarm_record_layout;
    public static final int alarm_sensor = R.id.alarm_sensor;
    public static final int alarm_sensor_layout = R.id.alarm_sensor_layout;
    public static final int alarm_startup = R.id.alarm_startup;
    public static final int alarm_startup_layout = R.id.alarm_startup_layout;
    public static final int snap_channel = R.id.snap_channel;
    public static final int title_center = R.id.title_center;
    public static final int title_left_image = R.id.title_left_image;
    public static final int title_right_text = R.id.title_right_text;
}
