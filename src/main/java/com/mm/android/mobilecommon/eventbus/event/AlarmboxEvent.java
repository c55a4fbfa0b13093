package com.mm.android.mobilecommon.eventbus.event;

/** Posted after an alarm box was added, changed or removed. */
public class AlarmboxEvent extends BaseEvent {

    public AlarmboxEvent(String code) {
        super(code);
    }
}
