/*
 * Holds display and navigation data for one home feature tile; msg and showAnimation can change
 * after construction.
 */
package com.lorvaria.cleaner.module.home.index.data

/**
 * 首页功能位
 */
class HomeMiddleFeatureItem(
    val title: String,
    var msg: CharSequence,
    val icon: Int,
    val routerPath: String,
    val lottiePath: String? = null,
    val badgeCount: Int = 0,
    val spanSize: Int = 0
) {
    var showAnimation = true
}
