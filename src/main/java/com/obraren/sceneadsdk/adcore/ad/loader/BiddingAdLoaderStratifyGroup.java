/*
 * Bidding group whose comparison hook marks the group as the winner and stores the ECPM of the
 * loader it is given; the compare loader is only logged, as 无 when it is null.
 */
package com.obraren.sceneadsdk.adcore.ad.loader;

import com.obraren.sceneadsdk.base.utils.log.LogUtils;

/**
 * 竞价组：比较后标记结果并记下本组ECPM
 */
public class BiddingAdLoaderStratifyGroup extends AbstractAdLoaderBiddingStratifyGroup {
    protected boolean biddingGroupWin;  //竞价组胜出
    /**
     * Boxed, so it stays null until the comparison hook has run at least once.
     */
    protected Double groupEcpm;         //本组ECPM

    public BiddingAdLoaderStratifyGroup(ParameterAdLoaderStratifyGroup parameter) {
        super(parameter);
    }

    @Override
    protected void onBiddingCompared(AdLoader adLoader, AdLoader compareAdLoader) {
        biddingGroupWin = true;
        groupEcpm = adLoader.curADSourceEcpmPrice;
        LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "竞价组胜出，本组ECPM：" + groupEcpm
                + "，对比组ECPM：" + (compareAdLoader == null ? "无" : compareAdLoader.thirdEcpm), logSuffix);
    }
}
