package app.lib.core.event.common;

import com.mm.android.dahua.utility.LogHelper;

/**
 * Log of the event collection (the events kept and reported by the JJEvent module).
 */
public class EventLog {

    public static void log(String tag, String msg) {
        LogHelper.d(tag, msg, null);
    }

    public static void error(String tag, String msg) {
        LogHelper.e(tag, msg, null);
    }
}
