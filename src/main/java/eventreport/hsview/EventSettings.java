package eventreport.hsview;

/**
 * Settings of the event collection, read by the report tasks.
 */
public class EventSettings {
    /** Reporting on; off while the user has opted out or the app runs offline. */
    public static boolean enabled = true;
    public static boolean logEnabled = false;
    /** Stored events are sent once this many are waiting (at once in debug mode). */
    public static int maxCacheCount = 20;
    /** Stored events older than this (ms) are dropped by EventReport.flush. */
    public static long keepTime = 7L * 24 * 60 * 60 * 1000;
    public static boolean debugMode = false;
    public static long debugModeStartTime = 0;
    /** How long (ms) a debug mode that the user switched on stays on. */
    public static long debugModeDuration = 30L * 60 * 1000;
}
