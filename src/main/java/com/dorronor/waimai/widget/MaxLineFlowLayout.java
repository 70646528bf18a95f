/*
 * Wrapping row layout: onMeasure and onLayout run the same line-breaking pass over visible
 * children. Each child joins the current line until its margin-inclusive width would overflow,
 * then a new line starts. onMeasure stops once maxLine lines are full and sizes itself to those
 * lines; onLayout keeps walking and collapses every later child to an empty rectangle. A maxLine
 * of zero or less means no limit. Children must carry MarginLayoutParams because both passes cast
 * to it.
 */
package com.dorronor.waimai.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.dorronor.waimai.R;

/**
 * 流式布局：子控件从左到右排列、放不下就换行，最多显示 maxLine 行（-1 表示不限），超出的行不显示
 */
public class MaxLineFlowLayout extends ViewGroup {

    private int maxLine = -1;

    public MaxLineFlowLayout(Context context) {
        this(context, null);
    }

    public MaxLineFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaxLineFlowLayout);
            maxLine = a.getInt(R.styleable.MaxLineFlowLayout_mlfl_maxLine, -1);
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
        if (this.maxLine != maxLine) {
            this.maxLine = maxLine;
            // Only a real change triggers a new measure and layout pass.
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an unspecified width, every child fits on one line.
        int available = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int maxWidth = 0;
        int height = 0;
        int lines = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (lines == 0 || lineWidth > 0 && lineWidth + childWidth > available) {
                if (lines > 0) {
                    height += lineHeight;
                    maxWidth = Math.max(maxWidth, lineWidth);
                }
                lineWidth = 0;
                lineHeight = 0;
                // lineHeight is already 0 here, so the addition after the loop adds nothing for
                // the cut line.
                if (maxLine > 0 && lines == maxLine) {
                    break;
                }
                lines++;
            }
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
        height += lineHeight;
        maxWidth = Math.max(maxWidth, lineWidth);
        // An exact width is kept as given. Otherwise the widest line plus padding is used, clamped
        // by resolveSize.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : resolveSize(maxWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int available = r - l - getPaddingLeft() - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        int lines = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Same test as in onMeasure, with x past the left padding standing for a non-empty
            // line. lines keeps counting past maxLine, so every later child is caught.
            if (lines == 0 || x > getPaddingLeft() && x - getPaddingLeft() + childWidth > available) {
                if (lines > 0) {
                    y += lineHeight;
                }
                lines++;
                x = getPaddingLeft();
                lineHeight = 0;
            }
            if (maxLine > 0 && lines > maxLine) {
                // 超出最大行数的子控件不占位置
                child.layout(0, 0, 0, 0);
                continue;
            }
            int left = x + lp.leftMargin;
            int top = y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }

    /**
     * Both passes cast child params to MarginLayoutParams. These four overrides make sure added
     * children, XML children and converted params all carry margins.
     */
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }
}
