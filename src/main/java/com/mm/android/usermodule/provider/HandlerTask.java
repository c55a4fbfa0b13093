package com.mm.android.usermodule.provider;

import android.os.Handler;

import com.mm.android.mobilecommon.exception.BusinessException;

/**
 * A request task that starts itself on the module's BackgroundExecutor when it is created.
 * execute posts its own reply; a BusinessException is posted as what 2 with the code in arg1 and
 * the exception in obj.
 */
public abstract class HandlerTask implements Runnable {
    private final Handler handler;

    public HandlerTask(Handler handler) {
        this.handler = handler;
        BackgroundExecutor.submit(this);
    }

    public abstract void execute() throws BusinessException;

    @Override
    public void run() {
        try {
            execute();
        } catch (BusinessException e) {
            if (handler != null) {
                handler.obtainMessage(2, e.errorCode, 0, e).sendToTarget();
            }
        }
    }
}
