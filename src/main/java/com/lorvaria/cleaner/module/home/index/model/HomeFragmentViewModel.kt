/*
 * Builds and refreshes the three data sets behind a home screen: a top junk-scan card, a middle
 * list of feature items and a bottom list of tool items. Each is held in LiveData for observers.
 * Each item's text, animation flag and button state are chosen by comparing timestamps from
 * PageVisitRecordCache with 10- or 30-minute windows through isDirty. The sizes and temperatures
 * shown are random numbers, not measurements. Construction builds all three once, and refreshData
 * re-evaluates the existing items in place and re-posts the same lists. A Timer drives the top
 * card's simulated scan, and a TimePulse zeroes stored timestamps so that finished features later
 * show their dirty text again.
 */
package com.lorvaria.cleaner.module.home.index.model

import android.graphics.Color
import android.net.Uri
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.SpanUtils
import com.lorvaria.base.cache.PageVisitRecordCache
import com.lorvaria.base.utils.CleanerSpUtil
import com.lorvaria.base.utils.DateUtils
import com.lorvaria.base.utils.FileUtil
import com.lorvaria.base.utils.PreferenceUtil
import com.lorvaria.base.utils.TimePulse
import com.lorvaria.cleaner.R
import com.lorvaria.cleaner.base.CleanerApplication
import com.lorvaria.cleaner.module.home.appmanager.AppManager
import com.lorvaria.cleaner.module.home.index.data.HomeMiddleFeatureItem
import com.lorvaria.cleaner.module.home.index.data.HomeToolsItem
import com.lorvaria.cleaner.module.home.index.data.HomeTopScanData
import com.lorvaria.cleaner.module.home.shortvideo.utils.ShortVideoManager
import com.lorvaria.cleaner.module.permission.PermissionManagement
import com.lorvaria.cleaner.utils.CommonSettingConfig
import com.lorvaria.cleaner.utils.HomeCleanViewManager
import com.lorvaria.cleaner.utils.HomeCleanViewState
import com.lorvaria.cleaner.utils.LogUtils
import com.scwang.smartrefresh.layout.util.DensityUtil
import java.util.Random
import java.util.Timer
import java.util.TimerTask

/**
 * The primary constructor leaves fragment null, so only an instance built through the secondary
 * constructor can refresh the short-video tool item. Both constructors run the init block first.
 */
class HomeFragmentViewModel() : ViewModel() {

    companion object {
        /**
         * Has the same value as MINUTE_30. initBottomToolsData and isHadBoost use it, while the
         * refresh methods use MINUTE_30 for the same checks, so the two must change together to
         * keep the initial and the refreshed text consistent.
         */
        private const val TIME_INTERVAL_MILLS = 30 * 60 * 1000L
        /**
         * 10分钟
         */
        const val MINUTE_10 = 10 * 60 * 1000L

        /**
         * 30分钟
         */
        const val MINUTE_30 = 30 * 60 * 1000L;
    }

    //检测的定时器
    private var timePulse: TimePulse? = null


    var current = MutableLiveData<String>()


    /**
     * Only initMiddleData posts a new list here. refreshMiddleData changes the items inside the
     * current value and re-posts the same list reference.
     */
    var middleFeaturesList: MutableLiveData<List<HomeMiddleFeatureItem>> = MutableLiveData()
    /**
     * Only initBottomToolsData posts a new list here. refreshBottomToolsData and postUnlockResult
     * change the items in place and re-post the same reference.
     */
    var bottomToolsList: MutableLiveData<List<HomeToolsItem>> = MutableLiveData()
    /**
     * Holds state 1 during generateRandomJunk ticks. It holds 2 or 3 once a scan finishes, and
     * refreshTopData posts 3 when junk was cleaned within 10 minutes.
     */
    var topScanData = MutableLiveData<HomeTopScanData>()


    //随机生成器
    private var mRandom = Random()

    /**
     * The three builders run in this order during construction. Property initializers declared
     * below this block, such as isJunkScanning and fragment, have not run yet, so refreshTopData
     * reads isJunkScanning at its JVM default of false.
     */
    init {

        initTopData()
        initMiddleData()
        initBottomToolsData()

    }

    /**
     * Reuses the held pulse if there is one and starts it again. refreshMiddleData calls this
     * whenever the cooler, WeChat or boost item is in its done state, and asyncRefreshVideoSize
     * calls it for a NORMAL short-video state.
     */
    fun startTimer() {

        // Zeroing these timestamps makes isDirty return true for them, so the refreshMiddleData
        // call right after switches the cooler and WeChat items back to their needs-cleaning text.
        // lastPhoneBootTime and the short-video time are reset here but not read in this class.
        var callback = {

            // 定时器检测 修改记录时间
            var pageVisitRecordCache = PageVisitRecordCache.getInstance();
            pageVisitRecordCache.lastPhoneBootTime = 0
            pageVisitRecordCache.lastWechatCleanTime = 0
            CleanerSpUtil.recordCleanShortVideoTime(0L)
            pageVisitRecordCache.lastCPUCoolerTime = 0


            refreshMiddleData()
        }

        var timePulse = this.timePulse

        // The pulse is built with autoStart off, a MINUTE_30 interval and maxCount 1, so only the
        // explicit start() below runs it. onStop drops the reference, which makes the next
        // startTimer call build a fresh pulse instead of calling start on the stopped one.
        if (null == timePulse) {

            timePulse = TimePulse(0L, MINUTE_30, {
                callback.invoke()
            }, autoStart = false, maxCount = 1, onStop = {
                // 停止后释放定时器
                this@HomeFragmentViewModel.timePulse?.stop()
                this@HomeFragmentViewModel.timePulse = null
            })
            timePulse.showLog = true
            timePulse.fromWhere = "CleanAnimalManager"
            this.timePulse = timePulse
        }
        timePulse.start()

    }

    /**
     * Posts a placeholder with state 1 and text "0B" so observers get a value. postValue delivers
     * later on the main thread, so topScanData.value can still be null when refreshTopData checks
     * it right after. In that case its state-2 guard cannot match during construction.
     */
    private fun initTopData() {
        val topScanData = HomeTopScanData(0L, 1, "", "0B")
        this.topScanData.postValue(topScanData)

        refreshTopData()
    }

    /**
     * Builds three items in a fixed order: power saving, short-video clean and photo slimming.
     * Items are matched later by routerUri.toString(), which returns the parsed path unchanged. So
     * these path literals must equal the ones in refreshBottomToolsData and postUnlockResult.
     */
    private fun initBottomToolsData() {
        val toolsItemList = ArrayList<HomeToolsItem>()

        var redPacketMoneyRange = (80..150).random()
        var superRedPacketBoostRange = (100..200).random()

        var pageVisitRecordCache = PageVisitRecordCache.getInstance()
        // A lastPowerSavingTime of 0, or one older than 30 minutes, shows the orange 27% saving
        // text. Otherwise the plain heating message is shown.
        if (isDirty(pageVisitRecordCache.lastPowerSavingTime, TIME_INTERVAL_MILLS)) {
            //超过30分钟则脏掉


            var ranges = 27

            val powerSavingItem = HomeToolsItem(
                "强力省电",
                Html.fromHtml(
                    String.format("减少损耗<font color=\"#FF9700\">%d%s</font>", ranges, "%")
                ),
                R.drawable.superclean_banner_power_save,
                "立即省电",
                0,
                Uri.parse("/boost/PowerSaveActivity")
            )

            toolsItemList.add(powerSavingItem)

        } else {

            val powerSavingItem = HomeToolsItem(
                "强力省电",
                Html.fromHtml(String.format("缓解手机发热")),
                R.drawable.superclean_banner_power_save,
                "立即省电",
                0,
                Uri.parse("/boost/PowerSaveActivity")
            )

            toolsItemList.add(powerSavingItem)
        }

        // Shows "0G" until refreshBottomToolsData runs asyncRefreshVideoSize with a fragment and
        // replaces the message.
        var randomSize = "0"
        var shortVideoToolItem = HomeToolsItem(
            "短视频专清",
            Html.fromHtml(String.format("缓存可清理<font color=\"#FF9800\">%sG</font>", randomSize)),
            R.drawable.superclean_icon_short_video,
            "立即清理",
            0,
            Uri.parse("/video/clean")
        )

        toolsItemList.add(shortVideoToolItem)



        var msg = "删除无残留"
        var msgSpan = SpannableStringBuilder(msg)
        // Only the photo item starts with buttonState 2. The other two start at 0 and get their
        // button state from refreshBottomToolsData or postUnlockResult.
        var photoToolItem = HomeToolsItem(
            "相册瘦身",
            msgSpan,
            R.drawable.ic_clean_photo,
            "立即瘦身",
            2,
            Uri.parse("/boost/DuplicatePhotoActivity")
        )

        toolsItemList.add(photoToolItem)
        this.bottomToolsList.postValue(toolsItemList)
    }

    /**
     * True only when the last boost finished on the same day per DateUtils.isDaySame and no more
     * than 30 minutes ago. For example, a finish at 10:00 gives true at 10:30 and false at
     * 10:30:00.001.
     */
    private fun isHadBoost(): Boolean {
        val now = System.currentTimeMillis()
        val lastBoostFinishTime = PreferenceUtil.getLastBoostFinishTime()
        // 30分钟间隔内
        return DateUtils.isDaySame(lastBoostFinishTime, now)
                && now - lastBoostFinishTime <= TIME_INTERVAL_MILLS
    }

    private fun initMiddleData() {
        var msg: String


        msg = "清理视频缓存"
        val maxM = 15
        val minM = 8
        // randomM lies in [8, 15), and "%.0f" rounds half up, so size is "8" to "15". For example,
        // nextFloat 0.5 gives 11.5, which becomes "12".
        val randomM = minM + mRandom.nextFloat() * (maxM - minM)
        val size = String.format("%.0f", randomM)
        val msgSpanShortVideo = SpannableStringBuilder(msg)

        // Four items are added in this order: boost, WeChat, cooler, virus. refreshMiddleData
        // finds them later by routerPath, not by position or title.
        val middleFeaturesList = ArrayList<HomeMiddleFeatureItem>()

        // The boosted branch also turns showAnimation off, while the other branch leaves the
        // item's default.
        if (isHadBoost()) {
            msg = "已优化内存"
            val boostMsgSpan0 = SpannableStringBuilder(msg)

            val superboost = HomeMiddleFeatureItem(
                "手机加速",
                boostMsgSpan0,
                R.drawable.ic_phone_speed_up,
                "/boost/BoostActivity"
            )
            superboost.showAnimation = false
            middleFeaturesList.add(superboost)
        } else {
            msg = String.format("<font color=\"#FE981C\">%s</font>", "手机运行过慢")
            val boostMsg = Html.fromHtml(msg)
            val superboost = HomeMiddleFeatureItem(
                "手机加速",
                boostMsg,
                R.drawable.ic_phone_speed_up,
                "/boost/BoostActivity"
            )
            middleFeaturesList.add(superboost)
        }

        //微信专清
        var dMemory =
            SpanUtils
                .with(null)
                .append("可清理缓存")
                .setFontSize(
                    (CleanerApplication.get().resources?.getDimension(R.dimen.cpt_12sp)?.toInt()
                        ?: DensityUtil.dp2px(12f))
                )
                .append("${size}M")
                .setFontSize(
                    (CleanerApplication.get().resources?.getDimension(R.dimen.cpt_12sp)?.toInt()
                        ?: DensityUtil.dp2px(12f))
                )
                .setForegroundColor(Color.parseColor("#FF9800"))
                .create()

        // Within the same day, a dirty time gives the title "微信专清" and a clean within 30 minutes
        // gives "微信清理". A different day also gives "微信专清". refreshMiddleData later changes only
        // the message, never this title.
        if (DateUtils.isDaySame(
                PageVisitRecordCache.getInstance().lastWechatCleanTime,
                System.currentTimeMillis()
            )
        ) {
            if (isDirty(PageVisitRecordCache.getInstance().lastWechatCleanTime, MINUTE_30)) {
                middleFeaturesList.add(
                    HomeMiddleFeatureItem(
                        "微信专清",
                        dMemory,
                        R.drawable.ic_wechat,
                        "/boost/WechatCleanActivity"
                    )
                )
            } else {
                middleFeaturesList.add(
                    HomeMiddleFeatureItem(
                        "微信清理",
                        dMemory,
                        R.drawable.ic_wechat,
                        "/boost/WechatCleanActivity"
                    )
                )
            }
        } else {
            //已经过了一天
            middleFeaturesList.add(
                HomeMiddleFeatureItem(
                    "微信专清",
                    dMemory,
                    R.drawable.ic_wechat,
                    "/boost/WechatCleanActivity"
                )
            )
        }


        // The dirty cooler text shows a random figure of 2 to 5 degrees, both ends included.
        if (isDirty(PageVisitRecordCache.getInstance().lastCPUCoolerTime, MINUTE_30)) {
            var ranging = (2..5).random()
            val string =
                SpanUtils
                    .with(null)
                    .append("减少损耗")
                    .setFontSize(
                        (CleanerApplication.get()?.resources?.getDimension(R.dimen.cpt_12sp)
                            ?.toInt() ?: DensityUtil.dp2px(12f))
                    )
                    .append("${ranging}°C")
                    .setFontSize(
                        (CleanerApplication.get().resources?.getDimension(R.dimen.cpt_12sp)?.toInt()
                            ?: DensityUtil.dp2px(12f))
                    )
                    .setForegroundColor(Color.parseColor("#FF9800"))
                    .create()

            middleFeaturesList.add(
                HomeMiddleFeatureItem(
                    "手机降温",
                    string,
                    R.drawable.ic_cool_down,
                    "/boost/CPUCoolerActivity",
                    null,
                    0,
                    1
                )
            )
        } else {
            var mMsgSpan = SpannableStringBuilder("缓解手机发热")
            middleFeaturesList.add(
                HomeMiddleFeatureItem(
                    "手机降温",
                    mMsgSpan,
                    R.drawable.ic_cool_down,
                    "/boost/CPUCoolerActivity",
                    null,
                    0,
                    1
                )
            )
        }
        // dMemory is reassigned here, so the WeChat item added above keeps the span it was built
        // with.
        if (isDirty(PageVisitRecordCache.getInstance().lastVirusTime, MINUTE_30)) {
            dMemory =
                SpanUtils
                    .with(null)
                    .append("存在病毒风险")
                    .setFontSize(
                        (CleanerApplication.get().resources?.getDimension(R.dimen.cpt_12sp)?.toInt()
                            ?: DensityUtil.dp2px(12f))
                    )
                    .setForegroundColor(Color.parseColor("#FF9800"))
                    .create()

            middleFeaturesList.add(
                HomeMiddleFeatureItem(
                    "病毒查杀",
                    dMemory,
                    R.drawable.ic_virus,
                    "/virus/VirusScanActivity"
                )
            )
        } else {
            dMemory =
                SpanUtils
                    .with(null)
                    .append("正在保护手机")
                    .setFontSize(
                        (CleanerApplication.get().resources?.getDimension(R.dimen.cpt_12sp)?.toInt()
                            ?: DensityUtil.dp2px(12f))
                    )
                    .setForegroundColor(Color.parseColor("#999999"))
                    .create()

            middleFeaturesList.add(
                HomeMiddleFeatureItem(
                    "病毒查杀",
                    dMemory,
                    R.drawable.ic_virus,
                    "/virus/VirusScanActivity"
                )
            )
        }
        // This is the only place a new middle list is created and posted.
        this.middleFeaturesList.postValue(middleFeaturesList)

    }

    /**
     * Written on the Timer thread in generateRandomJunk and read by refreshTopData to avoid
     * starting a second scan. It becomes true only at the first tick, 100 ms after the timer is
     * scheduled.
     */
    private var isJunkScanning: Boolean = false


    /**
     * 模拟生成随机垃圾
     */
    fun generateRandomJunk() {
        // The installed packages supply only the app names shown during the scan. The reported
        // size comes from mRandom alone.
        val installedPackages =
            AppManager.getInstance(CleanerApplication.get()).installPackages
        // The walk starts at a random index from 0 to size/2. For example, 10 packages give
        // nextInt(6), a start of 0 to 5, and 5 to 10 name ticks before the finishing tick. An
        // empty list gives index 0 and finishes on the first tick.
        var currentIndex = mRandom.nextInt(installedPackages.size / 2 + 1)
        // This single object is changed and posted on every tick. postValue keeps only the latest
        // pending value, so observers may miss intermediate ticks.
        val topScanData = HomeTopScanData(0L, 1, "", "")
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                // On finish the task cancels its Timer, which ends the Timer's thread, and posts a
                // new HomeTopScanData instead of the object mutated on every tick. The state is 2
                // if the last junk clean is older than 10 minutes, otherwise 3.
                if (currentIndex >= installedPackages.size) {
                    //完成
                    timer.cancel()
                    // Carries the accumulated size into the final card. For example, five dirty
                    // ticks end between 10,000,000 and 30,000,000 bytes.
                    val fileSize = topScanData.fileSize
                    val state = if (isDirty(
                            PageVisitRecordCache.getInstance().lastJunkCleanTime,
                            MINUTE_10
                        )
                    ) {
                        //如果上次清理大于10分钟则为完成状态先
                        2
                    } else {
                        3
                    }
                    val fileSizeText = topScanData.fileSizeText
                    val finishedScanData = HomeTopScanData(
                        fileSize,
                        state,
                        "",
                        fileSizeText
                    )
                    this@HomeFragmentViewModel.topScanData.postValue(finishedScanData)
                    isJunkScanning = false
                    return
                }
                isJunkScanning = true
                topScanData.state = 1
                topScanData.currentAppName =
                    AppUtils.getAppName(installedPackages[currentIndex].packageName)


                // This is checked on every tick. If a clean is recorded mid-scan, the size becomes
                // 0 and "0B" for the remaining ticks, and the finishing tick then picks state 3.
                if (
                    isDirty(
                        PageVisitRecordCache.getInstance().lastJunkCleanTime,
                        MINUTE_10
                    )
                ) {
                    //随机推进 2 - 6M
                    topScanData.fileSize = (topScanData.fileSize + (mRandom.nextFloat() * 4000000 + 2000000)).toLong()
                    // Each dirty tick adds 2,000,000 to 6,000,000 bytes before truncation to Long.
                    // For example, nextFloat 0.25 adds 3,000,000.
                    topScanData.fileSizeText =
                        FileUtil.computeFileSize(topScanData.fileSize)
                } else {
                    topScanData.fileSize = 0
                    topScanData.fileSizeText = "0B"
                }
                // The TimerTask captures currentIndex, and only the Timer thread advances it.
                currentIndex++
                this@HomeFragmentViewModel.topScanData.postValue(topScanData)
            }
        }, 100, 100)
    }

    /**
     * Has three outcomes when no scan is running. It keeps a finished state-2 card while junk is
     * still dirty, starts a simulated scan when dirty otherwise, or posts a zero state-3 card
     * after a clean within the last 10 minutes.
     */
    private fun refreshTopData() {
        if (!isJunkScanning) {
            // All three conditions must hold. For example, a clean 15 minutes ago with the card
            // already at state 2 returns here, so repeated refreshes do not restart the scan and
            // reset the shown size.
            if (
                isDirty(PageVisitRecordCache.getInstance().lastJunkCleanTime, MINUTE_10)
                && null != topScanData.value
                && topScanData.value!!.state == 2
            ) {
                LogUtils.Logger("扫描中或者上次扫描完成没清理,不做处理")
                return
            }

            if (isDirty(PageVisitRecordCache.getInstance().lastJunkCleanTime, MINUTE_10)) {
                //10分钟没清理了
                generateRandomJunk()
            } else {
                //默认扫描为0
                val topScanData = HomeTopScanData(0L, 3, "", "")
                // This state-3 card has empty size text, unlike the finishing card from the timer
                // task, which keeps the scanned text.
                this@HomeFragmentViewModel.topScanData.postValue(topScanData)
            }
        } else {
            LogUtils.Logger("扫描中或者上次扫描完成没清理,不做处理")
        }
    }

    /**
     * Declared after the init block, so its null initializer runs after the init builders and
     * before the secondary constructor body assigns it.
     */
    private var fragment: Fragment? = null

    constructor(fragment: Fragment) : this() {
        this.fragment = fragment
    }

    /**
     * The storage permission check is tied to pFragment. Results 1 and 2 change the item's message
     * in place, and any other result leaves it. No post follows these asynchronous updates, so
     * observers see the new text only when bottomToolsList is posted again.
     */
    private fun asyncRefreshVideoSize(
        pHomeToolsItem: HomeToolsItem,
        pFragment: Fragment
    ) {
        PermissionManagement.checkExternalStoragePermission(
            pFragment,
            object : PermissionManagement.PermissionCallBack {
                override fun askPermissionResult(result: Int) {
                    when (result) {
                        1 -> {
                            //已授权
                            HomeCleanViewManager.checkShortVideoState {
                                // NORMAL shows the generic text and starts the pulse. CLEAN shows
                                // ShortVideoManager.getCleanSize() with a G suffix. Any other
                                // state changes nothing.
                                when (it) {
                                    HomeCleanViewState.NORMAL -> {
                                        pHomeToolsItem.msgSpannable =
                                            SpannableStringBuilder("清理视频缓存")

                                        startTimer()
                                    }
                                    HomeCleanViewState.CLEAN -> {
                                        val randomSize = ShortVideoManager.getCleanSize()

                                        val msg = String.format(
                                            "缓存可清理<font color=\"#FF9800\">%sG" +
                                                    "</font>",
                                            randomSize
                                        )
                                        val msgSpan = Html.fromHtml(msg)
                                        pHomeToolsItem.msgSpannable = msgSpan
                                    }
                                    else -> {
                                    }
                                }
                            }
                        }
                        2 -> {
                            //已拒绝
                            pHomeToolsItem.msgSpannable =
                                SpannableStringBuilder("清理视频缓存")
                        }
                    }
                }

                // An empty body that only fulfils the PermissionCallBack interface.
                override fun test03(s: String) {
                }
            })
    }

    /**
     * 表现刷新
     */
    fun refreshData() {
        // Middle runs first, then bottom, then top. The middle refresh may start the pulse, and
        // the top refresh may start a Timer scan.
        refreshMiddleData()
        refreshBottomToolsData()
        refreshTopData()
    }

    /**
     * 检查是否脏被滞，可以由之前的时间差来决定
     * 下次定时器回来则脏
     */
    fun isDirty(visitTime: Long, refreshTime: Long): Boolean {
        // A zero time means the time was never recorded or was reset by the pulse callback, and it
        // always counts as dirty.
        if (visitTime == 0L)
            return true
        // The comparison is strictly greater. With refreshTime 30 minutes, a visit at 10:00 is
        // clean at 10:30 and dirty one millisecond later. A visit time in the future gives a
        // negative difference and stays clean.
        return System.currentTimeMillis() - visitTime > refreshTime
    }

    /**
     * Changes the current list in place and re-posts it. If no value has been delivered yet,
     * nothing happens, so this depends on initBottomToolsData's post having landed.
     */
    private fun refreshBottomToolsData() {

        val itemList = this.bottomToolsList.value
        if (itemList != null) {
            for (item in itemList) {
                when (item.routerUri.toString()) {
                    "/boost/PowerSaveActivity" -> {
                        //省电功能
                        if (CommonSettingConfig.getInstance().unlockPowerSaving) {
                            // The button follows lastUserPowerSavingTime, while the message below
                            // follows lastPowerSavingTime. The button is changed only once power
                            // saving is unlocked.
                            if (isDirty(
                                    PageVisitRecordCache.getInstance().lastUserPowerSavingTime,
                                    MINUTE_30
                                )
                            ) {
                                item.buttonState = 2
                                item.buttonText = "快速省电"
                            } else {
                                item.buttonState = 3
                                item.buttonText = "省电完成"
                            }
                        }
                        if (isDirty(
                                PageVisitRecordCache.getInstance().lastPowerSavingTime,
                                MINUTE_30
                            )
                        ) {
                            //超过30分钟则脏掉
                            var ranges = 30 - 3
                            // 30 - 3 gives the same 27 that initBottomToolsData shows.
                            val powerSavingMessage = String.format(
                                "减少损耗<font color=\"#FF9700\">%d%s</font>",
                                ranges,
                                "%"
                            )
                            item.msgSpannable = Html.fromHtml(powerSavingMessage)
                        } else {
                            val powerSavingMessage = String.format(
                                "缓解手机发热"
                            )
                            item.msgSpannable = Html.fromHtml(powerSavingMessage)
                        }
                    }
                    "/virus/VirusScanActivity" -> {
                        //安全扫描
                        if (CommonSettingConfig.getInstance().unlockSafe) {
                            // Runs only once unlockSafe is set. The button is state 2 while
                            // lastVirusTime is dirty and state 3 within 30 minutes of it.
                            if (isDirty(
                                    PageVisitRecordCache.getInstance().lastVirusTime,
                                    MINUTE_30
                                )
                            ) {
                                item.buttonState = 2
                                item.buttonText = "快速查杀"

                            } else {
                                item.buttonState = 3
                                item.buttonText = "已保护"
                            }

                        }
                    }
                    "/video/clean" -> {
                        // Without a fragment, the short-video item keeps its current message.
                        val pFragment: Fragment? = fragment
                        if (pFragment != null) {
                            asyncRefreshVideoSize(item, pFragment)
                        }
                    }
                }
            }
            // Posts the same list reference after the in-place changes.
            this.bottomToolsList.postValue(itemList)
        }
    }

    /**
     * Also runs as the last step of the pulse callback. Items are matched by routerPath, and
     * titles set in initMiddleData stay unchanged. Nothing happens if the list has no value yet.
     */
    fun refreshMiddleData() {
        val lists = this.middleFeaturesList.value
        if (lists !=null) {
            for (item in lists) {
                when (item.routerPath) {
                    "/boost/CPUCoolerActivity" -> {
                        //手机降温
                        if (isDirty(
                                PageVisitRecordCache.getInstance().lastCPUCoolerTime,
                                MINUTE_30
                            )
                        ) {
                            var ranging = (2..5).random()
                            val coolDownSpan =
                                SpanUtils
                                    .with(null)
                                    .append("减少损耗")
                                    .setFontSize(
                                        (CleanerApplication.get()?.resources?.getDimension(R.dimen.cpt_12sp)
                                            ?.toInt()
                                            ?: DensityUtil.dp2px(12f))
                                    )
                                    .append("${ranging}°C")
                                    .setFontSize(
                                        (CleanerApplication.get().resources?.getDimension(R.dimen.cpt_12sp)
                                            ?.toInt()
                                            ?: DensityUtil.dp2px(12f))
                                    )
                                    .setForegroundColor(Color.parseColor("#FF9800"))
                                    .create()

                            item.msg = coolDownSpan
                        } else {
                            var mMsgSpan = SpannableStringBuilder("缓解手机发热")
                            item.msg = mMsgSpan
                        }
                        //cpu降温
                        val cpuCoolerDirty = isDirty(
                            PageVisitRecordCache.getInstance().lastCPUCoolerTime,
                            MINUTE_30
                        )
                        // The animation flag follows the cooler's dirty state. When the cooler is
                        // clean, starting the pulse lets its callback zero lastCPUCoolerTime
                        // later, so the item returns to the dirty text.
                        item.showAnimation = cpuCoolerDirty

                        if (!cpuCoolerDirty) {

                            this.startTimer()
                        }
                    }
                    "/boost/WechatCleanActivity" -> {
                        //是否脏了，是的话继续，新的话则脏掉
                        val dirty = isDirty(
                            PageVisitRecordCache.getInstance().lastWechatCleanTime,
                            MINUTE_30
                        )
                        //动画暂时不显示
                        item.showAnimation = false
                        // This random size is truncated with toInt, so it runs from 8 to 14. For
                        // example, 14.93 becomes "14", whereas the rounding in initMiddleData can
                        // give 15.
                        if (dirty) {
                            var minM = 8
                            var maxM = 15
                            var randomM = minM + mRandom
                                .nextFloat() * (maxM - minM);
                            var size = randomM.toInt().toString()
                            val msg = String.format("<font color=\"#FE981C\">%sM可清理</font>", size)
                            item.msg = Html.fromHtml(msg)
                        } else {
                            item.msg = SpannableStringBuilder("已成功清理")

                            // The pulse callback later zeroes lastWechatCleanTime, which makes
                            // this item dirty again on the refresh that follows.
                            this.startTimer()
                        }
                    }
                    "/video/clean" -> {
                    }
                    "/boost/BoostActivity" -> {
                        //手机加速
                        val hadBoost = isHadBoost()
                        // The pulse callback does not touch the boost finish time. This item turns
                        // back only once isHadBoost becomes false, after 30 minutes or a day
                        // change.
                        item.showAnimation = !hadBoost
                        if (hadBoost) {
                            item.msg = SpannableStringBuilder("已优化内存")

                            this.startTimer()
                        } else {
                            val msg = String.format("<font color=\"#FE981C\">%s</font>", "手机运行过慢")
                            item.msg = Html.fromHtml(msg)
                        }
                    }
                    "/boost/PowerSaveActivity" -> {
                        //省电
                        if (isDirty(
                                PageVisitRecordCache.getInstance().lastPowerSavingTime,
                                MINUTE_30
                            )
                        ) {
                            //超过30分钟则脏掉
                            var ranges = 30 - 3
                            val powerSavingMessage = String.format(
                                "减少损耗<font color=\"#FF9700\">%d%s</font>",
                                ranges,
                                "%"
                            )
                            item.msg = Html.fromHtml(powerSavingMessage)
                        } else {
                            val powerSavingMessage = String.format(
                                "缓解手机发热"
                            )
                            item.msg = Html.fromHtml(powerSavingMessage)
                        }
                    }
                    "/virus/VirusScanActivity" -> {
                        //病毒查杀更新
                        if (isDirty(
                                PageVisitRecordCache.getInstance().lastVirusTime,
                                MINUTE_30
                            )
                        ) {
                            //超过30分钟则脏掉
                            val string =
                                SpanUtils
                                    .with(null)
                                    .append("存在病毒风险")
                                    .setFontSize(
                                        (CleanerApplication.get().resources?.getDimension(R.dimen.cpt_12sp)
                                            ?.toInt() ?: DensityUtil.dp2px(12f))
                                    )
                                    .setForegroundColor(Color.parseColor("#FF9800"))
                                    .create()

                            item.msg = string
                        } else {
                            val string =
                                SpanUtils
                                    .with(null)
                                    .append("正在保护手机")
                                    .setFontSize(
                                        (CleanerApplication.get().resources?.getDimension(R.dimen.cpt_12sp)
                                            ?.toInt() ?: DensityUtil.dp2px(12f))
                                    )
                                    .setForegroundColor(Color.parseColor("#999999"))
                                    .create()
                            item.msg = string
                        }
                    }
                    else -> {
                        //其他不关注
                    }
                }
            }

            // Posts the same list reference after the in-place changes.
            this.middleFeaturesList.postValue(lists)
        }

    }

    /**
     * 解锁结果呈递
     */
    fun postUnlockResult(routerPath: String) {
        // Finds the first bottom item whose route equals routerPath, sets its button to state 2
        // and stops. For the two lockable tools it also stores the unlock flag, so later
        // refreshBottomToolsData calls keep computing their button. An unmatched path changes no
        // item, but the list is still re-posted.
        val toolData = this.bottomToolsList.value
        if (toolData != null) {
            for (item in toolData) {
                if (item.routerUri.toString() == routerPath) {

                    item.buttonState = 2
                    // Any other matching route keeps buttonState 2 with its button text unchanged.
                    when (routerPath) {
                        "/virus/VirusScanActivity" -> {
                            item.buttonText = "快速查杀"
                            CommonSettingConfig.getInstance().unlockSafe = true
                        }
                        "/boost/PowerSaveActivity" -> {
                            item.buttonText = "快速省电"
                            CommonSettingConfig.getInstance().unlockPowerSaving = true

                        }
                        else -> {

                        }
                    }

                    break
                }
            }
            this.bottomToolsList.postValue(toolData)
        }


    }
}
