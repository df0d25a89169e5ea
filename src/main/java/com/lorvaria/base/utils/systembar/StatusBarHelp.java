/*
 * Looks up the system status_bar_height dimension by name and returns it in pixels. getIdentifier
 * gives 0 for a missing name, which leads to the 0 result.
 */
package com.lorvaria.base.utils.systembar;

import android.app.Activity;
import android.content.res.Resources;

public class StatusBarHelp {

    public static int getStatusBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
