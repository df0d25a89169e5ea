/*
 * Reads two home-flow flags from the config_manager file. Nothing here writes them, so they read
 * false and true until written.
 */
package com.lorvaria.base.utils.ktx

import android.content.Context
import com.blankj.utilcode.util.Utils

object ConfigManager {

    private fun sp() = Utils.getApp().getSharedPreferences("config_manager", Context.MODE_PRIVATE)

    /**
     * 首页引导蒙层是否已展示过
     */
    @JvmStatic
    fun getHasShowGuideMask(): Boolean = sp().getBoolean("has_show_guide_mask", false)

    /**
     * 新用户流程是否还在进行中，新安装时为 true
     */
    @JvmStatic
    fun isFirstProgress(): Boolean = sp().getBoolean("is_first_progress", true)
}
