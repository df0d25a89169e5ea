/*
 * Info-level logging helper: a non-null suffix is joined after one space, so msg a with suffix b
 * logs "a b", and a null suffix logs msg alone.
 */
package com.obraren.sceneadsdk.base.utils.log;

import android.util.Log;

/**
 * SDK 日志
 */
public final class LogUtils {
    private LogUtils() {
    }

    /**
     * @param suffix 附在信息后面，标明广告位和分层，可为空
     */
    public static void logi(String tag, String msg, String suffix) {
        Log.i(tag, suffix == null ? msg : msg + " " + suffix);
    }
}
