package com.mm.android.devicemodule.devicemanager_base.contract;

/**
 * The time zone and summer time screen of a cloud device, as its presenter drives it.
 */
public interface TimeZoneView {
    void showLoading();

    void hideLoading();

    /** A toast of the text, for the Toast length given. */
    void showToast4(String msg, int length);

    /** Closes the screen. */
    void returnToDeviceList();

    void setSummerTimeLayoutVisibility(int visibility);

    void setFromTime(String time);

    void setToTime(String time);

    /** The city and its UTC offset. */
    void setUtcText(String text);

    boolean isSummerTimeSelected();

    void setSummerTimeSelected(boolean selected);
}
