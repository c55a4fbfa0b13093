/*
 * Contract for starting request tasks off the calling thread, one Subscription per task, plus
 * uninit.
 */
package com.mm.android.mobilecommon.thread;

import rx.Observable;
import rx.Subscription;

/**
 * Runs request tasks in the background.
 */
public interface IThread {

    Subscription createThread(Observable.OnSubscribe onSubscribe);

    Subscription createThreadWithThreadPool(Observable.OnSubscribe onSubscribe);

    void uninit();
}
