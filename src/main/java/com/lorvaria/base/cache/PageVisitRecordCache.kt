/*
 * Keeps last-visit timestamps for several pages in one SharedPreferences file, through a shared
 * property delegate. Every access reads or writes storage directly; nothing is cached in memory.
 * The single instance is reached through getInstance.
 */
package com.lorvaria.base.cache

import android.content.Context
import com.blankj.utilcode.util.Utils
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * 各功能页最后一次使用的时间，存于 SharedPreferences，0 为没有记录
 */
class PageVisitRecordCache private constructor() {

    /**
     * Each property is stored under its own Kotlin name as the key, so lastJunkCleanTime is saved
     * under "lastJunkCleanTime". Renaming a property leaves its stored value behind.
     */
    var lastPhoneBootTime by Record()
    var lastWechatCleanTime by Record()
    var lastCPUCoolerTime by Record()
    var lastPowerSavingTime by Record()
    var lastUserPowerSavingTime by Record()
    var lastVirusTime by Record()
    var lastJunkCleanTime by Record()

    private class Record : ReadWriteProperty<Any, Long> {
        private fun sp() = Utils.getApp().getSharedPreferences("page_visit_record", Context.MODE_PRIVATE)

        override fun getValue(thisRef: Any, property: KProperty<*>) = sp().getLong(property.name, 0L)

        // apply writes to disk later, but a read right after already sees the new value.
        override fun setValue(thisRef: Any, property: KProperty<*>, value: Long) =
            sp().edit().putLong(property.name, value).apply()
    }

    companion object {
        private val instance = PageVisitRecordCache()

        @JvmStatic
        fun getInstance() = instance
    }
}
