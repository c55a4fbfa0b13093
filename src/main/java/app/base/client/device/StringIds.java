package app.base.client.device;

import app.ids.alt.StringRes;

import com.mm.android.mobilecommon.R;

/**
 * String resource ids under their resource names: those of app.ids.alt.StringRes and one more.
 */
public final class StringIds extends StringRes {
    public static final int remote_type_alarmbox_alarm_in = R.string.remote_type_alarmbox_alarm_in;
}
