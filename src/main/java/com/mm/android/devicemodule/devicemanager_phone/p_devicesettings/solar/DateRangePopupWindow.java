package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.solar;

import android.widget.PopupWindow;

/**
 * The day / month / year picker popup of the solar statistics page.
 */
public class DateRangePopupWindow extends PopupWindow {
    public DateRangePopupWindow(int width, int height) {
        super(width, height);
    }
}
