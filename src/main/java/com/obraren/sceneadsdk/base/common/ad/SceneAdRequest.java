/*
 * Immutable request carrying only the ad position id, which AdWorker uses to fetch config and to
 * tag its logs.
 */
package com.obraren.sceneadsdk.base.common.ad;

/**
 * 广告请求：要加载的广告位
 */
public class SceneAdRequest {
    private final String adUnitId;

    public SceneAdRequest(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }
}
