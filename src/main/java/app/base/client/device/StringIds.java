package app.base.client.device;

import com.mm.android.mobilecommon.R;

/**
 * String resource ids under their resource names,
 * resolved through com.mm.android.mobilecommon.R.
 */
public final class StringIds {
    public static final int common_confirm = R.string.common_confirm;
    public static final int common_msg_connect_timeout = R.string.common_msg_connect_timeout;
    public static final int common_msg_get_cfg_failed = R.string.common_msg_get_cfg_failed;
    public static final int common_msg_save_cfg_failed = R.string.common_msg_save_cfg_failed;
    public static final int common_msg_save_cfg_success = R.string.common_msg_save_cfg_success;
    public static final int common_msg_wait = R.string.common_msg_wait;
    public static final int common_save = R.string.common_save;
    public static final int dev_state_disconnected = R.string.dev_state_disconnected;
    public static final int fun_alarm_out = R.string.fun_alarm_out;
    public static final int remote_alarm_in = R.string.remote_alarm_in;
    public static final int remote_dejitter = R.string.remote_dejitter;
    public static final int remote_delay = R.string.remote_delay;
    public static final int remote_second = R.string.remote_second;
    public static final int remote_type_alarmbox_alarm_in = R.string.remote_type_alarmbox_alarm_in;
}
