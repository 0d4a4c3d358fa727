/*
 * Runs each task on one shared cached thread pool, which reuses idle threads and creates new ones
 * without limit when all are busy.
 */
package com.ralbetec.jalnoren.base.proxy;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadManager {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private ThreadManager() {
    }

    public static void run(Runnable task) {
        EXECUTOR.execute(task);
    }
}
