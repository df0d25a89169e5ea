/*
 * Sets up process-wide services at app start and exposes the Application object through a static
 * getter, which other code uses as its context.
 */
package com.lorvaria.cleaner.base;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.Utils;
import com.lorvaria.cleaner.R;
import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

public class CleanerApplication extends Application {

    private static CleanerApplication sInstance;

    public static CleanerApplication get() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // sInstance is set first, so get() returns non-null for code run after this point.
        // Utils.init must come before any Utils.getApp call in the preference helpers.
        sInstance = this;
        Utils.init(this);
        // Debug logging is turned on only for debuggable builds, read from the manifest flag.
        // openLog and openDebug come before init, as ARouter requires.
        boolean debuggable = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        if (debuggable) {
            ARouter.openLog();
            ARouter.openDebug();
        }
        ARouter.init(this);
        // 埋点服务器地址是配置项 sensors_server_url
        SAConfigOptions options = new SAConfigOptions(getString(R.string.sensors_server_url));
        options.enableLog(debuggable);
        SensorsDataAPI.startWithConfigOptions(this, options);
    }
}
