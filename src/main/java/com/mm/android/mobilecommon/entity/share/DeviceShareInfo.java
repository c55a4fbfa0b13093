package com.mm.android.mobilecommon.entity.share;

/**
 * The share state of a device as the platform reports it (no caller reads fields of it yet).
 */
public class DeviceShareInfo {
}
