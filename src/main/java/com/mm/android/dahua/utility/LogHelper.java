package com.mm.android.dahua.utility;

import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The app's log. Lines go to android.util.Log while their level is on (setLogMode); lines of the
 * tags in the filter list are also appended to log.txt under the save path, once one is set.
 * The third argument of d/i/e says where a line comes from: a Throwable (its stack is logged)
 * or a StackTraceElement (its place is put before the message); null for neither.
 */
public class LogHelper {
    private static boolean debugOn = true;
    private static boolean infoOn = true;
    private static boolean errorOn = true;
    private static String savePath;
    private static final List<String> filterTags = new ArrayList<>();

    public static void setLogMode(boolean debug, boolean info, boolean error) {
        debugOn = debug;
        infoOn = info;
        errorOn = error;
    }

    public static void setLogSavePath(String path) {
        savePath = path;
    }

    public static synchronized void setFilterTagList(List<String> tags) {
        filterTags.clear();
        if (tags != null) {
            filterTags.addAll(tags);
        }
    }

    public static void d(String tag, String msg, Object where) {
        if (debugOn) {
            write(Log.DEBUG, tag, msg, where);
        }
    }

    public static void i(String tag, String msg, Object where) {
        if (infoOn) {
            write(Log.INFO, tag, msg, where);
        }
    }

    public static void e(String tag, String msg, Object where) {
        if (errorOn) {
            write(Log.ERROR, tag, msg, where);
        }
    }

    private static void write(int level, String tag, String msg, Object where) {
        String text = msg;
        if (where instanceof StackTraceElement) {
            StackTraceElement place = (StackTraceElement) where;
            text = "(" + place.getFileName() + ":" + place.getLineNumber() + ") " + msg;
        } else if (where instanceof Throwable) {
            text = msg + '\n' + Log.getStackTraceString((Throwable) where);
        }
        Log.println(level, tag, String.valueOf(text));
        saveToFile(tag, text);
    }

    private static synchronized void saveToFile(String tag, String text) {
        if (savePath == null || !filterTags.contains(tag)) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        try (FileWriter writer = new FileWriter(savePath + "log.txt", true)) {
            writer.write(time + " " + tag + ": " + text + "\n");
        } catch (IOException e) {
            Log.w("LogHelper", "log file not written: " + e.getMessage());
        }
    }
}
