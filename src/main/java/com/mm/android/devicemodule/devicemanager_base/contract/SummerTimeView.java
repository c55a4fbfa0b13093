package com.mm.android.devicemodule.devicemanager_base.contract;

/**
 * The summer time range screen: its two times ("MM-dd HH:mm") and a toast.
 */
public interface SummerTimeView {
    String getFromTimeText();

    String getToTimeText();

    /** A toast of the text, for the Toast length given. */
    void showToast3(String msg, int length);
}
