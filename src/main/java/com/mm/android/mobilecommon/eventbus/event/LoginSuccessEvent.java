package com.mm.android.mobilecommon.eventbus.event;

/** Posted after the account logged in. */
public class LoginSuccessEvent extends BaseEvent {

    public LoginSuccessEvent(String code) {
        super(code);
    }
}
