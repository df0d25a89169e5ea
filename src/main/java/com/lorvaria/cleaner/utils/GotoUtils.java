/*
 * Opens the junk clean screen through ARouter by path, passing the caller's source as the "from"
 * string extra.
 */
package com.lorvaria.cleaner.utils;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;

public class GotoUtils {

    /**
     * 打开垃圾清理页
     */
    public static void gotoJunkClean(Context context, String from) {
        ARouter.getInstance().build("/clean/JunkCleanActivity")
                .withString("from", from)
                .navigation(context);
    }
}
