/*
 * Runs position 1808 end to end through AdWorker, with source lists written as lenient JSON, and
 * checks which loader is shown, the bidding prices of the winner and the losers, and the listener
 * events. run sets the config, clears the shared results, loads, idles the main looper for the
 * given time, and returns what the network last showed. find walks a loader chain to a position
 * id. The last test builds both groups by hand so it can give them different timeouts.
 */
package com.obraren.sceneadsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.obraren.adservice.AdNetwork;
import com.obraren.adservice.AdServer;
import com.obraren.sceneadsdk.adcore.ad.listener.SimpleAdListener;
import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.adcore.ad.loader.BiddingAdLoaderStratifyGroup;
import com.obraren.sceneadsdk.adcore.ad.loader.CompareBiddingAdLoaderStratifyGroup;
import com.obraren.sceneadsdk.adcore.ad.loader.ParameterAdLoaderStratifyGroup;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorker;
import com.obraren.sceneadsdk.base.common.ad.SceneAdRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** 竞价规则：经 AdWorker 加载、展示；b* 为竞价源，c* 为对比源 */
@RunWith(RobolectricTestRunner.class)
public class AdBiddingTest {
    /**
     * The full success order: the listener shows the ad as soon as it loads, and the ad then
     * reports showed and closed.
     */
    private static final List<String> SHOWN = Arrays.asList("loaded", "showed", "closed");
    private final List<String> events = new ArrayList<>();

    /** 用给定广告源（null 为默认配置）跑广告位 1808，返回展示的广告 */
    private AdLoader run(String sources, long ms) {
        // A null list gives the position's default config; otherwise the single quotes and bare
        // keys rely on org.json's lenient parsing.
        AdServer.setPositionConfig(sources == null ? null : "{'1808':[" + sources + "]}");
        // Cleared so that a run which shows nothing returns null instead of an earlier run's ad.
        AdNetwork.lastShown = null;
        events.clear();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdWorker worker = new AdWorker(activity, new SceneAdRequest("1808"));
        worker.setAdListener(new SimpleAdListener() {
            // Showing from inside onAdLoaded is what makes showed and closed follow loaded in
            // events.
            @Override public void onAdLoaded() { events.add("loaded"); worker.show(activity); }
            @Override public void onAdFailed(String s) { events.add(s); }
            @Override public void onAdShowed() { events.add("showed"); }
            @Override public void onAdClosed() { events.add("closed"); }
        });
        worker.load();
        // Timeouts and delayed source results fire only within the time idled here: 1000 ms covers
        // sources with no delay, and 6000 ms passes the 5000 ms load timeout.
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
        return AdNetwork.lastShown;
    }

    private static AdLoader find(AdLoader head, String id) {
        while (!head.getPositionId().equals(id)) head = head.getNextLoader();
        return head;
    }

    @Test
    public void highestBiddingEcpmWinsAndTieStaysWithBiddingGroup() {
        // The default config wins with 1808-a1, and a request count of 3 is logged.
        AdLoader win = run(null, 1000);
        assertEquals("1808-a1", win.getPositionId());
        assertEquals(SHOWN, events);
        assertTrue(ShadowLog.getLogsForTag("SceneAdSdk").stream().anyMatch(l -> l.msg.contains("请求数：3")));

        // Bidding 40 and 50 against compare 30: b2 wins, and the loser b1 is priced at the
        // winner's 50.
        win = run("{positionId:'b1',ecpm:40},{positionId:'b2',ecpm:50},{positionId:'c1',ecpm:30,bidding:false}", 1000);
        assertEquals("b2", win.getPositionId());
        assertTrue(win.biddingWin);
        assertEquals(40, win.biddingPrice, 0);  // 次高价取竞价组第二名（高于对比价）
        assertFalse(find(win, "b1").biddingWin);
        assertEquals(50, find(win, "b1").biddingPrice, 0);

        // Bidding 30 and 40 against compare 40: the tie keeps b2 as the winner, at a price of 40.
        win = run("{positionId:'b1',ecpm:30},{positionId:'b2',ecpm:40},{positionId:'c1',ecpm:40,bidding:false}", 1000);
        assertEquals("b2", win.getPositionId());
        assertEquals(40, win.biddingPrice, 0);
        assertEquals(SHOWN, events);
    }

    @Test
    public void higherOrMissingComparePriceGoesToCompareGroup() {
        // Compare 40 beats bidding 35 and 30, so c1 is shown and both bidding losers are priced at
        // 40.
        AdLoader win = run("{positionId:'b1',ecpm:30},{positionId:'b2',ecpm:35},{positionId:'c1',ecpm:40,bidding:false}", 1000);
        assertEquals("c1", win.getPositionId());
        for (String id : new String[]{"b1", "b2"}) {
            assertFalse(find(win, id).biddingWin);
            assertEquals(40, find(win, id).biddingPrice, 0);
        }
        // A compare source with no ecpm still beats a bidding source at 90.
        win = run("{positionId:'b1',ecpm:90},{positionId:'c1',bidding:false}", 1000);
        assertEquals("c1", win.getPositionId());
        assertFalse(find(win, "b1").biddingWin);
        assertEquals(SHOWN, events);
        // 竞价组全失败时对比组胜出
        assertEquals("c1", run("{positionId:'b1',fail:true},{positionId:'c1',ecpm:10,bidding:false}", 1000).getPositionId());
    }

    @Test
    public void everySourceFailing() {
        // With every source failing, nothing is shown and exactly one all-failed event arrives.
        // The same holds with a single bidding source and no compare group.
        assertNull(run("{positionId:'b1',fail:true},{positionId:'b2',fail:true},{positionId:'c1',fail:true,bidding:false}", 1000));
        assertEquals(Arrays.asList("all ad load failed"), events);
        assertNull(run("{positionId:'b1',fail:true}", 1000));
        assertEquals(Arrays.asList("all ad load failed"), events);
    }

    @Test
    public void sourceSlowerThanTimeoutIsLeftOut() {
        // b2's 8000 ms delay passes the 5000 ms timeout, so b1 (30) wins against compare 20 and is
        // priced at 20, while b2 has no result and no win flag.
        AdLoader win = run("{positionId:'b1',ecpm:30},{positionId:'b2',ecpm:90,delay:8000},{positionId:'c1',ecpm:20,bidding:false}", 6000);
        assertEquals("b1", win.getPositionId());
        assertEquals(20, win.biddingPrice, 0);
        AdLoader slow = find(win, "b2");
        assertFalse(slow.mHasLoadResult);
        assertNull(slow.biddingWin);
        assertEquals(30, slow.compareGroupEcpm, 0);  // 加载中得知的当前最高价
        // Three more seconds brings the total to 9000 ms, past b2's delay, so its late result
        // arrives and b2 is dropped from the chain without firing another event.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertNull(win.getNextLoader());  // 迟到的结果被移出
        assertEquals(SHOWN, events);
    }

    @Test
    public void compareGroupReportingAfterTheTimeoutStillEndsTheLoad() {
        // c1 has no bidding flag here, but the groups are built directly, so the flag plays no
        // part.
        AdServer.setPositionConfig("{'1808':[{positionId:'b1',ecpm:30},{positionId:'b2',ecpm:90,delay:8000},{positionId:'c1',ecpm:20,delay:2000}]}");
        events.clear();
        AdWorker worker = new AdWorker(Robolectric.buildActivity(Activity.class).setup().get(), new SceneAdRequest("1808"));
        SimpleAdListener listener = new SimpleAdListener() {
            @Override public void onAdLoaded() { events.add("loaded"); }
            @Override public void onAdFailed(String s) { events.add(s); }
        };
        // 竞价组 1 秒超时时对比组（2 秒回调）还未回调，b2 仍在加载
        BiddingAdLoaderStratifyGroup bidding = new BiddingAdLoaderStratifyGroup(
                new ParameterAdLoaderStratifyGroup(worker, "1808", "竞价组", listener, null, 1000, 1));
        CompareBiddingAdLoaderStratifyGroup compare = new CompareBiddingAdLoaderStratifyGroup(
                new ParameterAdLoaderStratifyGroup(worker, "1808", "对比组", listener, null, 5000, 1), bidding);
        bidding.appendAdLoader(new AdLoader(0, "b1", new AdSource("NetA"), "竞价", 1));
        bidding.appendAdLoader(new AdLoader(1, "b2", new AdSource("NetB"), "竞价", 1));
        compare.appendAdLoader(new AdLoader(2, "c1", new AdSource("NetC"), "对比", 1));
        bidding.load();
        compare.load();
        // Three seconds covers both the 1 s timeout and c1's 2 s delay; only one loaded event and
        // no failure arrive, and b1 is the winner.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("loaded"), events);
        assertEquals("b1", bidding.getSucceedLoader().getPositionId());
    }
}
