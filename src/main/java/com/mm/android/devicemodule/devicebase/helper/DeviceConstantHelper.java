package com.mm.android.devicemodule.devicebase.helper;

/**
 * Constants of the device module: the device list filters and the summer time modes.
 */
public class DeviceConstantHelper {

    /**
     * Which devices a list shows. local_* are devices stored on the phone, cloud_* those of the
     * logged-in cloud account; the all_* and mixed values join several of them.
     */
    public enum DeviceType {
        all,
        all_common,
        all_door,
        all_only_door,
        all_alarm,
        common_with_door,
        cloud,
        cloud_common,
        cloud_door,
        cloud_only_door,
        local_common,
        local_door,
        local_alarmbox,
        local_wired_alarm,
        local_door_access
    }

    /** How a device's summer time is given: off, by dates, or by week days. */
    public enum SummerTimeMode {
        none,
        day,
        week
    }
}
