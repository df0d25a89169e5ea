package com.lorvaria.cleaner.module.home.index.data

/**
 * 首页头部扫描数据，state 1 扫描中，2 扫描完成有垃圾，3 清理完成
 */
class HomeTopScanData(
    var fileSize: Long,
    var state: Int,
    var currentAppName: String,
    var fileSizeText: String
)
