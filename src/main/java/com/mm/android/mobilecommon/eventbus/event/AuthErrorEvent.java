package com.mm.android.mobilecommon.eventbus.event;

/** Posted when the account's authentication failed (for example the session was taken over). */
public class AuthErrorEvent extends BaseEvent {

    public AuthErrorEvent(String code) {
        super(code);
    }
}
