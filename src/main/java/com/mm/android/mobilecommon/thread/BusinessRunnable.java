package com.mm.android.mobilecommon.thread;

import android.os.Handler;

import com.mm.android.mobilecommon.base.ThreadPool;
import com.mm.android.mobilecommon.exception.BusinessException;

/**
 * A request task that starts itself on the shared ThreadPool when it is created. doBusiness posts
 * its own success reply; a BusinessException is posted as what 2 with the code in arg1 and the
 * exception in obj.
 */
public abstract class BusinessRunnable implements Runnable {

    private final Handler mHandler;

    public BusinessRunnable(Handler handler) {
        this.mHandler = handler;
        ThreadPool.submit(this);
    }

    public abstract void doBusiness() throws BusinessException;

    @Override
    public void run() {
        try {
            doBusiness();
        } catch (BusinessException e) {
            if (mHandler != null) {
                mHandler.obtainMessage(2, e.errorCode, 0, e).sendToTarget();
            }
        }
    }
}
