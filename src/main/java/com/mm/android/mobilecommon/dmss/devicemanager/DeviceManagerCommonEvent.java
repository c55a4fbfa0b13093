package com.mm.android.mobilecommon.dmss.devicemanager;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Notice among the device-manager screens (device added, deleted, renamed ...), told apart by its
 * code; extra data travels in the bundle.
 */
public class DeviceManagerCommonEvent extends BaseEvent {

    private Bundle bundle;

    public DeviceManagerCommonEvent(String code) {
        super(code);
    }

    public DeviceManagerCommonEvent(String code, Bundle bundle) {
        super(code);
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }

    /** Posts this event on the default bus. */
    public void notifyEvent() {
        EventBus.getDefault().post(this);
    }
}
