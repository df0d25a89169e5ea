/*
 * Forwards each scroll change to one listener and detects the end of scrolling by debouncing.
 * Every change cancels and re-posts a check that reports the stop.
 */
package com.lorvaria.cleaner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可监听滚动的 ScrollView：报告滚动位置、滚动中，以及停止滚动
 */
public class ObservableScrollView extends ScrollView {

    private static final long STOP_DELAY = 100;

    public interface ScrollViewListener {
        void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);

        void onScrolling();

        void onScrollStop();

        void test03(String s);
    }

    private ScrollViewListener scrollViewListener;

    /**
     * The listener is read when the check fires, not when it is posted, so setting or clearing it
     * in between takes effect. onScrollStop runs on the UI thread through the view's queue.
     */
    private final Runnable stopCheck = () -> {
        if (scrollViewListener != null) {
            scrollViewListener.onScrollStop();
        }
    };

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
            // onScrolling fires on every change, so it is called many times per gesture.
            scrollViewListener.onScrolling();
        }
        // 一段时间内没有新的滚动即为停止
        removeCallbacks(stopCheck);
        // Changes at 0, 40 and 90 ms produce a single stop report at 190 ms.
        postDelayed(stopCheck, STOP_DELAY);
    }
}
