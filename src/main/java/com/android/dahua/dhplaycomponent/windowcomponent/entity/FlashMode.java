package com.android.dahua.dhplaycomponent.windowcomponent.entity;

/**
 * How a window's toolbar button shows its active state: lit (Normal) or blinking (Shining).
 */
public enum FlashMode {
    Normal,
    Shining
}
