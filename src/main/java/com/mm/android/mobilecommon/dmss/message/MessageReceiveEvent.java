package com.mm.android.mobilecommon.dmss.message;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/**
 * Posted when a push message has been received and stored, so the message lists reload.
 */
public class MessageReceiveEvent extends BaseEvent {

    public static final String MESSAGE_RECEIVE = "message_receive";

    private final Bundle bundle;

    public MessageReceiveEvent(Bundle bundle) {
        super(MESSAGE_RECEIVE);
        this.bundle = bundle;
    }
}
