/*
 * Callbacks a loader group's listener receives; AdLoader.show forwards the showed, closed and
 * show-failed events to it.
 */
package com.obraren.sceneadsdk.adcore.ad.listener;

/**
 * 广告回调
 */
public interface IAdListener {
    void onAdLoaded();

    void onAdFailed(String msg);

    void onAdShowed();

    void onAdShowFailed();

    void onAdClosed();
}
