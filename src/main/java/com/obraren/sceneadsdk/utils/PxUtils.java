/*
 * Converts dp to whole pixels using the system display density, rounding half up: 3 dp at density
 * 1.5 is 4.5, plus 0.5 gives 5.
 */
package com.obraren.sceneadsdk.utils;

import android.content.res.Resources;

/**
 * 尺寸换算
 */
public final class PxUtils {
    private PxUtils() {
    }

    public static int dip2px(float dpValue) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }
}
