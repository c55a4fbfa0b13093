package com.mm.android.mobilecommon.eventbus.event.account;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/** Posted when the login screen's login has succeeded and the screen closes. */
public class LoginEvent extends BaseEvent {

    public LoginEvent(String code) {
        super(code);
    }
}
