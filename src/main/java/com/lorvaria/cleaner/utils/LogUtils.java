/*
 * Writes debug-level messages to logcat under one fixed tag.
 */
package com.lorvaria.cleaner.utils;

import android.util.Log;

public class LogUtils {

    public static void Logger(String msg) {
        Log.d("Cleaner", msg);
    }
}
