package com.mm.android.mobilecommon.eventbus.event.message;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/**
 * Message-page events (edit mode, select all, delete, selection count ...). arg1/arg2 carry two
 * numbers, such as the selected and the total count; the bundle carries anything else.
 */
public class UniMessageEvent extends BaseEvent {
    private int arg1;
    private int arg2;
    private Bundle bundle;
    private Object object;

    public UniMessageEvent(String code) {
        super(code);
    }

    public UniMessageEvent(String code, Bundle bundle) {
        super(code);
        this.bundle = bundle;
    }

    /** An event carrying one object, such as the payload of a new alarm message. */
    public UniMessageEvent(String code, Object object) {
        super(code);
        this.object = object;
    }

    public UniMessageEvent(String code, int arg1, int arg2) {
        super(code);
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    public int getArg1() {
        return arg1;
    }

    public int getArg2() {
        return arg2;
    }

    public Object getObject() {
        return object;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
