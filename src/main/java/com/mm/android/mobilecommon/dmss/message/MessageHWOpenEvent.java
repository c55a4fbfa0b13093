package com.mm.android.mobilecommon.dmss.message;

import android.content.Intent;
import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/**
 * Posted when a tapped push notification should open its message: the main screen handles the
 * intent.
 */
public class MessageHWOpenEvent extends BaseEvent {

    public static final String MESSAGE_OPEN = "message_hw_open";

    private final Bundle bundle;
    private final Intent intent;

    public MessageHWOpenEvent(Bundle bundle, Intent intent) {
        super(MESSAGE_OPEN);
        this.bundle = bundle;
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}
