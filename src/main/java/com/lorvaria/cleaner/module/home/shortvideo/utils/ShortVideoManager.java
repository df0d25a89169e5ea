/*
 * Returns a random size string from 0.5 to 2.0 with one decimal; nextFloat 0.4 gives 1.1.
 */
package com.lorvaria.cleaner.module.home.shortvideo.utils;

import java.util.Locale;
import java.util.Random;

public class ShortVideoManager {

    private static final Random RANDOM = new Random();

    /**
     * 模拟的短视频缓存可清理大小，单位 G，如 "1.3"
     */
    public static String getCleanSize() {
        return String.format(Locale.US, "%.1f", 0.5f + RANDOM.nextFloat() * 1.5f);
    }
}
