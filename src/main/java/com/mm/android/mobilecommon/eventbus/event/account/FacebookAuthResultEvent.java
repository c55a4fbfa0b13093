package com.mm.android.mobilecommon.eventbus.event.account;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/**
 * The result of a Facebook sign-in: the action that asked for it ("facebook_login",
 * "facebook_unbind", ...) and the returned code (token).
 */
public class FacebookAuthResultEvent extends BaseEvent {
    private String action;

    public FacebookAuthResultEvent(String action, String code) {
        super(code);
        this.action = action;
    }

    public String getAction() {
        return action;
    }
}
