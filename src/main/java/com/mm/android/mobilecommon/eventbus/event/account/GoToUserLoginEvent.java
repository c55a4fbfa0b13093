package com.mm.android.mobilecommon.eventbus.event.account;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/** Asks the account screens to go back to the user login screen. */
public class GoToUserLoginEvent extends BaseEvent {

    public GoToUserLoginEvent(String code) {
        super(code);
    }
}
