/*
 * Submitted tasks run one at a time on a single worker thread. The adapter field is not read by
 * this class.
 */
package com.obsalin.core;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 后台任务队列：任务按提交顺序逐个在同一后台线程执行，空闲时线程退出
 */
public class ThreadQueue {

    public JsAdapterHelper adapter;
    /**
     * Core size 0 with an unbounded queue means the single worker starts on demand and stops after
     * 30 idle seconds.
     */
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
