package com.mm.android.mobilecommon.eventbus.event;

/** Asks the record pages to drop their cached cloud records. */
public class RemoveCloudRecordCacheEvent extends BaseEvent {

    public RemoveCloudRecordCacheEvent(String code) {
        super(code);
    }
}
