/*
 * Lays out tags left to right and wraps to a new line when the next tag would pass the inner
 * width, showing at most maxLine lines. onMeasure and onLayout each walk the visible children with
 * the same wrap rule, so the height measured for the first maxLine lines matches where layout
 * places them. Tags past the limit add no height and are laid out as a zero-size frame at the
 * corner. The limit comes from the mltfl_maxLine XML attribute or from setMaxLine, and any value
 * of 0 or below leaves the number of lines unlimited.
 */
package com.dorronor.waimai.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.dorronor.waimai.R;
import com.zhy.view.flowlayout.TagFlowLayout;

/**
 * 最多显示 maxLine 行（-1 表示不限）的标签流式布局：标签照常由 TagAdapter 生成，超出行数的标签不显示
 */
public class MaxLineTagFlowLayout extends TagFlowLayout {

    /**
     * Both onMeasure and onLayout only apply the limit when this is above 0, so the default -1
     * means no limit.
     */
    private int maxLine = -1;

    public MaxLineTagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaxLineTagFlowLayout);
            // A layout without the attribute keeps -1, that is no line limit.
            maxLine = a.getInt(R.styleable.MaxLineTagFlowLayout_mltfl_maxLine, -1);
            a.recycle();
        }
    }

    public int getMaxLine() {
        return maxLine;
    }

    /**
     * @param maxLine 最多显示的行数，小于等于 0 表示不限
     */
    public void setMaxLine(int maxLine) {
        // Only a real change triggers a new layout, since the limit changes both the measured
        // height and which tags get placed.
        if (this.maxLine != maxLine) {
            this.maxLine = maxLine;
            requestLayout();
        }
    }

    /**
     * Margins count only when the child's params are MarginLayoutParams; otherwise the tag is
     * taken at its bare measured size.
     */
    private static int horizontalMargins(View child) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        return lp instanceof MarginLayoutParams
                ? ((MarginLayoutParams) lp).leftMargin + ((MarginLayoutParams) lp).rightMargin : 0;
    }

    private static int verticalMargins(View child) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        return lp instanceof MarginLayoutParams
                ? ((MarginLayoutParams) lp).topMargin + ((MarginLayoutParams) lp).bottomMargin : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // An unspecified width gives no bound, so no tag ever wraps and everything stays on one
        // line.
        int available = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();
        int lines = 0;
        int lineWidth = 0;
        int lineHeight = 0;
        int maxWidth = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int childWidth = child.getMeasuredWidth() + horizontalMargins(child);
            int childHeight = child.getMeasuredHeight() + verticalMargins(child);
            if (lines == 0 || lineWidth > 0 && lineWidth + childWidth > available) {
                if (lines > 0) {
                    height += lineHeight;
                    maxWidth = Math.max(maxWidth, lineWidth);
                }
                lineWidth = 0;
                lineHeight = 0;
                // Stops at the tag that would open line maxLine + 1. That tag was already
                // measured, but the ones after it are not measured in this pass; onLayout never
                // places them, so their stale sizes do no harm.
                if (maxLine > 0 && lines == maxLine) {
                    break;
                }
                lines++;
            }
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
        // Adds the height of the last open line. After a break, lineHeight was reset to 0, so
        // nothing extra is added; with no visible children, the height is only the padding.
        height += lineHeight;
        maxWidth = Math.max(maxWidth, lineWidth);
        // EXACTLY keeps the given width; AT_MOST lets resolveSize cap the widest line plus padding
        // at the offered size.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : resolveSize(maxWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int available = r - l - getPaddingLeft() - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lines = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth() + horizontalMargins(child);
            int childHeight = child.getMeasuredHeight() + verticalMargins(child);
            // Same wrap test as onMeasure, with x minus the left padding playing the role of
            // lineWidth, so both passes split the tags into the same lines.
            if (lines == 0 || x > getPaddingLeft() && x - getPaddingLeft() + childWidth > available) {
                if (lines > 0) {
                    y += lineHeight;
                }
                lines++;
                x = getPaddingLeft();
                lineHeight = 0;
            }
            // lines never goes down, so once a tag passes the limit every later visible tag is
            // also collapsed here.
            if (maxLine > 0 && lines > maxLine) {
                // 超出最大行数的标签不占位置
                child.layout(0, 0, 0, 0);
                continue;
            }
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            int left = x + (lp instanceof MarginLayoutParams ? ((MarginLayoutParams) lp).leftMargin : 0);
            int top = y + (lp instanceof MarginLayoutParams ? ((MarginLayoutParams) lp).topMargin : 0);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }
}
