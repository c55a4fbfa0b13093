package com.mm.android.mobilecommon.eventbus.event.account;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/**
 * The authorization code returned by the WeChat sign-in; the code is the event's code.
 */
public class WeiXinAuthResultEvent extends BaseEvent {

    public WeiXinAuthResultEvent(String code) {
        super(code);
    }
}
