/*
 * Maps the ceiling mount to its int value 2. getValue is static and takes the constant itself, so
 * passing null throws NullPointerException.
 */
package com.android.dahua.dhplaycomponent.common;

/**
 * Fisheye mount modes (1 wall, 2 ceiling, 3 floor).
 */
public enum InstallType {
    FISHEYEMOUNT_MODE_CEIL(2);

    private final int value;

    InstallType(int value) {
        this.value = value;
    }

    public static int getValue(InstallType type) {
        return type.value;
    }
}
