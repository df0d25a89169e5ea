package com.lorvaria.cleaner.module.home.index.style4;

import com.lorvaria.cleaner.module.home.index.fragment.HomeFragmentEx;

/**
 * 首页皮肤 style4，还没有自己的布局，与默认皮肤相同
 */
public class HomeFragmentStyle4 extends HomeFragmentEx {
}
