package com.android.dahua.dhplaycomponent.common;

/**
 * Stream kinds as cameras store them (1 is the main stream).
 */
public enum StreamType {
    eMain(1);

    private final int value;

    StreamType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
