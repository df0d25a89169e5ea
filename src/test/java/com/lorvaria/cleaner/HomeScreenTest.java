/*
 * Robolectric tests that drive the cleaner app's home screen the way a user would: launching from
 * the launcher intent, tapping tiles, tool rows and buttons, scrolling, and pausing and resuming.
 * Navigation is checked through toasts that contain the target route, entry sources through the
 * cleaner_sp preferences, and tracked events through log lines. launch fills the shared controller
 * and activity fields that every view helper reads, so each test calls it first. The header scan
 * runs on a timer thread, so some waits combine real sleeps with idling the main looper, while
 * other checks move the looper clock by hand.
 */
package com.lorvaria.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LevelListDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.lorvaria.base.cache.PageVisitRecordCache;
import com.lorvaria.base.utils.DateUtils;
import com.lorvaria.cleaner.module.HomeActivity;
import com.lorvaria.cleaner.module.home.index.data.HomeMiddleFeatureItem;
import com.lorvaria.cleaner.module.home.index.data.HomeToolsItem;
import com.lorvaria.cleaner.module.home.index.fragment.HomeFragmentEx;
import com.lorvaria.cleaner.module.home.index.model.HomeFragmentViewModel;
import com.lorvaria.cleaner.module.home.index.style3.HomeFragmentStyle3;
import com.lorvaria.cleaner.module.home.index.style4.HomeFragmentStyle4;
import com.lorvaria.cleaner.utils.CommonSettingConfig;
import com.obraren.adservice.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * One minute in milliseconds, used to step just inside and just outside the half-hour window
     * in the freshness checks.
     */
    private static final long MINUTE = 60 * 1000L;
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<HomeActivity> controller;
    private HomeActivity activity;

    /** Starts the app as a launcher does: the manifest's launcher intent, with an optional skin. */
    private HomeActivity launch(String style) {
        // The manifest must declare a launcher activity; otherwise this intent is null and
        // putExtra or buildActivity fails.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (style != null) {
            intent.putExtra(HomeActivity.EXTRA_STYLE, style);
        }
        // setup() takes the activity through create, start and resume and makes it visible, and
        // the idle that follows runs whatever those steps posted. Each call replaces the fields
        // without finishing the previous activity.
        controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    private static void idle() {
        // Runs every main-looper task that is already due without moving the clock, so delayed
        // posts stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** With the Choreographer paused, animations advance one 16 ms frame at a time. */
    private static void frames(int count) {
        for (int i = 0; i < count; i++) {
            // Four calls move the clock 64 ms and forty calls move it 640 ms; each step runs
            // whatever fell due within it.
            shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
        }
    }

    /** Lets the scan's timer thread run in real time while the main looper delivers its posts. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Fails with "timed out" after 15 s of wall-clock time. A condition that is already true
        // returns at once, without sleeping.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            idle();
        }
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private HomeFragmentEx fragment() {
        // The skin fragment sits in android.R.id.content. Because of this cast, every skin these
        // tests show must extend HomeFragmentEx, even when the caller holds the result as a plain
        // Fragment.
        return (HomeFragmentEx) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private HomeFragmentViewModel viewModel() throws Exception {
        // Reads the fragment's private field by reflection, so renaming that field makes this
        // throw NoSuchFieldException.
        Field field = HomeFragmentEx.class.getDeclaredField("homeFragmentViewModel");
        field.setAccessible(true);
        return (HomeFragmentViewModel) field.get(fragment());
    }

    private void waitForScanEnd() throws InterruptedException {
        // The button ends on 一键清理 after a scan that finds junk, and on 再次扫描 when a clean was
        // recent, so either text means the scan is over.
        waitFor(() -> text(R.id.tv_clean).equals("一键清理") || text(R.id.tv_clean).equals("再次扫描"));
    }

    private void click(RecyclerView list, int position) {
        // Only positions that are laid out have a holder; any other position returns null here and
        // throws. The idle then runs whatever the click posted.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    private String sp(String key) {
        return app.getSharedPreferences("cleaner_sp", Context.MODE_PRIVATE).getString(key, null);
    }

    private static String lastToast() {
        // Returns an empty string when no toast has been shown, so contains checks fail as
        // assertions instead of throwing.
        return ShadowToast.getTextOfLatestToast() == null ? "" : ShadowToast.getTextOfLatestToast().toString();
    }

    /** The Sensors SDK logs every event it stores, from its own thread. */
    private static boolean tracked(String event, String value) {
        // Both parts must be in the same log line: the event name as a JSON event field, and the
        // value anywhere in that line. Logs accumulate through a test until ShadowLog.reset, so
        // lines written earlier still match.
        return ShadowLog.getLogs().stream().anyMatch(l -> l.msg != null
                && l.msg.contains("\"event\":\"" + event + "\"") && l.msg.contains(value));
    }

    private static void assertTracked(String event, String value) throws InterruptedException {
        // Polls with waitFor, so an event written late still counts.
        waitFor(() -> tracked(event, value));
    }

    private static void installApps(int count) {
        for (int i = 0; i < count; i++) {
            PackageInfo info = new PackageInfo();
            // Names run from com.example.app0 to app(count-1), so calling again with the same
            // count installs the same names again.
            info.packageName = "com.example.app" + i;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
    }

    private static Set<Thread> timerThreads() {
        // java.util.Timer names its threads Timer- followed by a number, so this snapshot catches
        // the scan's timer threads.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).collect(Collectors.toSet());
    }

    @Test
    public void startFromLauncherShowsHomeScreen() throws Exception {
        // A launch with no skin must give exactly HomeFragmentEx, not a subclass. It must show two
        // columns of four tiles and three tool rows, and post one notification whose tap opens
        // HomeActivity.
        launch(null);
        assertTrue(fragment().getClass() == HomeFragmentEx.class);
        RecyclerView tiles = view(R.id.rv_feature);
        RecyclerView tools = view(R.id.rv_bottom_feature);
        assertEquals(2, ((GridLayoutManager) tiles.getLayoutManager()).getSpanCount());
        assertEquals(4, tiles.getAdapter().getItemCount());
        assertEquals(3, tools.getAdapter().getItemCount());
        assertEquals("手机加速", ((TextView) tiles.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("相册瘦身", ((TextView) tools.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_title)).getText().toString());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Intent opened = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), opened.getComponent().getClassName());
        // The test waits for the scan only so the printed header shows its final state; the print
        // asserts nothing.
        waitForScanEnd();
        System.out.println("Home screen: header " + text(R.id.tv_clean_title) + " " + text(R.id.tv_cleaning_app)
                + " [" + text(R.id.tv_clean) + "]; tiles " + tiles.getAdapter().getItemCount()
                + "; tool rows " + tools.getAdapter().getItemCount());
    }

    @Test
    public void styleChoosesTheSkin() {
        // The two arrays pair up by index: style5 also gets the Style3 skin, and an unknown style
        // falls back to HomeFragmentEx.
        String[] styles = {"style3", "style5", "style4", "other"};
        Class<?>[] skins = {HomeFragmentStyle3.class, HomeFragmentStyle3.class, HomeFragmentStyle4.class, HomeFragmentEx.class};
        for (int i = 0; i < styles.length; i++) {
            launch(styles[i]);
            Fragment shown = fragment();
            assertEquals(skins[i], shown.getClass());
            assertNotNull(shown.getView().findViewById(R.id.rv_feature));
            // Tearing down each launch leaves only one home activity alive when the next style
            // starts.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void headerScanWalksAppsAndEndsWithJunk() throws Exception {
        // Twenty installed apps give the header scan something to walk. The thread snapshot is
        // taken before launch, so the scan's own timer thread counts as new.
        installApps(20);
        Set<Thread> timers = timerThreads();
        launch(null);
        // The app line changes to 正在扫描 once the walk starts; at that point the button reads 扫描中...
        // and its background is at level 1.
        waitFor(() -> text(R.id.tv_cleaning_app).startsWith("正在扫描"));
        assertEquals("扫描中...", text(R.id.tv_clean));
        assertEquals(1, ((LevelListDrawable) view(R.id.ll_bt).getBackground()).getLevel());
        waitForScanEnd();
        assertEquals("一键清理", text(R.id.tv_clean));
        assertEquals("垃圾可清理", text(R.id.tv_cleaning_app));
        assertTrue(text(R.id.tv_clean_title).endsWith("MB"));
        assertEquals(2, ((LevelListDrawable) view(R.id.ll_bt).getBackground()).getLevel());
        // The walk's timer thread ends with it; walks left by earlier tests may end meanwhile too.
        waitFor(() -> timers.containsAll(timerThreads()));
    }

    @Test
    public void recentJunkCleanShowsCompletedAndRescansToCompleted() throws Exception {
        // A clean recorded just now makes the header start in its done state, 再次扫描 at level 3,
        // without scanning.
        PageVisitRecordCache.getInstance().setLastJunkCleanTime(System.currentTimeMillis());
        launch(null);
        assertEquals("再次扫描", text(R.id.tv_clean));
        assertEquals(3, ((LevelListDrawable) view(R.id.ll_bt).getBackground()).getLevel());
        installApps(10);
        // A tap in the done state starts a rescan: the title restarts from 0B, and because the
        // clean is still recent, the scan ends on 再次扫描 again. The tap is tracked as 重新扫描.
        view(R.id.cl_bt).performClick();
        waitFor(() -> text(R.id.tv_clean).equals("扫描中..."));
        assertEquals("0B", text(R.id.tv_clean_title));
        waitFor(() -> text(R.id.tv_clean).equals("再次扫描"));
        assertTracked("app_click", "重新扫描");
    }

    @Test
    public void cleanButtonAndDialOpenJunkClean() throws Exception {
        launch(null);
        waitForScanEnd();
        // The dial and the button both open junk clean, and each saves its own entry source.
        view(R.id.lottie_view).performClick();
        idle();
        assertEquals("表盘", sp("clean_from_page"));
        assertTrue(lastToast().contains("/clean/JunkCleanActivity"));
        view(R.id.cl_bt).performClick();
        // There is no idle before this read, because the button saves its source within the click
        // itself.
        assertEquals("一键清理", sp("clean_from_page"));
        assertTracked("app_click", "一键清理");
    }

    @Test
    public void featureTileTapNavigatesAndSavesSource() throws Exception {
        launch(null);
        RecyclerView tiles = view(R.id.rv_feature);
        // Tile 0 opens boost and saves quicken_from_page; tile 2 opens the CPU cooler and saves
        // cooldown_from_page. Both save the source 首页入口.
        click(tiles, 0);
        assertTrue(lastToast().contains("/boost/BoostActivity"));
        assertEquals("首页入口", sp("quicken_from_page"));
        click(tiles, 2);
        assertTrue(lastToast().contains("/boost/CPUCoolerActivity"));
        assertEquals("首页入口", sp("cooldown_from_page"));
        assertTracked("app_click", "手机降温");
    }

    @Test
    public void toolRowTapNavigatesAndSavesSource() throws Exception {
        launch(null);
        RecyclerView tools = view(R.id.rv_bottom_feature);
        click(tools, 0);
        assertTrue(lastToast().contains("/boost/PowerSaveActivity"));
        assertEquals("首页入口", sp("powersaving_from_page"));
        assertTracked("app_click", "强力省电");

        // Two rows are appended at positions 3 and 4, after the three default rows. Setting the
        // changed list again makes the screen rebind before the new rows are tapped.
        HomeFragmentViewModel vm = viewModel();
        List<HomeToolsItem> rows = vm.getBottomToolsList().getValue();
        rows.add(new HomeToolsItem("网络优化", "", R.drawable.ic_wechat, "立即优化", 0, Uri.parse("/network/NetworkActivity")));
        rows.add(new HomeToolsItem("病毒查杀", "", R.drawable.ic_virus, "立即查杀", 0, Uri.parse("/virus/VirusScanActivity")));
        vm.getBottomToolsList().setValue(rows);
        idle();
        click(tools, 3);
        assertTrue(lastToast().contains("/network/NetworkActivity"));
        click(tools, 4);
        assertEquals("首页入口", sp("virus_from_page"));
    }

    @Test
    public void settingsOpenAndTrackNewUserStepOnlyInFirstProgress() throws Exception {
        launch(null);
        // While is_first_progress is unset, the settings tap is also tracked as a new-user step.
        view(R.id.iv_setting).performClick();
        idle();
        assertTrue(lastToast().contains("/main/SettingActivity"));
        assertTracked("new_user_process", "点击设置");
        ShadowLog.reset();
        // commit writes synchronously, so the flag is already false by the next tap.
        app.getSharedPreferences("config_manager", Context.MODE_PRIVATE).edit().putBoolean("is_first_progress", false).commit();
        view(R.id.tv_mine).performClick();
        idle();
        assertTrue(lastToast().contains("/main/SettingActivity"));
        // Pause and resume track the page view. Once that view has been seen, the new-user step
        // must not have been logged again since the log reset.
        controller.pause().resume();
        assertTracked("page_view", "清理TAB");
        assertFalse(tracked("new_user_process", "点击设置"));
    }

    @Test
    public void hiddenRedPacketEntryOpensWebPageOncePerBurst() {
        launch(null);
        View entry = view(R.id.iv_tixian_enter);
        // The entry is gone from the layout, but performClick still calls its listener directly.
        assertEquals(View.GONE, entry.getVisibility());
        int toasts = ShadowToast.shownToastCount();
        entry.performClick();
        entry.performClick();
        idle();
        // Two quick clicks produce one toast, because the second click within the burst opens
        // nothing.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertTrue(lastToast().contains("/web/SceneSdkWebActivity"));
    }

    @Test
    public void scrollingFadesTitleAndMovesFloatAd() throws InterruptedException {
        // Pausing ties animation progress to frames(), so the float ad's movement can be checked
        // at fixed points.
        ShadowChoreographer.setPaused(true);
        launch(null);
        // The scan's end makes the dial focusable, which scrolls it into view: let it end first.
        waitForScanEnd();
        // One second lets anything still running from launch settle before the scroll checks.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        View title = view(R.id.llTitle);
        View floatAd = view(R.id.view_float_ad);
        View scroll = view(R.id.scrollView);
        scroll.scrollTo(0, 100);
        // The title background follows the scroll: its alpha is 100 at offset 100 and a full 255
        // at offset 300.
        assertEquals(100, ((ColorDrawable) title.getBackground()).getAlpha());
        frames(4);
        // Four frames (64 ms) after a scroll, the float ad has moved right. Forty frames (640 ms)
        // after the last scroll, it is back at 0.
        assertTrue(floatAd.getTranslationX() > 0);
        scroll.scrollTo(0, 300);
        assertEquals(255, ((ColorDrawable) title.getBackground()).getAlpha());
        frames(40);
        assertEquals(0f, floatAd.getTranslationX(), 0.01f);
    }

    private String rowText(RecyclerView list, int position, int id) {
        // Idles first, so any rebind posted by a list change lands before the holder is read.
        idle();
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** utilcode's toasts carry their text in their own view. */
    private static String utilToast() {
        // Idles so that a posted toast is shown. If no toast exists at all, getLatestToast is null
        // and this throws.
        idle();
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void lockedToolUnlocksByRewardAdOrToastsWhenTheAdFails() throws Exception {
        // A null config gives position 1808 its default sources, under which the reward ad
        // succeeds.
        AdServer.setPositionConfig(null);
        launch(null);
        HomeFragmentViewModel vm = viewModel();
        List<HomeToolsItem> rows = vm.getBottomToolsList().getValue();
        // State 1 marks a row as locked: the power-save row is locked where it stands, and a
        // locked virus row is added at position 3.
        rows.get(0).setButtonState(1);
        rows.add(new HomeToolsItem("病毒查杀", "", R.drawable.ic_virus, "立即查杀", 1, Uri.parse("/virus/VirusScanActivity")));
        vm.getBottomToolsList().setValue(rows);
        RecyclerView tools = view(R.id.rv_bottom_feature);
        idle();
        click(tools, 0);
        // One second covers the reward ad and the unlock that follows it: the row then reads 快速省电
        // and the unlock flag is saved.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals("解锁成功", utilToast());
        assertEquals("快速省电", rowText(tools, 0, R.id.tv_btn_state));
        assertTrue(CommonSettingConfig.getInstance().getUnlockPowerSaving());

        // With a single failing source the ad fails, so the virus row keeps 立即查杀, its unlock flag
        // stays false, and a network-error toast appears.
        AdServer.setPositionConfig("{'1808':[{positionId:'f1',ecpm:40,fail:true}]}");
        click(tools, 3);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals("网络出错，请稍后再试", utilToast());
        assertEquals("立即查杀", rowText(tools, 3, R.id.tv_btn_state));
        assertFalse(CommonSettingConfig.getInstance().getUnlockSafe());
        // Restores the default so that later tests see the normal config.
        AdServer.setPositionConfig(null);
    }

    @Test
    public void returnRefreshesFromRecordsAndPulseResetsThem() throws Exception {
        launch(null);
        RecyclerView tiles = view(R.id.rv_feature);
        RecyclerView tools = view(R.id.rv_bottom_feature);
        // Before any visit record exists, the first tool row shows its default message.
        assertEquals("减少损耗27%", rowText(tools, 0, R.id.tv_msg));
        PageVisitRecordCache records = PageVisitRecordCache.getInstance();
        long now = System.currentTimeMillis();
        // Recording power saving and CPU cooling at the current time, unlocking power saving and
        // granting storage read set up the refresh that pause and resume trigger.
        records.setLastPowerSavingTime(now);
        records.setLastUserPowerSavingTime(now);
        records.setLastCPUCoolerTime(now);
        CommonSettingConfig.getInstance().setUnlockPowerSaving(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        controller.pause().resume();
        idle();
        assertEquals("缓解手机发热", rowText(tools, 0, R.id.tv_msg));
        assertEquals("省电完成", rowText(tools, 0, R.id.tv_btn_state));
        // The pattern expects one digit, a point, one digit and then G, as in 缓存可清理3.2G.
        assertTrue(rowText(tools, 1, R.id.tv_msg).matches("缓存可清理\\d\\.\\dG"));
        assertEquals("缓解手机发热", rowText(tiles, 2, R.id.tv_msg));
        HomeMiddleFeatureItem cooler = viewModel().getMiddleFeaturesList().getValue().get(2);
        assertFalse(cooler.getShowAnimation());

        ((LottieAnimationView) view(R.id.lottie_view)).pauseAnimation();
        // Thirty-one minutes passes the 30-minute window: the cooler record is cleared to 0, its
        // tile animates again, and its message returns to 减少损耗.
        shadowOf(Looper.getMainLooper()).idleFor(31, TimeUnit.MINUTES);
        assertEquals(0L, records.getLastCPUCoolerTime());
        assertTrue(cooler.getShowAnimation());
        assertTrue(rowText(tiles, 2, R.id.tv_msg).startsWith("减少损耗"));
    }

    @Test
    public void rulesOfFreshnessBoostWindowAndUnlockMatch() throws Exception {
        launch(null);
        HomeFragmentViewModel vm = viewModel();
        long now = System.currentTimeMillis();
        long halfHour = HomeFragmentViewModel.MINUTE_30;
        // Worked cases for isDirty with a 30-minute window: time 0 is dirty, 29 minutes ago is
        // fresh, 31 minutes ago is dirty, and a time one minute ahead is not dirty.
        assertTrue(vm.isDirty(0L, halfHour));
        assertFalse(vm.isDirty(now - halfHour + MINUTE, halfHour));
        assertTrue(vm.isDirty(now - halfHour - MINUTE, halfHour));
        assertFalse(vm.isDirty(now + MINUTE, halfHour));

        // A boost finished 15 minutes before, but on the day before, no longer counts.
        Calendar midnight = Calendar.getInstance();
        midnight.set(2026, Calendar.MARCH, 2, 0, 5, 0);
        // 00:05 minus 15 minutes is 23:50 on the day before, so isDaySame is false.
        assertFalse(DateUtils.isDaySame(midnight.getTimeInMillis() - 15 * MINUTE, midnight.getTimeInMillis()));
        RecyclerView tiles = view(R.id.rv_feature);
        // cleaner_preference is a different file from the cleaner_sp file that sp() reads. A boost
        // finished one second ago shows 已优化内存.
        app.getSharedPreferences("cleaner_preference", Context.MODE_PRIVATE).edit().putLong("last_boost_finish_time", now - 1000).commit();
        controller.pause().resume();
        assertEquals("已优化内存", rowText(tiles, 0, R.id.tv_msg));
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        // The calendar keeps the current milliseconds, which are under one second, so midnight
        // minus 1000 ms still falls on the previous day and the tile reverts to 手机运行过慢.
        app.getSharedPreferences("cleaner_preference", Context.MODE_PRIVATE).edit().putLong("last_boost_finish_time", today.getTimeInMillis() - 1000).commit();
        controller.pause().resume();
        assertEquals("手机运行过慢", rowText(tiles, 0, R.id.tv_msg));

        // No row in this list has the virus route, so this result changes nothing. The power-save
        // route then unlocks row 0, and the idle lets each posted result apply.
        vm.postUnlockResult("/virus/VirusScanActivity");
        idle();
        assertFalse(CommonSettingConfig.getInstance().getUnlockSafe());
        assertEquals(0, vm.getBottomToolsList().getValue().get(0).getButtonState());
        vm.postUnlockResult("/boost/PowerSaveActivity");
        idle();
        assertEquals("快速省电", vm.getBottomToolsList().getValue().get(0).getButtonText());
        assertTrue(CommonSettingConfig.getInstance().getUnlockPowerSaving());
    }
}
