/*
 * Reads two values from the cleaner_preference file. This class only reads, so the values are
 * false and 0 until the keys exist.
 */
package com.lorvaria.base.utils;

import android.content.Context;

import com.blankj.utilcode.util.Utils;

/**
 * 应用配置项，存于 SharedPreferences
 */
public class PreferenceUtil {

    private static final String SP_NAME = "cleaner_preference";

    /**
     * 审核中的版本不展示活动入口
     */
    public static boolean isReview(Context context) {
        // Takes the caller's context, while getLastBoostFinishTime uses the app from Utils; both
        // open the same file.
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean("is_review", false);
    }

    /**
     * 上次手机加速完成的时间，0 为没有记录
     */
    public static long getLastBoostFinishTime() {
        return Utils.getApp().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getLong("last_boost_finish_time", 0L);
    }
}
