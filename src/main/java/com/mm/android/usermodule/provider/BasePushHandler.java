/*
 * Runs a background job and turns its failures into handler messages whose what is 2. Creating an
 * instance schedules it at once, and run calls the subclass's execute; a normal return sends
 * nothing from here. The handler is held weakly, so if it has been collected when a failure
 * occurs, the failure is dropped.
 */
package com.mm.android.usermodule.provider;

import android.os.Handler;
import android.text.TextUtils;

import com.mm.android.mobilecommon.exception.BusinessException;

import java.lang.ref.WeakReference;

/**
 * Task that submits itself to {@link BackgroundExecutor} when created and reports
 * failures of {@link #execute()} to the handler as message 2.
 */
public abstract class BasePushHandler implements Runnable {

    private WeakReference<Handler> handlerRef;

    public BasePushHandler(Handler handler) {
        handlerRef = new WeakReference<>(handler);
        BackgroundExecutor.submit(this);
    }

    public Handler getHandler() {
        return handlerRef.get();
    }

    @Override
    public void run() {
        try {
            execute();
        } catch (BusinessException e) {
            Handler handler = getHandler();
            if (handler != null) {
                if (!TextUtils.isEmpty(e.errorDescription)) {
                    // arg1 carries errorCode, arg2 expandCode, and obj the description only when
                    // it is non-empty.
                    handler.obtainMessage(2, e.errorCode, e.expandCode, e.errorDescription).sendToTarget();
                } else {
                    handler.obtainMessage(2, e.errorCode, e.expandCode).sendToTarget();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Handler handler = getHandler();
            if (handler != null) {
                // Errors other than BusinessException are reported with both args set to 1.
                handler.obtainMessage(2, 1, 1).sendToTarget();
            }
        }
    }

    public abstract void execute() throws BusinessException;
}
