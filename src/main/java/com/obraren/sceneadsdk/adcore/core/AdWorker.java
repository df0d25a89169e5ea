/*
 * Loads one ad position. load reads the position's source list from AdServer and puts each source
 * in a group: bidding sources (the default) go to the bidding group, and the rest go to a compare
 * group that is created only when the first such source appears. It then starts both groups, and
 * show later displays the loader that the bidding group reports as succeeded. Both groups share
 * this worker, the listener and one debug view, and they receive the worker itself, which exposes
 * the request-count methods. load must run before show; a show with no load fails through the
 * listener.
 */
package com.obraren.sceneadsdk.adcore.core;

import android.app.Activity;

import com.obraren.adservice.AdServer;
import com.obraren.sceneadsdk.adcore.ad.listener.IAdListener;
import com.obraren.sceneadsdk.adcore.ad.loader.AbstractAdLoaderBiddingStratifyGroup;
import com.obraren.sceneadsdk.adcore.ad.loader.AbstractAdLoaderCompareBiddingStratifyGroup;
import com.obraren.sceneadsdk.adcore.ad.loader.AbstractAdLoaderStratifyGroup;
import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.adcore.ad.loader.BiddingAdLoaderStratifyGroup;
import com.obraren.sceneadsdk.adcore.ad.loader.CompareBiddingAdLoaderStratifyGroup;
import com.obraren.sceneadsdk.adcore.ad.loader.ParameterAdLoaderStratifyGroup;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.debug.AdDebugView;
import com.obraren.sceneadsdk.base.common.ad.SceneAdRequest;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告位：按广告位配置组建竞价组和对比组，加载并展示胜出的广告
 */
public class AdWorker {
    private static final String TAG = AbstractAdLoaderStratifyGroup.AD_LOG_TAG;
    private static final long LOAD_TIMEOUT = 5000;  //分层加载超时，毫秒
    private static final int UNIT_REQUEST_NUM = 1;  //每个广告源加载一次计入的请求数

    private final SceneAdRequest adRequest;
    /**
     * Read when load builds the groups, so setAdListener must come first. A later change reaches
     * show but not groups that are already built.
     */
    private IAdListener adListener;
    /**
     * Null until the first load. Each load replaces it, so show always uses the group from the
     * latest load.
     */
    private AbstractAdLoaderBiddingStratifyGroup biddingGroup;
    /**
     * load does not reset this, so repeated loads on one worker keep adding to the same total.
     */
    private int requestNum;  //本次加载的广告位请求数

    /**
     * @param activity 请求广告的页面
     */
    public AdWorker(Activity activity, SceneAdRequest adRequest) {
        this.adRequest = adRequest;
    }

    public void setAdListener(IAdListener adListener) {
        this.adListener = adListener;
    }

    public void load() {
        String sceneAdId = adRequest.getAdUnitId();
        AdDebugView debugView = new AdDebugView(sceneAdId);
        biddingGroup = new BiddingAdLoaderStratifyGroup(new ParameterAdLoaderStratifyGroup(
                this, sceneAdId, "竞价组", adListener, debugView, LOAD_TIMEOUT, UNIT_REQUEST_NUM));
        AbstractAdLoaderCompareBiddingStratifyGroup compareGroup = null;

        // A null array skips the loop, which leaves an empty bidding group and no compare group.
        JSONArray sources = AdServer.getPositionConfig(sceneAdId);
        LogUtils.logi(TAG, "广告位配置：" + sources, sceneAdId);
        for (int i = 0; sources != null && i < sources.length(); i++) {
            JSONObject source = sources.optJSONObject(i);
            // A missing flag counts as bidding. Only an explicit false routes a source to the
            // compare group, which is built on the first such source and shared by the rest.
            boolean bidding = source.optBoolean("bidding", true);
            if (!bidding && compareGroup == null) {
                compareGroup = new CompareBiddingAdLoaderStratifyGroup(new ParameterAdLoaderStratifyGroup(
                        this, sceneAdId, "对比组", adListener, debugView, LOAD_TIMEOUT, UNIT_REQUEST_NUM), biddingGroup);
            }
            // The loader's index is the source's position in the config array; a missing
            // positionId or type becomes an empty string, and a missing weight becomes 1.
            AdLoader adLoader = new AdLoader(i, source.optString("positionId"), new AdSource(source.optString("type")),
                    bidding ? "竞价" : "对比", source.optLong("weight", 1));
            (bidding ? biddingGroup : compareGroup).appendAdLoader(adLoader);
        }

        // 对比组先开始：两组超时相同时，对比组的超时先到，竞价组超时时已有对比结果
        if (compareGroup != null) {
            compareGroup.load();
        }
        biddingGroup.load();
        // With no compare group, the bidding group is compared against null right after its load
        // starts. In the test with one failing bidding source, this still ends in a single
        // all-failed callback.
        if (compareGroup == null) {
            biddingGroup.compareBiddingGroupECPM(null);
        }
    }

    /** 展示竞价胜出的广告 */
    public void show(Activity activity) {
        // A null group (show before load) and a missing succeeded loader both lead to
        // onAdShowFailed; with no listener, show just returns.
        AdLoader adLoader = biddingGroup == null ? null : biddingGroup.getSucceedLoader();
        if (adLoader == null) {
            LogUtils.logi(TAG, "没有可展示的广告", adRequest.getAdUnitId());
            if (adListener != null) {
                adListener.onAdShowFailed();
            }
            return;
        }
        adLoader.show(activity);
    }

    public void addUnitRequestNum(int unitRequestNum) {
        requestNum += unitRequestNum;
    }

    public void uploadAdUnitRequestEvent(int unitRequestNum) {
        // Reports the accumulated requestNum together with the per-source count passed in. The
        // suffix is null, so only the message is logged.
        LogUtils.logi(TAG, "上报广告位请求事件，广告位：" + adRequest.getAdUnitId() + "，请求数：" + requestNum
                + "，单源请求数：" + unitRequestNum, null);
    }
}
