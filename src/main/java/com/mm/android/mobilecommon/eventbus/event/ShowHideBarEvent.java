package com.mm.android.mobilecommon.eventbus.event;

import org.greenrobot.eventbus.EventBus;

/** Asks the main page to show or hide its bottom bar (device_manager_card_show/hide_action). */
public class ShowHideBarEvent extends BaseEvent {

    public ShowHideBarEvent(String code) {
        super(code);
    }

    public void notifyEvent() {
        EventBus.getDefault().post(this);
    }
}
