/*
 * Sends work to the main thread through a Handler created on first use, or to the background
 * either on one shared single-thread executor or on a new thread for each task. runInUI runs the
 * task inline when the caller is already on the main thread.
 */
package com.ixraro.cyisdk.core.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 队列工具类
 */
public class QueueWorkUtil {

    public static Handler uiHandler;

    /**
     * Having a single worker means cached background tasks run one at a time, in the order they
     * were submitted.
     */
    private static ExecutorService mLogicExecutor = Executors.newFixedThreadPool(1);  // 单线程池

    public static void runInMain(Runnable runnable) {
        if (null == uiHandler) {
            uiHandler = new Handler(Looper.getMainLooper());
        }
        // post always queues the task, even when called from the main thread.
        uiHandler.post(runnable);
    }

    public static void runInUI(Runnable runnable) {
        if (checkMainThread()) {
            runnable.run();
        } else {
            runInMain(runnable);
        }
    }

    public static void runInBack(Runnable runnable, boolean cache) {
        if (cache) {
            mLogicExecutor.execute(runnable);
        } else {
            // An uncached task gets its own new thread, so it does not wait behind queued tasks.
            new Thread(runnable).start();
        }
    }

    /* 检查是否是UI线程 */
    public static boolean checkMainThread() {
        // myLooper is null on a thread without a looper, which gives false here.
        return Looper.getMainLooper() == Looper.myLooper();
    }
}
