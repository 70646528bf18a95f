/*
 * Draws light grey horizontal lines across a grid RecyclerView at each row boundary, inset 32 px
 * from both edges, and draws nothing for other layout managers. One Paint is built in the instance
 * initializer and reused by every onDraw pass.
 */
package com.dorronor.waimai.mine.divider;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 菜单分割线
 */
public class HorizontalItemDecoration extends RecyclerView.ItemDecoration {

    private Paint mPaint;

    {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setDither(true);
        mPaint.setTextSize(3);
        mPaint.setColor(Color.parseColor("#E0E0E0"));
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // Lines are only drawn for grid layouts
        if (!(layoutManager instanceof GridLayoutManager)) {
            return;
        }
        int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        int childCount = parent.getAdapter().getItemCount();
        super.onDraw(c, parent, state);
        if (childCount == 0) {
            return;
        }
        int startX = 32;
        int endX = parent.getWidth() - 32;
        int top;

        if (childCount < 0) {
            return;
        }

        top = 0;
        // A line is drawn only at indices that are positive multiples of spanCount: with 4 spans
        // and 10 items, i takes 4 and 8, giving two lines. Each line's y adds the height of child
        // i to the running top, so it moves down one child height per row.
        for (int i = 0; i <= childCount; i++) {
            if ((i % spanCount) == 0 && i > 0) {
                View view = parent.getChildAt(i);
                // getChildAt returns null for indices past the attached children; those are
                // skipped and top is not advanced.
                if (view == null) {
                    continue;
                }
                top += view.getHeight();
                c.drawLine(startX, top, endX, top, mPaint);
            }
        }
    }

}
