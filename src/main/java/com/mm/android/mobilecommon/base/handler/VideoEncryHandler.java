package com.mm.android.mobilecommon.base.handler;

import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Handler of a request with a visible start and end: onStart runs when the request starts,
 * handleBusinessFinally gets the reply and onCompleted runs after it.
 */
public abstract class VideoEncryHandler<T> extends DHBaseHandler {

    public VideoEncryHandler(WeakReference<T> viewRef) {
        super(viewRef);
    }

    @Override
    protected void handleBussiness(Message msg) {
        handleBusinessFinally(msg);
        onCompleted();
    }

    protected abstract void handleBusinessFinally(Message msg);

    protected void onCompleted() {
    }
}
