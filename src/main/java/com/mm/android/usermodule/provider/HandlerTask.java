package com.mm.android.usermodule.provider;

import android.os.Handler;

/**
 * A request task that starts itself when it is created (see BasePushHandler), under the name the
 * record queries use.
 */
public abstract class HandlerTask extends BasePushHandler {

    public HandlerTask(Handler handler) {
        super(handler);
    }
}
