/*
 * Keeps one process-wide pool whose waiting tasks sit in a PriorityBlockingQueue ordered by
 * FNBgRunnable.compareTo, plus a way to post work to the main thread.
 */
package com.android.foundation.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs {@link FNBgRunnable}s on a small pool of background threads, taking queued ones by priority, and posts tasks
 * to the main thread.
 */
public class FNExecutorProvider {

    private static final int THREADS = 3;
    private static final FNExecutorProvider INSTANCE = new FNExecutorProvider();

    /**
     * Core and maximum size are both 3 and the queue is unbounded. So up to three runnables start
     * at once in arrival order, and only later ones wait in the queue and are reordered by
     * priority. Daemon threads do not keep the process alive.
     */
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(THREADS, THREADS, 0, TimeUnit.MILLISECONDS,
            new PriorityBlockingQueue<>(), task -> {
                Thread thread = new Thread(task, "FNExecutor");
                thread.setDaemon(true);
                return thread;
            });

    public static FNExecutorProvider instance() {
        return INSTANCE;
    }

    /** Queues the runnable for a background thread. */
    public void execute(FNBgRunnable runnable) {
        // execute, not submit, puts the runnable itself in the queue; a FutureTask made by submit
        // would not be Comparable.
        executor.execute(runnable);
    }

    /** Runs the task on the main thread, after what is already queued there. */
    public void executeMainThreadTask(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
