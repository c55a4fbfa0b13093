package com.mm.android.mobilecommon.eventbus.event;

import android.os.Bundle;

/**
 * Posted when a login finished elsewhere and the main page should take it over; the bundle holds
 * what the login produced (for example "serviceAddressInfo").
 */
public class GoLoginSuccessEvent extends BaseEvent {
    private Bundle mBundle;

    public GoLoginSuccessEvent(Bundle bundle) {
        super("go_login_success");
        this.mBundle = bundle;
    }

    public Bundle getmBundle() {
        return mBundle;
    }
}
