/*
 * Stores and reads the time of the last short-video clean as a long in the cleaner_sp file.
 * SharedPreferencesUtils uses the same file, so keys must not clash.
 */
package com.lorvaria.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;

public class CleanerSpUtil {

    private static final String KEY_CLEAN_SHORT_VIDEO_TIME = "clean_short_video_time";

    private static SharedPreferences sp() {
        return Utils.getApp().getSharedPreferences("cleaner_sp", Context.MODE_PRIVATE);
    }

    /**
     * 记录短视频清理时间，0 为没有记录
     */
    public static void recordCleanShortVideoTime(long time) {
        // HomeCleanViewManager reads this value back to decide the short-video state.
        sp().edit().putLong(KEY_CLEAN_SHORT_VIDEO_TIME, time).apply();
    }

    public static long getCleanShortVideoTime() {
        return sp().getLong(KEY_CLEAN_SHORT_VIDEO_TIME, 0L);
    }
}
