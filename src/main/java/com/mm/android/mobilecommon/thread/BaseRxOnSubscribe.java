package com.mm.android.mobilecommon.thread;

import android.os.Handler;

import com.mm.android.mobilecommon.base.BaseHandler;
import com.mm.android.mobilecommon.exception.BusinessException;

import rx.Observable;
import rx.Subscriber;

/**
 * A request task: doTask runs in the background and posts its own success reply to the handler.
 * A BusinessException thrown by doTask is posted as what 2 with the error code in arg1 and the
 * exception in obj; any other exception the same way with code 1.
 */
public abstract class BaseRxOnSubscribe implements Observable.OnSubscribe<Object> {

    private Handler mHandler;

    public BaseRxOnSubscribe(Handler handler) {
        this.mHandler = handler;
    }

    public abstract void doTask() throws BusinessException;

    public Handler getHander() {
        return mHandler;
    }

    /**
     * Tells a BaseHandler on its own thread that its request starts.
     */
    void notifyStart() {
        final Handler handler = mHandler;
        if (handler instanceof BaseHandler) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ((BaseHandler) handler).onStart();
                }
            });
        }
    }

    @Override
    public void call(Subscriber<? super Object> subscriber) {
        try {
            doTask();
        } catch (BusinessException e) {
            sendError(e);
        } catch (RuntimeException e) {
            sendError(new BusinessException(1));
        }
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.onCompleted();
        }
    }

    private void sendError(BusinessException e) {
        Handler handler = mHandler;
        if (handler != null) {
            handler.obtainMessage(2, e.errorCode, 0, e).sendToTarget();
        }
    }
}
