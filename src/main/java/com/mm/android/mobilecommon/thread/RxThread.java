/*
 * For the two IThread methods, start wraps each task in an empty Subscriber that serves only as
 * its cancel handle and records it. It then lets a BaseRxOnSubscribe post its start notice and
 * hands a Runnable to the chosen executor. The typed overload instead builds an Rx chain that runs
 * on the ThreadPool and delivers values on the main thread. Every handle goes into one locked list
 * that uninit empties.
 */
package com.mm.android.mobilecommon.thread;

import com.mm.android.mobilecommon.base.ThreadPool;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Runs each task on a background thread, keeping its subscription until uninit, which
 * unsubscribes everything still held. createThread uses this object's own workers,
 * createThreadWithThreadPool the app's shared ThreadPool.
 */
public class RxThread implements IThread {

    /**
     * Static, so every RxThread shares these workers; a cached pool adds threads on demand and
     * reuses idle ones.
     */
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool();

    private final List<Subscription> mSubscriptions = new ArrayList<Subscription>();

    @Override
    public Subscription createThread(Observable.OnSubscribe onSubscribe) {
        return start(onSubscribe, WORKERS);
    }

    @Override
    public Subscription createThreadWithThreadPool(Observable.OnSubscribe onSubscribe) {
        return start(onSubscribe, ThreadPool.getExecutor());
    }

    /**
     * Runs onSubscribe on the shared ThreadPool and hands each value it emits to onNext on the
     * main thread.
     */
    public <T> Subscription createThreadWithThreadPool(Action1<T> onNext, Observable.OnSubscribe<T> onSubscribe) {
        Subscription subscription = Observable.create(onSubscribe)
                .subscribeOn(Schedulers.from(ThreadPool.getExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failure in onSubscribe ends here as a printed stack trace; onNext gets
                        // no call for it.
                        throwable.printStackTrace();
                    }
                });
        addSubscription(subscription);
        return subscription;
    }

    public void addSubscription(Subscription subscription) {
        // Null subscriptions are ignored, so uninit never meets a null entry.
        if (subscription == null) {
            return;
        }
        synchronized (mSubscriptions) {
            mSubscriptions.add(subscription);
        }
    }

    @Override
    public void uninit() {
        synchronized (mSubscriptions) {
            for (Subscription subscription : mSubscriptions) {
                if (!subscription.isUnsubscribed()) {
                    subscription.unsubscribe();
                }
            }
            // Clearing after unsubscribing lets this object take new tasks without holding the old
            // handles.
            mSubscriptions.clear();
        }
    }

    private Subscription start(final Observable.OnSubscribe onSubscribe, ExecutorService executor) {
        // No callbacks: results and errors reach the caller through the task's own handler
        // messages, not through this subscriber.
        final Subscriber<Object> subscriber = new Subscriber<Object>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Object o) {
            }
        };
        addSubscription(subscriber);
        if (onSubscribe instanceof BaseRxOnSubscribe) {
            ((BaseRxOnSubscribe) onSubscribe).notifyStart();
        }
        executor.execute(new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                // A task whose handle was unsubscribed before a worker picked it up never runs;
                // one already inside call keeps running.
                if (!subscriber.isUnsubscribed()) {
                    onSubscribe.call(subscriber);
                }
            }
        });
        return subscriber;
    }
}
