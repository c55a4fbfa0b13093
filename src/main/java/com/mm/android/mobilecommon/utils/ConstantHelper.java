package com.mm.android.mobilecommon.utils;

/**
 * Shared enums whose ordinals travel between the device list screens as int extras.
 */
public class ConstantHelper {

    /** What the device list is opened for; decides which devices and channels it shows. */
    public enum DeviceListDataType {
        preview, playback, playback_only_camera, door, access, alarm
    }

    public enum DeviceListChooseMode {
        single, multiple
    }

    /** How the device list window is shown. */
    public enum DeviceListWindowType {
        playdialog
    }
}
