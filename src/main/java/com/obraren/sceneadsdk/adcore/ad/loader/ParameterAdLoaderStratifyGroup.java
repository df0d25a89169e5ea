/*
 * Holds the settings that each stratify group is built from. The fields are final and
 * package-private, so group classes in this package read them directly and nothing changes them
 * after construction.
 */
package com.obraren.sceneadsdk.adcore.ad.loader;

import com.obraren.sceneadsdk.adcore.ad.listener.IAdListener;
import com.obraren.sceneadsdk.adcore.core.AdWorker;
import com.obraren.sceneadsdk.adcore.debug.AdDebugView;

/**
 * 分层的构建参数
 */
public class ParameterAdLoaderStratifyGroup {
    final AdWorker targetWorker;
    final String sceneAdId;
    final String groupName;     //分层名称，用于日志
    final IAdListener adListener;
    /**
     * Can be null: the timeout test builds its groups without a debug view.
     */
    final AdDebugView debugView;
    /**
     * AdWorker passes 5000 to both groups; the timeout test gives the bidding group 1000 and the
     * compare group 5000.
     */
    final long loadTimeout;     //毫秒
    final int unitRequestNum;   //每个广告源加载一次计入的请求数

    public ParameterAdLoaderStratifyGroup(AdWorker targetWorker, String sceneAdId, String groupName,
                                          IAdListener adListener, AdDebugView debugView,
                                          long loadTimeout, int unitRequestNum) {
        this.targetWorker = targetWorker;
        this.sceneAdId = sceneAdId;
        this.groupName = groupName;
        this.adListener = adListener;
        this.debugView = debugView;
        this.loadTimeout = loadTimeout;
        this.unitRequestNum = unitRequestNum;
    }
}
