/*
 * Runs submitted tasks in the background, one at a time and in submission order, on a single
 * worker thread shared across the package.
 */
package com.prilefen.shsimage;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class SHSThreadPool {
    private final static int CORE_POOL_SIZE = 0;
    /**
     * With an unbounded queue, extra tasks wait in line rather than starting more threads.
     */
    private final static int MAX_POOL_SIZE = 1;
    /**
     * Having no core threads, the lone worker exits after 60 idle seconds, and the next task
     * starts a fresh one.
     */
    private final static int KEEP_ALIVE_TIME = 60;
    private static final ThreadPoolExecutor sThreadPool = new ThreadPoolExecutor(
            CORE_POOL_SIZE,
            MAX_POOL_SIZE,
            KEEP_ALIVE_TIME,
            TimeUnit.SECONDS,
            new LinkedBlockingQueue<>()
    );

    public static void execute(Runnable runnable) {
        sThreadPool.execute(runnable);
    }
}
