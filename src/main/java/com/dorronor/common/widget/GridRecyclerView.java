/*
 * Feeds RecyclerView children into a grid layout animation so that items can animate by row and
 * column. When an adapter is set and the layout manager is a GridLayoutManager, each child's
 * animation parameters get a row and column worked out from the span count. Otherwise the default
 * ViewGroup parameters are attached, and these carry no row or column.
 */
package com.dorronor.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.GridLayoutAnimationController;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 支持网格布局动画（GridLayoutAnimationController，按行列依次出现）的 RecyclerView
 */
public class GridRecyclerView extends RecyclerView {

    public GridRecyclerView(Context context) {
        super(context);
    }

    public GridRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void attachLayoutAnimationParameters(View child, ViewGroup.LayoutParams params, int index, int count) {
        LayoutManager layoutManager = getLayoutManager();
        if (getAdapter() != null && layoutManager instanceof GridLayoutManager) {
            GridLayoutAnimationController.AnimationParameters animationParams =
                    (GridLayoutAnimationController.AnimationParameters) params.layoutAnimationParameters;
            // Reuses the parameter object already on the child, so repeated layout passes do not
            // allocate a new one each time.
            if (animationParams == null) {
                animationParams = new GridLayoutAnimationController.AnimationParameters();
                params.layoutAnimationParameters = animationParams;
            }
            int columns = ((GridLayoutManager) layoutManager).getSpanCount();
            animationParams.count = count;
            animationParams.index = index;
            animationParams.columnsCount = columns;
            // Rounds up, so 7 children in 3 columns give 3 rows.
            animationParams.rowsCount = (count + columns - 1) / columns;
            // Positions are counted from the last child backwards. The bottom row is therefore
            // always full, and any short row is the top one, filled from its right end. With 7
            // children and 3 columns, index 6 lands at row 2 column 2 and index 0 at row 0 column
            // 2.
            int invertedIndex = count - 1 - index;
            animationParams.column = columns - 1 - (invertedIndex % columns);
            animationParams.row = animationParams.rowsCount - 1 - invertedIndex / columns;
        } else {
            super.attachLayoutAnimationParameters(child, params, index, count);
        }
    }
}
