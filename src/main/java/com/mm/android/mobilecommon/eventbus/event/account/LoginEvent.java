package com.mm.android.mobilecommon.eventbus.event.account;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/** Posted when the user starts a login. */
public class LoginEvent extends BaseEvent {

    public LoginEvent(String code) {
        super(code);
    }
}
