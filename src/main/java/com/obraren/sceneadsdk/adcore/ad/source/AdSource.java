/*
 * Holds the network type string named by a source's config entry; it is fixed at construction.
 */
package com.obraren.sceneadsdk.adcore.ad.source;

/**
 * 广告源：广告所属的广告网络
 */
public class AdSource {
    private final String sourceType;

    public AdSource(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getSourceType() {
        return sourceType;
    }
}
