/*
 * Gives each RecyclerView item a left inset of space. At construction the passed view, which must
 * carry LinearLayout.LayoutParams, gets a right margin of space so the row also ends with a gap.
 */
package com.dorronor.waimai.widget;

import android.graphics.Rect;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class MyGridRvMenuDecoration extends RecyclerView.ItemDecoration {
    View parentView;
    int space;

    public MyGridRvMenuDecoration(int space, View parent) {
        this.space = space;
        this.parentView = parent;
        getRecyclerViewOffsets(parent);
    }

    private void getRecyclerViewOffsets(View parent) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) parent.getLayoutParams();
        layoutParams.rightMargin = space;
        parent.setLayoutParams(layoutParams);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Top, right and bottom stay at the zero the base implementation sets.
        outRect.left = space;
    }
}
