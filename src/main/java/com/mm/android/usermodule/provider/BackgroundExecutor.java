/*
 * Runs background work on one shared fixed-size pool that is created on the first submit. The
 * volatile field and double-checked lock make that creation happen once. Each pool thread lowers
 * itself to Android background priority before it runs any work.
 */
package com.mm.android.usermodule.provider;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

public class BackgroundExecutor {
    private static volatile ExecutorService executor;
    public static Future<?> submit(Runnable task) {
        if (executor == null) {
            // The null check is repeated inside the lock so that two threads racing past the first
            // check still create only one pool.
            synchronized (ExecutorService.class) {
                if (executor == null) {
                    // The pool size is twice the processor count, so 4 cores give 8 threads.
                    executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 2, new PriorityThreadFactory());
                }
            }
        }
        return executor.submit(task);
    }

    /**
     * 添加优先级设置的Thread Factory
     */
    static class PriorityThreadFactory implements ThreadFactory {
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(new PriorityRunnable(r));
        }
    }
    /**
     * 重写run方法，并设置线程优先级
     */
    static class PriorityRunnable implements Runnable {
        Runnable delegate;
        public PriorityRunnable(Runnable r) {
            this.delegate = r;
        }
        @Override
        public void run() {
            // The pool hands its worker loop to the factory, so this runs once per thread, and the
            // priority then holds for every task that thread executes.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            delegate.run();
        }
    }
}
