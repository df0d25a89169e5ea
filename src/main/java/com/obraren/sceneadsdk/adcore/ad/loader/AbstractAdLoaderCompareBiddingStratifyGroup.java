/*
 * Starts every source in its chain at once. When all have reported, all have failed, or the
 * timeout fires, it hands itself once to the bidding group it was built with. Failed and late
 * loaders are removed and destroyed as they report, so the chain keeps only pending and successful
 * sources. getSucceedLoader then picks the highest third-party eCPM among the successes.
 */
package com.obraren.sceneadsdk.adcore.ad.loader;

import android.os.Handler;
import android.os.Looper;

import com.obraren.sceneadsdk.base.utils.log.LogUtils;

/**
 * 竞价对比组：同时加载，全部回调或超时后把本组交给竞价组比较
 */
public abstract class AbstractAdLoaderCompareBiddingStratifyGroup extends AbstractAdLoaderStratifyGroup {
    protected final AbstractAdLoaderBiddingStratifyGroup biddingGroup;
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * loadStarted makes load run once per instance. loadFinished makes the hand-over happen once
     * and marks any later result as late.
     */
    protected boolean loadStarted;
    protected boolean loadFinished;

    public AbstractAdLoaderCompareBiddingStratifyGroup(ParameterAdLoaderStratifyGroup parameter,
                                                       AbstractAdLoaderBiddingStratifyGroup biddingGroup) {
        super(parameter);
        this.biddingGroup = biddingGroup;
    }

    @Override
    public void load() {
        if (loadStarted) {
            return;
        }
        loadStarted = true;
        for (AdLoader adLoader = firstLoader; adLoader != null; adLoader = adLoader.getNextLoader()) {
            LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "对比组子位置[" + adLoader.getIndex() + "]，" + adLoader.getPositionId() + " 开始加载", logSuffix);
            adLoader.load();
            // The worker's request count grows by unitRequestNum per source started: three sources
            // with unitRequestNum 1 add 3.
            getTargetWorker().addUnitRequestNum(unitRequestNum);
        }
        // The timeout counts from after all sources have started; finishLoad removes it if the
        // results come first.
        mainHandler.postDelayed(() -> {
            LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "对比组加载超时", logSuffix);
            finishLoad();
        }, loadTimeout);
    }

    @Override
    protected void onAdLoadSucceed(AdLoader adLoader) {
        handleLoaderResult(adLoader);
    }

    @Override
    protected void onAdLoadFailed(AdLoader adLoader) {
        handleLoaderResult(adLoader);
    }

    private void handleLoaderResult(AdLoader adLoader) {
        if (loadFinished) {
            //已交给竞价组，迟到的结果不再参与
            deleteAdLoader(adLoader);
            return;
        }
        if (adLoader.loadSucceed) {
            recordLoadResult(adLoader);
        } else {
            deleteAdLoader(adLoader);
        }
        // Failed loaders were deleted just above, so the chain holds only pending or successful
        // ones, and this check is true only once the chain is empty. Example: A fails and is
        // removed while B is pending, so the group waits. When B succeeds, every remaining loader
        // has a result and finishLoad runs.
        if (allAdLoaderLoadError()) {
            onAllLoadFailed();
        } else if (allAdLoaderParentHasProcess()) {
            finishLoad();
        }
    }

    @Override
    protected void onAllLoadFailed() {
        LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "对比组全部加载失败", logSuffix);
        finishLoad();
    }

    private void finishLoad() {
        if (loadFinished) {
            return;
        }
        loadFinished = true;
        // Clears all pending messages on this group's own handler, which in the code here means
        // only the timeout.
        mainHandler.removeCallbacksAndMessages(null);
        biddingGroup.compareBiddingGroupECPM(this);
    }

    /** 本组加载成功的广告源中价格最高的，有价格的优先 */
    @Override
    public AdLoader getSucceedLoader() {
        AdLoader best = null;
        for (AdLoader adLoader = firstLoader; adLoader != null; adLoader = adLoader.getNextLoader()) {
            // && binds tighter than ||. A success replaces best if best is null, or if it has an
            // eCPM and best has none or a lower one. A null, B 5.0 and C 3.0 give B; a tie keeps
            // the earlier loader.
            if (adLoader.getSucceedLoader() != null && (best == null || adLoader.thirdEcpm != null
                    && (best.thirdEcpm == null || adLoader.thirdEcpm > best.thirdEcpm))) {
                best = adLoader;
            }
        }
        return best;
    }

    /** 请求事件由竞价组在两组都完成后上报 */
    @Override
    protected void uploadRequestEvent() {
    }

    @Override
    public void destroy() {
        super.destroy();
        // The superclass destroys every loader first, which turns their pending callbacks into
        // no-ops; then the timeout is dropped.
        mainHandler.removeCallbacksAndMessages(null);
    }
}
