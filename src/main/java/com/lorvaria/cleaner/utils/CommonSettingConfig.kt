/*
 * Exposes A/B flags and unlock states as properties backed by the common_setting_config file.
 * Values are read and written on each access through one shared instance.
 */
package com.lorvaria.cleaner.utils

import android.content.Context
import com.blankj.utilcode.util.Utils

/**
 * 公共配置与解锁状态，存于 SharedPreferences
 */
class CommonSettingConfig private constructor() {

    private fun sp() = Utils.getApp().getSharedPreferences("common_setting_config", Context.MODE_PRIVATE)

    /**
     * These two flags are read-only here and read false until their keys exist.
     */
    val floatRedPacketABTest: Boolean
        get() = sp().getBoolean("float_red_packet_ab_test", false)

    val cleanMaskATest: Boolean
        get() = sp().getBoolean("clean_mask_a_test", false)

    var unlockPowerSaving: Boolean
        get() = sp().getBoolean("unlock_power_saving", false)
        set(value) = sp().edit().putBoolean("unlock_power_saving", value).apply()

    var unlockSafe: Boolean
        get() = sp().getBoolean("unlock_safe", false)
        set(value) = sp().edit().putBoolean("unlock_safe", value).apply()

    companion object {
        private val instance = CommonSettingConfig()

        @JvmStatic
        fun getInstance() = instance
    }
}
