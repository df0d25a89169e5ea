/*
 * Builds the red-packet page address from the url_host string resource, read through the
 * application instance, so CleanerApplication.onCreate must have run.
 */
package com.lorvaria.cleaner.global;

import com.lorvaria.cleaner.R;
import com.lorvaria.cleaner.base.CleanerApplication;

public interface IGlobalURLConsts {

    /**
     * 红包页，域名是配置项 url_host
     */
    static String getUrlRedPacketPage() {
        return CleanerApplication.get().getString(R.string.url_host) + "/red-packet/index.html";
    }
}
