/*
 * Gives generic boolean and string access to the cleaner_sp file, the same file CleanerSpUtil
 * uses.
 */
package com.lorvaria.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {

    private static final String SP_NAME = "cleaner_sp";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void commitBoolean(Context context, String key, boolean value) {
        // commit writes synchronously and blocks the calling thread, unlike the apply used
        // elsewhere. Its success result is ignored.
        sp(context).edit().putBoolean(key, value).commit();
    }

    public static void commitString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).commit();
    }
}
