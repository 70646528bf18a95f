/*
 * Spacing for RecyclerView items: each item gets space below, the first row also above, and the
 * side insets are split so grid columns stay equal. The span count comes from the stored
 * RecyclerView, not parent; a non-grid layout manager counts as one column.
 */
package com.dorronor.waimai.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 直播列表的间距：项与项之间、列表四周都留 space；网格排列时各列等宽
 */
public class LivelistItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final RecyclerView recyclerView;

    public LivelistItemDecoration(int space, RecyclerView recyclerView) {
        this.space = space;
        this.recyclerView = recyclerView;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int spanCount = layoutManager instanceof GridLayoutManager ? ((GridLayoutManager) layoutManager).getSpanCount() : 1;
        int column = position % spanCount;
        // Example: with space 30 and two spans, column 0 gets left 30 and right 15, column 1 left
        // 15 and right 30. Each loses 45 and the gap between them is 30.
        outRect.left = space - column * space / spanCount;
        outRect.right = (column + 1) * space / spanCount;
        outRect.top = position < spanCount ? space : 0;
        outRect.bottom = space;
    }
}
