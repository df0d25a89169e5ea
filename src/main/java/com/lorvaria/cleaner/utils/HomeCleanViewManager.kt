/*
 * Decides the short-video clean state from the last recorded clean time.
 */
package com.lorvaria.cleaner.utils

import com.lorvaria.base.utils.CleanerSpUtil

object HomeCleanViewManager {

    private const val SHORT_VIDEO_INTERVAL = 30 * 60 * 1000L

    /**
     * 短视频 30 分钟内清理过为 NORMAL，否则为 CLEAN
     */
    fun checkShortVideoState(callback: (HomeCleanViewState) -> Unit) {
        val lastClean = CleanerSpUtil.getCleanShortVideoTime()
        // 30 minutes is 1,800,000 ms. A clean 10 minutes ago gives NORMAL, and 0 (never cleaned)
        // gives CLEAN. The callback runs synchronously.
        val recent = lastClean != 0L && System.currentTimeMillis() - lastClean <= SHORT_VIDEO_INTERVAL
        callback(if (recent) HomeCleanViewState.NORMAL else HomeCleanViewState.CLEAN)
    }
}
