/*
 * Base for a group of ad sources held as a singly linked list, starting at firstLoader and
 * following each AdLoader's next pointer. Subclasses decide how loading runs and receive each
 * loader's outcome through the protected callbacks that AdLoader calls on its parent group. The
 * helpers here test the chain's state from each loader's flags. They also add, move or remove
 * loaders, setting the parent so callbacks reach this group. destroy empties the chain and
 * destroys every loader.
 */
package com.obraren.sceneadsdk.adcore.ad.loader;

import com.obraren.sceneadsdk.adcore.ad.listener.IAdListener;
import com.obraren.sceneadsdk.adcore.core.AdWorker;
import com.obraren.sceneadsdk.adcore.debug.AdDebugView;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

/**
 * 分层：一条 AdLoader 链（firstLoader 起，逐个 nextLoader）
 */
public abstract class AbstractAdLoaderStratifyGroup {
    public static final String AD_LOG_TAG = "SceneAdSdk";
    protected static final String AD_STRATIFY_TAG = "[分层] ";

    protected final AdWorker targetWorker;
    protected final String sceneAdId;
    protected final String logSuffix;
    protected final IAdListener adListener;
    protected final AdDebugView debugView;
    /**
     * The compare group uses loadTimeout as its timeout delay in milliseconds and unitRequestNum
     * as the request count added per source.
     */
    protected final long loadTimeout;
    protected final int unitRequestNum;
    protected AdLoader firstLoader;

    public AbstractAdLoaderStratifyGroup(ParameterAdLoaderStratifyGroup parameter) {
        targetWorker = parameter.targetWorker;
        sceneAdId = parameter.sceneAdId;
        // logSuffix names the scene ad ID and the group, so log lines here and in AdLoader show
        // which group they belong to.
        logSuffix = "（广告位：" + parameter.sceneAdId + "，" + parameter.groupName + "）";
        adListener = parameter.adListener;
        debugView = parameter.debugView;
        loadTimeout = parameter.loadTimeout;
        unitRequestNum = parameter.unitRequestNum;
    }

    public abstract void load();

    public abstract AdLoader getSucceedLoader();

    protected abstract void onAdLoadSucceed(AdLoader adLoader);

    protected abstract void onAdLoadFailed(AdLoader adLoader);

    protected abstract void onAllLoadFailed();

    /** 上报广告位请求事件 */
    protected abstract void uploadRequestEvent();

    public AdWorker getTargetWorker() {
        return targetWorker;
    }

    /** 没有广告源，无可比较 */
    protected boolean isNoCompare() {
        return firstLoader == null;
    }

    /** 链中有加载成功的广告源 */
    protected boolean allAdLoaderLoaded() {
        // Returns at the first success, so it is false for an empty chain and true even when other
        // loaders failed or are pending.
        for (AdLoader adLoader = firstLoader; adLoader != null; adLoader = adLoader.getNextLoader()) {
            if (adLoader.loadSucceed) {
                return true;
            }
        }
        return false;
    }

    /** 链中每个广告源都已回调结果（空链为真） */
    protected boolean allAdLoaderParentHasProcess() {
        for (AdLoader adLoader = firstLoader; adLoader != null; adLoader = adLoader.getNextLoader()) {
            if (!adLoader.mHasLoadResult) {
                return false;
            }
        }
        return true;
    }

    /** 链中每个广告源都已加载失败（空链为真） */
    protected boolean allAdLoaderLoadError() {
        for (AdLoader adLoader = firstLoader; adLoader != null; adLoader = adLoader.getNextLoader()) {
            // Any loader that is still waiting, or that succeeded, makes the result false.
            if (!adLoader.mHasLoadResult || adLoader.loadSucceed) {
                return false;
            }
        }
        return true;
    }

    /** 记录加载成功的广告源 */
    protected void recordLoadResult(AdLoader adLoader) {
        // Only logs, and writes to the debug view when one is present. The result itself stays in
        // the loader's own fields, which are set before this call.
        LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "记录加载结果：" + adLoader.getPositionId() + "，ecpm：" + adLoader.curADSourceEcpmPrice, logSuffix);
        if (debugView != null) {
            debugView.appendDebugMessage("加载成功：" + adLoader.getPositionId() + "，ecpm：" + adLoader.curADSourceEcpmPrice);
        }
    }

    /** 追加到链尾 */
    public void appendAdLoader(AdLoader adLoader) {
        // The parent is set first so the loader's load callbacks reach this group. The loader
        // keeps its own next pointer, so pass a detached loader, as deleteAdLoader leaves it.
        // Otherwise its old successors join this chain too. Finding the tail takes one step per
        // loader.
        adLoader.setParentAdLoaderStratifyGroup(this);
        if (firstLoader == null) {
            firstLoader = adLoader;
            return;
        }
        AdLoader last = firstLoader;
        while (last.getNextLoader() != null) {
            last = last.getNextLoader();
        }
        last.setNextLoader(adLoader);
    }

    /** 放到链首 */
    protected void insertFirstAdLoader(AdLoader adLoader) {
        if (adLoader == null) {
            return;
        }
        // Any next pointer the loader had is overwritten with the old head, so B→C becomes A→B→C.
        adLoader.setParentAdLoaderStratifyGroup(this);
        adLoader.setNextLoader(firstLoader);
        firstLoader = adLoader;
    }

    /** 移出链并销毁 */
    protected void deleteAdLoader(AdLoader adLoader) {
        deleteAdLoader(adLoader, true);
    }

    /** 移出链；destroy 为 false 时只移出，可再插入别处 */
    protected void deleteAdLoader(AdLoader adLoader, boolean destroy) {
        // In A→B→C, deleting B links A to C. A loader that is not in the chain unlinks nothing,
        // but it is still cut off and, if requested, destroyed.
        if (firstLoader == adLoader) {
            firstLoader = adLoader.getNextLoader();
        } else {
            for (AdLoader pre = firstLoader; pre != null; pre = pre.getNextLoader()) {
                if (pre.getNextLoader() == adLoader) {
                    pre.setNextLoader(adLoader.getNextLoader());
                    break;
                }
            }
        }
        // Clearing next stops a removed loader from dragging this chain's tail along when it is
        // inserted elsewhere. Its parent group stays unchanged.
        adLoader.setNextLoader(null);
        if (destroy) {
            adLoader.destroy();
        }
    }

    /** 清空链 */
    protected void clearAdLoader(boolean destroy) {
        AdLoader adLoader = firstLoader;
        // The head is cleared first, and each next is read before destroy, so the walk completes.
        // The loaders keep their own next pointers.
        firstLoader = null;
        while (adLoader != null) {
            AdLoader next = adLoader.getNextLoader();
            if (destroy) {
                adLoader.destroy();
            }
            adLoader = next;
        }
    }

    public void destroy() {
        // Loaders destroyed here ignore any load result that arrives later.
        clearAdLoader(true);
    }
}
