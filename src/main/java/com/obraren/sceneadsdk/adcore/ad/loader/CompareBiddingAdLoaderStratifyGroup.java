/*
 * Compare group with no behavior of its own: it passes its settings, and the bidding group it is
 * judged against, to the parent constructor.
 */
package com.obraren.sceneadsdk.adcore.ad.loader;

/**
 * 竞价对比组
 */
public class CompareBiddingAdLoaderStratifyGroup extends AbstractAdLoaderCompareBiddingStratifyGroup {
    public CompareBiddingAdLoaderStratifyGroup(ParameterAdLoaderStratifyGroup parameter,
                                               AbstractAdLoaderBiddingStratifyGroup biddingGroup) {
        super(parameter, biddingGroup);
    }
}
