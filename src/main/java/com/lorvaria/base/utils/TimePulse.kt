/*
 * Repeats an action on the main thread through a Handler. start schedules the first run after
 * delay + interval, and each run reschedules itself while the pulse is running. stop cancels the
 * pending run and reports once through onStop. The run counter resets on every start.
 */
package com.lorvaria.base.utils

import android.os.Handler
import android.os.Looper
import android.util.Log

/**
 * 定时脉冲：start 后等 delay + interval 在主线程执行 action，之后每隔 interval 再执行，
 * 满 maxCount 次（0 为不限）后停止并回调 onStop。
 */
class TimePulse(
    private val delay: Long,
    private val interval: Long,
    private val action: () -> Unit,
    autoStart: Boolean = true,
    private val maxCount: Int = 0,
    private val onStop: (() -> Unit)? = null
) {
    var showLog = false
    var fromWhere = ""
    /**
     * All posting goes to the main looper, so action and onStop run on the main thread whichever
     * thread calls start.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var running = false
    private var count = 0
    private val pulse = object : Runnable {
        override fun run() {
            count++
            if (showLog) Log.d("TimePulse", "$fromWhere pulse $count")
            action()
            // With maxCount 3, the third run finds 3 in 1..3 and stops. With 0, the range 1..count
            // is empty, so the count never stops it. If action itself calls stop, running is false
            // and nothing is rescheduled.
            if (maxCount in 1..count) stop() else if (running) handler.postDelayed(this, interval)
        }
    }

    init {
        if (autoStart) start()
    }

    /**
     * 已在计时则不重新计时
     */
    fun start() {
        if (running) return
        running = true
        count = 0
        handler.postDelayed(pulse, delay + interval)
    }

    /**
     * 已停止时什么都不做，所以 onStop 里再调 stop 不会递归
     */
    fun stop() {
        if (!running) return
        running = false
        handler.removeCallbacks(pulse)
        onStop?.invoke()
    }
}
