package com.mm.android.mobilecommon.base.handler;

import android.content.Context;

import com.mm.android.mobilecommon.base.BaseHandler;

/**
 * A BaseHandler bound to the context of the screen or application that made the request.
 */
public abstract class LCBusinessHandler extends BaseHandler {

    protected Context mContext;

    public LCBusinessHandler() {
    }

    public LCBusinessHandler(Context context) {
        this.mContext = context;
    }

    public Context getContext() {
        return mContext;
    }
}
