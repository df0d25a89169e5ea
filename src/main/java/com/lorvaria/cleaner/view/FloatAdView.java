/*
 * Slides a frame sideways with translationX. While scrolling it moves two thirds of its width
 * toward the given side; when scrolling stops it returns to zero.
 */
package com.lorvaria.cleaner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 首页浮动广告位：滚动时移到屏幕边上，停止后回来
 */
public class FloatAdView extends FrameLayout {

    private static final long ANIM_DURATION = 300;

    public FloatAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param scrolling 1 滚动中，移出去一大半；0 停止，回到原位
     * @param side      1 靠右边，-1 靠左边
     */
    public void startAnimByScroll(int scrolling, int side) {
        // With a width of 300 px, side 1 gives 200 and side -1 gives -200. Before layout the width
        // is 0, so the shift is 0.
        float target = scrolling == 1 ? side * getWidth() * 2 / 3f : 0f;
        // Skipping when the view is already at the target keeps repeated scroll calls from
        // restarting the animation. Otherwise the animation continues from the current position.
        if (getTranslationX() != target) {
            animate().cancel();
            animate().translationX(target).setDuration(ANIM_DURATION).start();
        }
    }
}
