package com.mm.android.mobilecommon.eventbus.event.account;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/** Posted after a third-party account was bound. */
public class ThirdBindEvent extends BaseEvent {

    public ThirdBindEvent(String code) {
        super(code);
    }
}
