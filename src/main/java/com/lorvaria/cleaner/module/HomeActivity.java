/*
 * Hosts the home fragment over the whole content area and passes the launching Intent's style
 * extra to HomeFragmentEx.newInstance.
 */
package com.lorvaria.cleaner.module;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.lorvaria.cleaner.module.home.index.fragment.HomeFragmentEx;

/**
 * 首页，皮肤由启动 Intent 的 style 决定，没有时为默认皮肤
 */
public class HomeActivity extends FragmentActivity {

    public static final String EXTRA_STYLE = "style";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on a fresh start. After recreation the manager restores the old fragment, and
        // replacing it would discard its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, HomeFragmentEx.newInstance(getIntent().getStringExtra(EXTRA_STYLE)))
                    .commit();
        }
    }
}
