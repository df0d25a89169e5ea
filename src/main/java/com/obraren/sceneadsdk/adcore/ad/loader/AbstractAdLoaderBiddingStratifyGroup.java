/*
 * Runs one bidding tier: every loader in the linked list starts loading at once, and a main-thread
 * timeout bounds the wait. Each callback goes through handleLoaderResult, which keeps the
 * highest-eCPM success at the head of the list and passes that price to loaders still pending. The
 * final decision in compareCompareGroupECPM needs two inputs: this tier's outcome (all loaders
 * reported, all failed, or timeout) and the compare group's outcome delivered through
 * compareBiddingGroupECPM. Whichever input arrives second triggers it. The winner ends up as
 * firstLoader, losers are marked, and the listener is told on the UI thread.
 */
package com.obraren.sceneadsdk.adcore.ad.loader;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;

import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.sceneadsdk.base.utils.thread.ThreadUtils;

/**
 * 竞价分层
 */
public abstract class AbstractAdLoaderBiddingStratifyGroup extends AbstractAdLoaderStratifyGroup {
    protected boolean compareGroupLoaded;   //对比组 是否加载完成
    protected boolean noCompareAdLoader;    //是否没有对比组广告
    protected AbstractAdLoaderCompareBiddingStratifyGroup compareGroup; //竞价对比组
    protected AdLoader compareAdLoader; // 对比组选出的AdLoader，可能是空
    protected boolean loadStarted;      //开始加载
    protected boolean loadTimedOut;     //加载超时
    /**
     * Runs the load timeout on the main looper; it is also used to cancel that timeout once the
     * tier finishes or the object is destroyed.
     */
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    protected boolean hasSucceedLoader;    //是否有加载成功的AdLoader

    public AbstractAdLoaderBiddingStratifyGroup(ParameterAdLoaderStratifyGroup parameter) {
        super(parameter);

    }

    @Override
    public void load() {
        // The tier loads only once; a repeated call returns at once, even after a timeout or
        // failure.
        if(loadStarted){
            return;
        }
        loadStarted = true;

        // When isNoCompare() holds, no loader is started and the failure path runs at once; it
        // still returns early until the compare group has reported.
        if (isNoCompare())
        {
            onAllLoadFailed();
            return;
        }

        //批量加载
        AdLoader adLoader = firstLoader;
        while (adLoader != null) {
            LogUtils.logi(AD_LOG_TAG,
                    AD_STRATIFY_TAG + "子位置[" + adLoader.getIndex() + "]" + "，" + adLoader.getPositionId() + "，" + adLoader.getSource().getSourceType() + " 开始加载", logSuffix);
            adLoader.load();
            // The request count is added once per started loader, so a list of three loaders adds
            // unitRequestNum three times.
            getTargetWorker().addUnitRequestNum(unitRequestNum);

            adLoader = adLoader.getNextLoader();
        }

        mainHandler.postDelayed(
                () -> {
                    // Once this flag is set, later loader callbacks are discarded by
                    // handleLoaderResult instead of being processed.
                    loadTimedOut = true;

                    LogUtils.logi(AD_LOG_TAG,
                            AD_STRATIFY_TAG + "加载失败，失败原因：超时", logSuffix);

                    // At timeout, success is decided by allAdLoaderLoaded() rather than by the
                    // per-callback bookkeeping.
                    hasSucceedLoader = allAdLoaderLoaded();
                    compareCompareGroupECPM();
                },
                loadTimeout
        );

    }


    @Override
    protected void onAllLoadFailed()
    {
        hasSucceedLoader = false;

        compareCompareGroupECPM();
    }
    
    /**
     * 处理对比组和本组的最终结果
     */
    public void compareCompareGroupECPM() {
        // This exits early until compareBiddingGroupECPM has run; that method calls back here once
        // this group's loaders have all reported or the timeout has fired.
        if (!compareGroupLoaded) {
            LogUtils.logi(AD_LOG_TAG,  AD_STRATIFY_TAG + "对比广告组还未加载", logSuffix);
            return;
        }

        // Both checks are needed: hasSucceedLoader may be false even when the head loader holds an
        // ad, and getSucceedLoader also returns null when the list is empty.
        AdLoader succeedLoader = getSucceedLoader();
        if (!hasSucceedLoader || succeedLoader == null)  {//自家无可用广告源
            LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "竞价广告组加载失败", logSuffix);
            //自家无广告源
            if (noCompareAdLoader) {//对比组无广告源
                LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "对比广告组加载失败", logSuffix);
                LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "所有广告组加载失败 sceneAdId:" + sceneAdId, logSuffix);
                ThreadUtils.runInUIThread(() -> {
                    if (debugView != null) {
                        debugView.appendDebugMessage("所有广告组加载失败");
                    }
                    if (adListener != null) {
                        adListener.onAdFailed("all ad load failed");
                    }
                });
                return;
            } else {//对比组有广告源
                // Set before moving the compare loader in, because getSucceedLoader only reads
                // firstLoader while this flag is true.
                hasSucceedLoader = true;

                if (compareAdLoader != null) {
                    //删除对比组的AdLoader
                    AbstractAdLoaderStratifyGroup adLoaderStratifyGroup = compareAdLoader.getParentAdLoaderStratifyGroup();
                    if (adLoaderStratifyGroup != null) {
                        // Detaches the compare loader from its own tier so it is not linked into
                        // two lists after insertFirstAdLoader.
                        adLoaderStratifyGroup.deleteAdLoader(compareAdLoader, false);
                    }
                }
                // 移动第一个广告组
                insertFirstAdLoader(compareAdLoader);
            }
        } else {    //自家有可用广告源
            LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "竞价广告组加载成功", logSuffix);

            if (noCompareAdLoader
                    || compareAdLoader == null //对比组无可用广告源
            )
            {
                LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "对比广告组加载失败", logSuffix);
                onBiddingCompared(succeedLoader, null); //标记胜负的同时，计算当前广告组的ECPM
                // The runner-up passed to the winner is the best other successful loader in this
                // tier; it is null when only one loader succeeded.
                succeedLoader.biddingECPMWin(findHighestEcpmAdLoader(succeedLoader));
            } else {
                LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "开始对比ECPM->" + "，"  + "竞价组广告源ECPM：" + succeedLoader.curADSourceEcpmPrice + ",对比组广告源ECPM："
                        + compareAdLoader.thirdEcpm
                        , logSuffix);

                // A null price on either side skips this branch, so the compare loader wins. A tie
                // goes to this tier: own 10.0 against compare 10.0 keeps the own loader.
                if (succeedLoader.curADSourceEcpmPrice != null && compareAdLoader.thirdEcpm != null &&
                        succeedLoader.curADSourceEcpmPrice >= compareAdLoader.thirdEcpm) { //竞价组广告源ECPM价值大于或等于对比组广告源

                    LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "竞价组广告源ECPM价值大于或等于对比组广告源", logSuffix);
                    //标记胜负的同时，计算当前广告组的ECPM
                    onBiddingCompared(succeedLoader, compareAdLoader);
                    //选取有效的最大ecpm广告源
                    AdLoader tmpHighEcpmLoader = findHighestEcpmAdLoader(succeedLoader);
                    AdLoader notifyCompareLoader = compareAdLoader;
                    // Reports the stronger runner-up. With own 12.0, next own 11.0 and compare
                    // 10.0, the 11.0 loader is reported; with next own 8.0, the compare loader is
                    // reported.
                    if(tmpHighEcpmLoader != null && tmpHighEcpmLoader.curADSourceEcpmPrice!= null && tmpHighEcpmLoader.curADSourceEcpmPrice > compareAdLoader.thirdEcpm)
                    {
                        notifyCompareLoader = tmpHighEcpmLoader;
                    }
                    succeedLoader.biddingECPMWin(notifyCompareLoader);
                    if(compareGroup != null){
                        // The losing compare group drops all its loaders.
                        compareGroup.clearAdLoader(false);
                    }
                } else {//对比组广告源ECPM价值大于竞价组广告源，或ECPM缺失
                    LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "竞价组广告源ECPM价值小于对比组广告源", logSuffix);

                    hasSucceedLoader = true;

                    if (compareAdLoader != null) {
                        //删除对比组的AdLoader
                        AbstractAdLoaderStratifyGroup adLoaderStratifyGroup = compareAdLoader.getParentAdLoaderStratifyGroup();
                        if (adLoaderStratifyGroup != null) {
                            adLoaderStratifyGroup.deleteAdLoader(compareAdLoader, false);
                        }
                    }

                    // 移动第一个广告组
                    insertFirstAdLoader(compareAdLoader);
                }
            }

            //标记当前竞价ECPM损失的广告
            currentBiddingECPMLoss();
        }

        // Listener and debug view calls are posted to the UI thread because the final decision can
        // run on a timeout or on a loader callback thread.
        ThreadUtils.runInUIThread(() -> {
            if (debugView != null) {
                AdLoader adLoader = getSucceedLoader();
                if (adLoader != null) {
                    // 在UI线程更新debugView的相关信息
                    debugView.appendDebugMessage("广告源：" + adLoader.getSource().getSourceType());
                    debugView.appendDebugMessage("策略中的优先级：" + adLoader.getPriorityS());
                    debugView.appendDebugMessage("优先级中的权重：" + adLoader.getWeightL());
                    debugView.appendDebugMessage("是否从缓存获取：" + debugView.isCacheMode());
                    debugView.appendDebugMessage("广告源ID：" + adLoader.getPositionId());
                }
            }

            if (adListener != null) {
                adListener.onAdLoaded();
            }
        });

    }

    @SuppressLint("DefaultLocale")
    @Override
    protected void onAdLoadSucceed(AdLoader adLoader) {
        LogUtils.logi(AD_LOG_TAG, String.format("%s子位置[%d]，ecpm：%s，id：%s，type：%s 加载成功", AD_STRATIFY_TAG,
                adLoader.getIndex(), adLoader.curADSourceEcpmPrice, adLoader.getPositionId(), adLoader.getSource().getSourceType()), logSuffix);
        // The result is handled before the upload check, so the check sees this loader's outcome.
        handleLoaderResult(adLoader);
        uploadRequestEvent();
    }

    @Override
    public AdLoader getSucceedLoader() {
        if(hasSucceedLoader && firstLoader != null){
            return firstLoader.getSucceedLoader();
        }

        return null;
    }

    /**
     * 处理每个广告加载回调
     */
    protected void handleLoaderResult(AdLoader adLoader) {
        // A tier that started no loaders ignores any callbacks.
        if(isNoCompare()){
            return;
        }

        if (loadTimedOut) {
            LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "分层超时，不处理", logSuffix);
            //本身超时，也没有必要处理结果
            deleteAdLoader(adLoader);
            return;
        }

        if (adLoader.loadSucceed) {

            recordLoadResult(adLoader);

            // The search covers the whole list, not just this loader, so an earlier higher bid
            // stays in front.
            AdLoader highestEcpmAdLoader = findHighestEcpmAdLoader();

            if (highestEcpmAdLoader != null) {//当前已加载完的AdLoader中挑选出ecpm最高的AdLoader

                LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "当前已加载完的AdLoader中挑选出ecpm最高的AdLoader", logSuffix);

                // Unlink and re-insert moves the best loader to the head, where getSucceedLoader
                // reads it.
                deleteAdLoader(highestEcpmAdLoader, false);

                insertFirstAdLoader(highestEcpmAdLoader);

                // Loaders still pending or failed get the current best price as their bar.
                notifyCompareGroupAdLoaderEcpm(highestEcpmAdLoader);
            }

            if (allAdLoaderParentHasProcess()) {//所有广告均已回调
                // Every loader has reported, so the pending timeout is cancelled and cannot run a
                // second decision.
                mainHandler.removeCallbacksAndMessages(null);

                if(highestEcpmAdLoader != null){
                    hasSucceedLoader = true;

                    LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + highestEcpmAdLoader.getPositionId() + "，" +
                            highestEcpmAdLoader.getSource().getSourceType(), logSuffix);
                }

                //处理对比组和本组的最终结果
                compareCompareGroupECPM();

            } else {
                LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "分层当中所有价值ecpm广告还未加载成功", logSuffix);
            }

        } else {
            // A failed loader is removed from the list; success is then judged from the loaders
            // that remain.
            deleteAdLoader(adLoader);

            if (allAdLoaderParentHasProcess() && allAdLoaderLoaded()) {//所有广告均已回调

                mainHandler.removeCallbacksAndMessages(null);

                hasSucceedLoader = true;

                //处理对比组和本组的最终结果
                compareCompareGroupECPM();

            } else if (allAdLoaderLoadError()) {//所有广告均加载失败

                mainHandler.removeCallbacksAndMessages(null);

                LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "全部加载失败", logSuffix);

                clearAdLoader(true);

                onAllLoadFailed();
            }
        }

    }

    /**
     * 在当前已加载完的AdLoader中挑选出ecpm最高的AdLoader
     */
    private AdLoader findHighestEcpmAdLoader() {
        if (firstLoader == null) {
            return null;
        }

        AdLoader highestEcpmAdLoader = null;

        AdLoader ecpmAdLoader = firstLoader;
        while (ecpmAdLoader != null) {
            // Only loaded, successful loaders with a non-null price count. Strict greater-than
            // keeps the earliest on ties, so prices 5, null, 7, 7 select the third loader.
            if (ecpmAdLoader.mHasLoadResult &&
                    ecpmAdLoader.loadSucceed //加载完成，并且成功，这样才能比较ECPM价值
                    && ((highestEcpmAdLoader == null && ecpmAdLoader.curADSourceEcpmPrice != null)
                    ||
                    (ecpmAdLoader.curADSourceEcpmPrice != null
                            && ecpmAdLoader.curADSourceEcpmPrice > highestEcpmAdLoader.curADSourceEcpmPrice))
            ) {

                highestEcpmAdLoader = ecpmAdLoader;
            }

            ecpmAdLoader = ecpmAdLoader.getNextLoader();
        }

        return highestEcpmAdLoader;
    }

    /**
     * 在当前已加载完的AdLoader中挑选出ecpm最高的AdLoader，排除指定的AdLoader
     */
    private AdLoader findHighestEcpmAdLoader(AdLoader exclude) {
        if (firstLoader == null) {
            return null;
        }

        AdLoader highestEcpmAdLoader = null;

        AdLoader ecpmAdLoader = firstLoader;
        while (ecpmAdLoader != null) {
            // Same scan as above, but it skips one loader so the winner's runner-up can be found.
            if (ecpmAdLoader != exclude &&
                    ecpmAdLoader.mHasLoadResult &&
                    ecpmAdLoader.loadSucceed //加载完成，并且成功，这样才能比较ECPM价值
                    && ((highestEcpmAdLoader == null && ecpmAdLoader.curADSourceEcpmPrice != null)
                    ||
                    (ecpmAdLoader.curADSourceEcpmPrice != null
                            && ecpmAdLoader.curADSourceEcpmPrice > highestEcpmAdLoader.curADSourceEcpmPrice))
            ) {

                highestEcpmAdLoader = ecpmAdLoader;
            }

            ecpmAdLoader = ecpmAdLoader.getNextLoader();
        }

        return highestEcpmAdLoader;
    }

    /**
     * 标记当前竞价ECPM损失的广告
     */
    private void currentBiddingECPMLoss() {
        if (firstLoader == null) {
            return;
        }

        AdLoader winAdLoader = firstLoader;

        AdLoader lossEcpmAdLoader = firstLoader;
        while (lossEcpmAdLoader != null) {
            if (
                    //加载完成，并且成功，这样才能比较ECPM价值
                    lossEcpmAdLoader.mHasLoadResult &&
                    lossEcpmAdLoader.loadSucceed
                            && lossEcpmAdLoader != winAdLoader

            ) {

                lossEcpmAdLoader.biddingECPMLoss(winAdLoader);
            }

            lossEcpmAdLoader = lossEcpmAdLoader.getNextLoader();
        }
    }

    /**
     * Subclasses record the outcome of the bid; compareAdLoader is null when there was no rival.
     */
    protected abstract void onBiddingCompared(AdLoader adLoader, AdLoader compareAdLoader);

    @Override
    protected void onAdLoadFailed(AdLoader adLoader) {
        LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "子位置[" + adLoader.getIndex() + "]，" + adLoader.getPositionId() + " 加载失败", logSuffix);
        handleLoaderResult(adLoader);
        uploadRequestEvent();
    }

    @Override
    protected void uploadRequestEvent() {

        // The request event is uploaded only after the compare group has reported, after every
        // compare-group loader has reported (when a compare group exists), and after every loader
        // in this tier has reported.
        if(compareGroup != null) {

            if(!compareGroupLoaded){
                return;
            }

            if(!compareGroup.allAdLoaderParentHasProcess())
            {
                return;
            }
        }
        else
        {
            if (!compareGroupLoaded) { //对比组还未加载完
                return;
            }
        }

        if (allAdLoaderParentHasProcess()) {
            getTargetWorker().uploadAdUnitRequestEvent(unitRequestNum);
        }

    }

    /**
     * 对比广告组加载完成
     *
     * @param compareBiddingGroup 加载完成的对比分层，可能为空
     */
    public void compareBiddingGroupECPM(AbstractAdLoaderCompareBiddingStratifyGroup compareBiddingGroup) {
        // Setting compareGroupLoaded unblocks compareCompareGroupECPM, which returns early until
        // this method has run.
        this.compareGroup = compareBiddingGroup;
        compareGroupLoaded = true;

        if(compareBiddingGroup == null) //无对比组
        {
            noCompareAdLoader = true;
        }
        else
        {
            // The compare group's candidate is whatever its getSucceedLoader returns; null means
            // it has nothing to offer.
            compareAdLoader = compareBiddingGroup.getSucceedLoader();

            noCompareAdLoader = compareAdLoader == null;
        }

        // After the timeout this group waits for no more loaders: the timeout found the compare
        // group still loading, so the final comparison runs now.
        if (loadTimedOut || allAdLoaderParentHasProcess()) {
            //处理对比组和本组的最终结果
            compareCompareGroupECPM();

            // Called here as well because the upload may have been skipped earlier while the
            // compare group was still pending.
            uploadRequestEvent();
        } else {
            LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "竞价广告组还未加载", logSuffix);

            // While this tier is still loading, the compare group's price is passed down as a bar
            // for pending loaders.
            if (compareAdLoader != null) //对比组有加载成功的广告源
            {
                //通知对比组结果
                notifyCompareGroupAdLoaderEcpm(compareAdLoader);
            }
        }
    }

    /**
     * 通知对比组结果
     *
     * @param compareAdLoader 对比组选出的AdLoader
     */
    private void notifyCompareGroupAdLoaderEcpm(AdLoader compareAdLoader) {
        if (compareAdLoader == null) {
            return;
        }

        if (firstLoader == null) {
            return;
        }

        AdLoader adLoader = firstLoader;
        while (adLoader != null) {
            // Only loaders with no result yet, or a failed one, are told; successful loaders
            // already have a price and are left alone.
            if (adLoader != compareAdLoader &&
                    (!adLoader.mHasLoadResult || !adLoader.loadSucceed)

            )
            {
                adLoader.compareGroupAdLoaderEcpm(compareAdLoader);
            }

            adLoader = adLoader.getNextLoader();
        }
    }

    @Override
    public void destroy() {
        super.destroy();

        // Removes the pending timeout so it cannot run a decision after the group is destroyed.
        mainHandler.removeCallbacksAndMessages(null);
    }
}
