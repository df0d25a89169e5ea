/*
 * Posts runnables to one shared main-looper Handler, so they run on the UI thread after the given
 * delay whichever thread posts them.
 */
package com.lorvaria.base.utils.thread;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static void runInUIThreadDelay(Runnable runnable, long delayMillis) {
        MAIN_HANDLER.postDelayed(runnable, delayMillis);
    }
}
