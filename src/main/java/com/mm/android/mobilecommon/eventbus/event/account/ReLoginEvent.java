package com.mm.android.mobilecommon.eventbus.event.account;

import android.os.Bundle;

import app.events.BundleEvent;

/**
 * Asks the main page to log the account in again (code "0"), with options in the bundle (a
 * BundleEvent).
 */
public class ReLoginEvent extends BundleEvent {

    public ReLoginEvent(String code, Bundle bundle) {
        super(code, bundle);
    }
}
