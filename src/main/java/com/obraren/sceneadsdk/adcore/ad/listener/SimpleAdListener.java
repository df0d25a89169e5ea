/*
 * Implements every ad callback as a no-op, so callers can subclass it and override only the events
 * they need.
 */
package com.obraren.sceneadsdk.adcore.ad.listener;

/**
 * 空实现，按需覆写
 */
public class SimpleAdListener implements IAdListener {
    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdFailed(String msg) {
    }

    @Override
    public void onAdShowed() {
    }

    @Override
    public void onAdShowFailed() {
    }

    @Override
    public void onAdClosed() {
    }
}
