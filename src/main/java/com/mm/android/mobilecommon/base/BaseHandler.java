package com.mm.android.mobilecommon.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Main-thread handler for the replies of background requests. A reply has what 1 on success and
 * what 2 on failure, with the error code in arg1 and the BusinessException in obj. A failure with
 * the authentication code first goes to authError. After cancle nothing more is delivered.
 */
public abstract class BaseHandler extends Handler {

    /** Error code of a request refused for a missing or expired login. */
    public static final int AUTH_ERROR_CODE = 3;

    private volatile boolean isCanceled;

    public BaseHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        if (isCanceled) {
            return;
        }
        if (msg.what == 2 && msg.arg1 == AUTH_ERROR_CODE) {
            authError(msg);
        }
        handleBusiness(msg);
    }

    public abstract void handleBusiness(Message msg);

    /**
     * Called before handleBusiness for a failure with the authentication code.
     */
    public void authError(Message msg) {
    }

    /**
     * Called on the main thread when the request this handler waits for is started.
     */
    public void onStart() {
    }

    public void cancle() {
        isCanceled = true;
    }

    public boolean isCanceled() {
        return isCanceled;
    }
}
