/*
 * Wraps one ad source ID. load asks AdNetwork for a fill, stores the price and outcome in public
 * fields, and then notifies the parent group, which reads those fields to judge the chain. The
 * bidding methods record a win or loss and the price involved. show forwards display events to the
 * parent group's listener. Loaders are linked into a group's chain through nextLoader, and destroy
 * turns later load callbacks into no-ops.
 */
package com.obraren.sceneadsdk.adcore.ad.loader;

import android.app.Activity;

import com.obraren.adservice.AdNetwork;
import com.obraren.sceneadsdk.adcore.ad.listener.IAdListener;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

/**
 * 广告源加载器：一个广告源 ID 的加载、竞价结果和展示
 */
public class AdLoader {
    public Double curADSourceEcpmPrice; //广告源ECPM
    public Double thirdEcpm;            //广告网络返回的ECPM
    /**
     * mHasLoadResult becomes true after either outcome, and loadSucceed tells which one. A pending
     * loader has both false.
     */
    public boolean loadSucceed;
    public boolean mHasLoadResult;
    public Boolean biddingWin;          //竞价结果，null 为未通知
    public Double biddingPrice;         //胜出时为需超过的价格，失败时为胜者价格
    public Double compareGroupEcpm;     //加载中得知的当前最高价

    private final int index;
    private final String positionId;
    private final AdSource source;
    private final String priorityS;
    private final long weightL;
    private AbstractAdLoaderStratifyGroup parentAdLoaderStratifyGroup;
    private AdLoader nextLoader;
    private boolean destroyed;

    public AdLoader(int index, String positionId, AdSource source, String priorityS, long weightL) {
        this.index = index;
        this.positionId = positionId;
        this.source = source;
        this.priorityS = priorityS;
        this.weightL = weightL;
    }

    /**
     * Add the loader to a group before calling load, because both callbacks notify
     * parentAdLoaderStratifyGroup directly.
     */
    public void load() {
        AdNetwork.load(positionId, new AdNetwork.LoadCallback() {
            @Override
            public void onFill(Double ecpm) {
                if (destroyed) {
                    return;
                }
                // Both price fields get the same network value. The flags are set before the
                // parent is told, because the parent's checks read them.
                curADSourceEcpmPrice = ecpm;
                thirdEcpm = ecpm;
                loadSucceed = true;
                mHasLoadResult = true;
                parentAdLoaderStratifyGroup.onAdLoadSucceed(AdLoader.this);
            }

            @Override
            public void onFail(String msg) {
                if (destroyed) {
                    return;
                }
                log("加载失败：" + msg);
                // The price fields keep their previous values; only the flags change.
                loadSucceed = false;
                mHasLoadResult = true;
                parentAdLoaderStratifyGroup.onAdLoadFailed(AdLoader.this);
            }
        });
    }

    public void show(Activity activity) {
        AdNetwork.show(activity, this, new AdNetwork.ShowCallback() {
            @Override
            public void onShowed() {
                // The listener is looked up when each event arrives, so it comes from the current
                // parent, and the event is dropped if there is no parent. destroy does not block
                // show events.
                IAdListener listener = getAdListener();
                if (listener != null) {
                    listener.onAdShowed();
                }
            }

            @Override
            public void onClosed() {
                IAdListener listener = getAdListener();
                if (listener != null) {
                    listener.onAdClosed();
                }
            }

            @Override
            public void onShowFailed() {
                IAdListener listener = getAdListener();
                if (listener != null) {
                    listener.onAdShowFailed();
                }
            }
        });
    }

    /** 竞价胜出，secondLoader 为需超过的价格来源，可为空 */
    public void biddingECPMWin(AdLoader secondLoader) {
        biddingWin = true;
        // A second loader priced 3.2 gives biddingPrice 3.2; with no second loader it stays null.
        biddingPrice = secondLoader == null ? null : secondLoader.curADSourceEcpmPrice;
        log("竞价胜出，次高价：" + biddingPrice);
    }

    /** 竞价失败，winLoader 为胜者 */
    public void biddingECPMLoss(AdLoader winLoader) {
        biddingWin = false;
        // winLoader must not be null, because its price is read directly.
        biddingPrice = winLoader.curADSourceEcpmPrice;
        log("竞价失败，胜者：" + winLoader.getPositionId() + "，ecpm：" + biddingPrice);
    }

    /** 加载中得知当前最高价 */
    public void compareGroupAdLoaderEcpm(AdLoader compareAdLoader) {
        // Copies the price at call time; later changes on compareAdLoader are not seen.
        compareGroupEcpm = compareAdLoader.curADSourceEcpmPrice;
    }

    public AdLoader getSucceedLoader() {
        // The compare group's getSucceedLoader relies on this to skip loaders that did not fill.
        return loadSucceed ? this : null;
    }

    public void destroy() {
        // Only sets a flag; it does not touch the chain or any request already sent.
        destroyed = true;
    }

    private IAdListener getAdListener() {
        return parentAdLoaderStratifyGroup == null ? null : parentAdLoaderStratifyGroup.adListener;
    }

    private void log(String msg) {
        // Log lines carry no group suffix while the loader has no parent.
        LogUtils.logi(AbstractAdLoaderStratifyGroup.AD_LOG_TAG, AbstractAdLoaderStratifyGroup.AD_STRATIFY_TAG + positionId + " " + msg,
                parentAdLoaderStratifyGroup == null ? null : parentAdLoaderStratifyGroup.logSuffix);
    }

    public int getIndex() {
        return index;
    }

    public String getPositionId() {
        return positionId;
    }

    public AdSource getSource() {
        return source;
    }

    public String getPriorityS() {
        return priorityS;
    }

    public long getWeightL() {
        return weightL;
    }

    public AdLoader getNextLoader() {
        return nextLoader;
    }

    /**
     * Package-private, so only code in this package can relink the chain.
     */
    void setNextLoader(AdLoader nextLoader) {
        this.nextLoader = nextLoader;
    }

    public AbstractAdLoaderStratifyGroup getParentAdLoaderStratifyGroup() {
        return parentAdLoaderStratifyGroup;
    }

    void setParentAdLoaderStratifyGroup(AbstractAdLoaderStratifyGroup group) {
        this.parentAdLoaderStratifyGroup = group;
    }
}
