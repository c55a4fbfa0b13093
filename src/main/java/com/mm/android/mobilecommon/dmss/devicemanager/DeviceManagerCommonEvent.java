package com.mm.android.mobilecommon.dmss.devicemanager;

import android.os.Bundle;

import app.events.BundleEvent;

/**
 * Notice among the device-manager screens (device added, deleted, renamed ...), told apart by its
 * code; extra data travels in the bundle (a BundleEvent).
 */
public class DeviceManagerCommonEvent extends BundleEvent {

    public DeviceManagerCommonEvent(String code) {
        super(code);
    }

    public DeviceManagerCommonEvent(String code, Bundle bundle) {
        super(code, bundle);
    }
}
