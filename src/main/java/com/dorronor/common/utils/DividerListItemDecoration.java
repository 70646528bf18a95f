/*
 * Draws a solid divider of fixed pixel height below every list item except the last.
 * getItemOffsets reserves that height under each non-last child, and onDraw paints a rectangle
 * into the reserved gap across the list width inside its horizontal padding. The Builder turns a
 * dimension resource and a color resource into a pixel height and a color; unset values stay 0,
 * giving no gap and a transparent paint.
 */
package com.dorronor.common.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 竖直列表的分割线：每两项之间画一条指定高度与颜色的横线（最后一项下面不画）。
 * 用 {@link Builder} 创建。
 */
public class DividerListItemDecoration extends RecyclerView.ItemDecoration {

    private final int height;
    private final Paint paint = new Paint();

    private DividerListItemDecoration(int height, int color) {
        this.height = height;
        paint.setColor(color);
    }

    private static boolean isLast(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        // A missing adapter, or a child with no adapter position such as one being removed, counts
        // as last and gets neither a gap nor a line; with 5 items, positions 0 to 3 get dividers
        // and position 4 does not.
        return adapter == null || position == RecyclerView.NO_POSITION || position >= adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(0, 0, 0, isLast(view, parent) ? 0 : height);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent)) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Adds translationY so the line follows a child while it animates.
            int top = child.getBottom() + lp.bottomMargin + Math.round(child.getTranslationY());
            c.drawRect(left, top, right, top + height, paint);
        }
    }

    public static class Builder {
        private final Context context;
        private int height;
        private int color;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setHeight(@DimenRes int heightRes) {
            this.height = context.getResources().getDimensionPixelSize(heightRes);
            return this;
        }

        public Builder setColorResource(@ColorRes int colorRes) {
            this.color = ContextCompat.getColor(context, colorRes);
            return this;
        }

        public DividerListItemDecoration build() {
            return new DividerListItemDecoration(height, color);
        }
    }
}
