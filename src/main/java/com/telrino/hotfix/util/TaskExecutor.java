/*
 * Provides one process-wide single-thread executor, so tasks given to execute run one after
 * another in submission order and never in parallel with each other.
 */
package com.telrino.hotfix.util;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 后台任务执行器：所有后台任务依次在同一个工作线程上执行
 */
public class TaskExecutor {
    private static TaskExecutor instance;
    public final Executor executor = Executors.newSingleThreadExecutor();

    /**
     * Synchronized so that two threads asking first at the same time still share one instance, and
     * with it one worker thread.
     */
    public static synchronized TaskExecutor getInstance() {
        if (instance == null) {
            instance = new TaskExecutor();
        }
        return instance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
