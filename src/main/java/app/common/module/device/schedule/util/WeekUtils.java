package app.common.module.device.schedule.util;

import android.content.Context;

import com.mm.android.mobilecommon.R;

/**
 * The days of a detection or light schedule, by position 0 (Sunday) to 6 (Saturday): the key
 * under which a day's periods are kept and the day's shown name.
 */
public class WeekUtils {
    private static final String[] KEYS = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
    private static final int[] NAMES = {R.string.message_headdate_sunday, R.string.message_headdate_monday,
            R.string.message_headdate_tuesday, R.string.message_headdate_wednesday, R.string.message_headdate_thursday,
            R.string.message_headdate_friday, R.string.message_headdate_saturday};

    /** The key of the day at position 0..6 ("Sunday" to "Saturday"). */
    public static String getWeekKey(int position) {
        return KEYS[position];
    }

    /** The same key as getWeekKey, for a day chosen by its index. */
    public static String getDayKey(int day) {
        return getWeekKey(day);
    }

    /** The day's name in the phone's language. */
    public static String getWeekName(Context context, int position) {
        return context.getString(NAMES[position]);
    }
}
