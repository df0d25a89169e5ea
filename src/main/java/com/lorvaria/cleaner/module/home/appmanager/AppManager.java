/*
 * Keeps one manager tied to the application context and lists installed packages through
 * PackageManager.
 */
package com.lorvaria.cleaner.module.home.appmanager;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.List;

public class AppManager {

    private static volatile AppManager sInstance;
    private final Context context;

    private AppManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static AppManager getInstance(Context context) {
        // Replaces the instance when the application context differs from the one it holds.
        // Storing only the application context avoids holding an Activity.
        if (sInstance == null || sInstance.context != context.getApplicationContext()) {
            synchronized (AppManager.class) {
                sInstance = new AppManager(context);
            }
        }
        return sInstance;
    }

    /**
     * 已安装的应用
     */
    public List<PackageInfo> getInstallPackages() {
        // Flag 0 returns basic package info only. On newer Android versions, package visibility
        // rules can shorten the list.
        return context.getPackageManager().getInstalledPackages(0);
    }
}
