/*
 * Logs one position's debug messages under its own tag, with the position id as the suffix, and
 * always reports cache mode as off.
 */
package com.obraren.sceneadsdk.adcore.debug;

import com.obraren.sceneadsdk.base.utils.log.LogUtils;

/**
 * 广告调试信息：分层加载的过程输出到日志
 */
public class AdDebugView {
    private static final String TAG = "SceneAdSdkDebug";
    private final String sceneAdId;

    public AdDebugView(String sceneAdId) {
        this.sceneAdId = sceneAdId;
    }

    public void appendDebugMessage(String message) {
        LogUtils.logi(TAG, message, "广告位：" + sceneAdId);
    }

    /** 本 SDK 不缓存广告，总是实时加载 */
    public boolean isCacheMode() {
        return false;
    }
}
