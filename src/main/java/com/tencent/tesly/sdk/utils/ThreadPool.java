package com.tencent.tesly.sdk.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The background threads of the monitor: a shared pool for the plugins' work, one thread for
 * report file writes (kept in order) and one thread for analysing method traces. The threads are
 * daemons, so they never keep the process alive.
 */
public class ThreadPool {

    private static final ExecutorService sWorkers = Executors.newCachedThreadPool(factory("tesly-worker"));
    private static final ExecutorService sFileIO = Executors.newSingleThreadExecutor(factory("tesly-file-io"));
    private static final ExecutorService sTraceAnalyze = Executors.newSingleThreadExecutor(factory("tesly-trace"));

    private ThreadPool() {
    }

    public static void run(Runnable task) {
        sWorkers.execute(task);
    }

    /**
     * File writes run one after another in the order given.
     */
    public static void runFileIO(Runnable task) {
        sFileIO.execute(task);
    }

    public static void runTraceAnalyze(Runnable task) {
        sTraceAnalyze.execute(task);
    }

    private static ThreadFactory factory(final String name) {
        return new ThreadFactory() {
            private final AtomicInteger mCount = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, name + "-" + mCount.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        };
    }
}
