/*
 * Adds even spacing around the items of a grid-style RecyclerView. The space is given in dp and
 * converted to pixels once in the constructor. For each item, getItemOffsets reads the span count
 * from a GridLayoutManager or StaggeredGridLayoutManager, then splits the gap between neighbouring
 * columns so every column keeps the same width, with or without outer edges.
 */
package com.dorronor.mall.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class RvItemDecoration extends RecyclerView.ItemDecoration {
    private int mSpaceSize;
    private boolean mIncludeEdge;
    /**
     * Refreshed on every getItemOffsets call for grid managers; for other managers it keeps its
     * last value.
     */
    private int mSpanCount;

    public RvItemDecoration(Context context, int spaceSize, boolean includeEdge) {
        mSpaceSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spaceSize, context.getResources().getDisplayMetrics());
        mIncludeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int itemPosition = parent.getChildAdapterPosition(view);
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            mSpanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        } else if (parent.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            mSpanCount = ((StaggeredGridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        // split the spacing so that every column ends up the same width
        int column = itemPosition % mSpanCount;
        if (mIncludeEdge) {
            // With edges, column c of n gets left = s - c*s/n and right = (c+1)*s/n. For s=30 and
            // n=3, columns get 30/10, 20/20 and 10/30: each item loses 40px, adjacent columns are
            // 30px apart, and the outer edges get the full 30.
            outRect.left = mSpaceSize - column * mSpaceSize / mSpanCount;
            outRect.right = (column + 1) * mSpaceSize / mSpanCount;
            // Only the first row gets top space, while every row gets bottom space, so rows are s
            // apart with s above and below the grid.
            if (itemPosition < mSpanCount) {
                outRect.top = mSpaceSize;
            }
            outRect.bottom = mSpaceSize;
        } else {
            // Without edges the outer sides get 0. For s=30 and n=3, columns get 0/20, 10/10 and
            // 20/0, still 20px per item and 30px between columns; only rows after the first get
            // top space.
            outRect.left = column * mSpaceSize / mSpanCount;
            outRect.right = mSpaceSize - (column + 1) * mSpaceSize / mSpanCount;
            if (itemPosition >= mSpanCount) {
                outRect.top = mSpaceSize;
            }
        }
    }

}
