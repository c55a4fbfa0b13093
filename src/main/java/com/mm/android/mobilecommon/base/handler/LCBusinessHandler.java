package com.mm.android.mobilecommon.base.handler;

import android.content.Context;

import com.mm.android.mobilecommon.base.BaseHandler;

/**
 * A BaseHandler made by a screen or the application for a request; the context is not kept.
 */
public abstract class LCBusinessHandler extends BaseHandler {

    public LCBusinessHandler() {
    }

    public LCBusinessHandler(Context context) {
    }
}
