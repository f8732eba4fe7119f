/*
 * Queues background work on one shared single-thread executor, so tasks run one at a time in
 * submission order.
 */
package com.tpl.async;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPool {
    /** 单线程执行：各任务改动的相册列表与计数不会被并发改动 */
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();

    public static void execute(Runnable r) {
        sExecutor.execute(r);
    }
}
