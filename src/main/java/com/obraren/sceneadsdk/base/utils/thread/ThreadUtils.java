/*
 * Runs a task on the main thread. If the caller is already there, the task runs at once; otherwise
 * it is posted to the main looper and has not yet run when the method returns.
 */
package com.obraren.sceneadsdk.base.utils.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * SDK 线程工具
 */
public final class ThreadUtils {
    private ThreadUtils() {
    }

    /**
     * 在主线程执行：已在主线程时立即执行，否则投递到主线程
     */
    public static void runInUIThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
