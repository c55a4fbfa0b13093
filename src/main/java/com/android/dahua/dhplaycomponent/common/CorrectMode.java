package com.android.dahua.dhplaycomponent.common;

/**
 * Fisheye correction (dewarp) modes, passed on as their int value.
 */
public enum CorrectMode {
    FISHEYECALIBRATE_MODE_PHONE(1),
    FISHEYECALIBRATE_MODE_ORIGINAL_PLUS_THREE_EPTZ_REGION(2);

    private final int value;

    CorrectMode(int value) {
        this.value = value;
    }

    public static int getValue(CorrectMode mode) {
        return mode.value;
    }
}
