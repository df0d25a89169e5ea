/*
 * Gives every grid item the same margin on all four sides, computed once from screen density.
 */
package com.lorvaria.cleaner.module.home.index;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 功能位宫格的间距
 */
public class HomeRecyclerviewFeatureDivider extends RecyclerView.ItemDecoration {

    private final int space;

    public HomeRecyclerviewFeatureDivider(Context context) {
        // 6 dp is converted to pixels and truncated: density 2.75 gives 16.5, stored as 16.
        // Adjacent items therefore sit 12 dp apart.
        space = (int) (context.getResources().getDisplayMetrics().density * 6);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(space, space, space, space);
    }
}
