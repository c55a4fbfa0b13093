/*
 * One cached pool, made when the class loads, backs both submit and getExecutor; it adds threads
 * on demand and reuses idle ones.
 */
package com.mm.android.mobilecommon.base;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The app's shared pool for background work.
 */
public class ThreadPool {

    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public static Future<?> submit(Runnable task) {
        return POOL.submit(task);
    }

    public static ExecutorService getExecutor() {
        return POOL;
    }
}
