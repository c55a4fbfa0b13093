package com.mm.android.mobilecommon.eventbus.event;

/** Posted after the account logged out. */
public class LogoutSuccessEvent extends BaseEvent {

    public LogoutSuccessEvent(String code) {
        super(code);
    }
}
