/*
 * Process-wide slots for one error listener and one finish listener, held in public static fields.
 * Setting a slot replaces the previous listener and clearing it stores null, so any code reading
 * these fields has to check for null before calling.
 */
package com.mm.android.playmodule.playback;

public class PlaybackListeners {
    public static ErrorListener errorListener;
    public static FinishListener finishListener;

    public static void setErrorListener(ErrorListener errorListener) {
        PlaybackListeners.errorListener = errorListener;
    }

    public static void clearErrorListener() {
        PlaybackListeners.errorListener = null;
    }

    public static void setFinishListener(FinishListener finishListener) {
        PlaybackListeners.finishListener = finishListener;
    }

    public static void clearFinishListener() {
        PlaybackListeners.finishListener = null;
    }

    public interface ErrorListener {
        void onError(int error, String extra);
    }

    public interface FinishListener {
        void onFinish();
    }
}
