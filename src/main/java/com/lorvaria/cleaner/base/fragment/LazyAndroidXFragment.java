/*
 * Defers a subclass's one-time setup to the first onResume of each fragment instance.
 */
package com.lorvaria.cleaner.base.fragment;

import androidx.fragment.app.Fragment;

/**
 * 懒加载 Fragment：第一次可见时调用 lazyInit
 */
public abstract class LazyAndroidXFragment extends Fragment {

    /**
     * The flag is set before lazyInit runs, so a lazyInit that throws is not retried. A recreated
     * fragment starts with false again.
     */
    private boolean isLazyInited;

    public abstract void lazyInit();

    @Override
    public void onResume() {
        super.onResume();
        if (!isLazyInited) {
            isLazyInited = true;
            lazyInit();
        }
    }
}
