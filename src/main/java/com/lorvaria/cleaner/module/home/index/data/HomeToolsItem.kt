package com.lorvaria.cleaner.module.home.index.data

import android.net.Uri

/**
 * 首页工具栏一行，buttonState 1 为未解锁
 */
class HomeToolsItem(
    val title: String,
    var msgSpannable: CharSequence,
    val icon: Int,
    var buttonText: String,
    var buttonState: Int,
    val routerUri: Uri
)
