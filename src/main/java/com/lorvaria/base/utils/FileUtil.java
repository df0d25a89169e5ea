/*
 * Formats a byte count as a short, readable size with one decimal.
 */
package com.lorvaria.base.utils;

import java.util.Locale;

public class FileUtil {

    /**
     * 文件大小转文字，如 0B、512B、1.5KB、23.4MB、1.2GB
     */
    public static String computeFileSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size;
        int unit = -1;
        // Divides by 1024 until the value is below 1024 or the unit is TB. So 1536 gives 1.5KB,
        // and 2048 TB prints 2048.0TB. Locale.US keeps the dot as the decimal separator on every
        // device.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f%s", value, units[unit]);
    }
}
