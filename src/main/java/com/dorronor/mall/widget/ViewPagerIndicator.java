/*
 * Draws a row of equal-width title tabs with a sliding underline that follows a ViewPager.
 * setTitles inflates one TextView per title and wires clicks to switch pages; setViewPager
 * registers a page listener that moves the underline on scroll, recolors the selected tab and
 * forwards all three events to the optional OnPageChangeListener. dispatchDraw draws the underline
 * from mTranslationX, mTabWidthHalf and mTextWidthHalf. setTitles must run before setViewPager,
 * which highlights child 0 at once.
 */
package com.dorronor.mall.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dorronor.waimai.R;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerIndicator extends LinearLayout {


    private static final int DEFAULT_VISIBILITY_COUNT = 3;
    private static final int TEXT_COLOR_NORMAL = Color.parseColor("#333333");
    private static final int TEXT_COLOR_HIGHLIGHT = Color.parseColor("#0089E8");

    private List<TextView> mBadgeText = new ArrayList<>();
    private Paint mPaint;
    private ViewPager mViewPager;
    private int mVisibilityCount;
    private int mTranslationX;
    private int mTabWidthHalf;
    private Rect mTextBounds;
    private int mTextWidthHalf;
    private OnPageChangeListener mListener;


    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //获取Tab数量
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ViewPagerIndicator);
        // Index 0 is the first attribute of the ViewPagerIndicator styleable, read as how many
        // tabs share the width; it defaults to 3 and must not be 0, since it is used as a divisor.
        mVisibilityCount = typedArray.getInt(0, DEFAULT_VISIBILITY_COUNT);
        typedArray.recycle();
        //Paint
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.STROKE);
        // px2dp treats its argument as dip and returns pixels, so the stroke is 4dp wide.
        mPaint.setStrokeWidth(px2dp(4));
        mPaint.setColor(Color.parseColor("#0089E8"));
        mTextBounds = new Rect();
        mBadgeText.clear();
        setBackgroundColor(Color.WHITE);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A width of 1080 with 3 visible tabs gives a half-tab of 180px, the centre of the first
        // tab.
        mTabWidthHalf = (w / mVisibilityCount) / 2;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Centres the underline under the first tab using the first title's text width, then
        // shifts it by mTranslationX; half-tab 180, half-text 40 and translation 360 draw from 500
        // to 580, 2dp above the bottom edge.
        int startX = mTabWidthHalf - mTextWidthHalf;
        int startY = (int) (getHeight() - px2dp(2));
        canvas.drawLine(startX + mTranslationX, startY,
                mTabWidthHalf + mTextWidthHalf + mTranslationX, startY, mPaint);
        // The line is drawn before the children, so the tab text paints over it.
        super.dispatchDraw(canvas);
    }

    public void setListener(OnPageChangeListener listener) {
        mListener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                onScrolled(position, positionOffset);
                if (null != mListener)
                    mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                setHighLightText(position);
                if (null != mListener)
                    mListener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (null != mListener)
                    mListener.onPageScrollStateChanged(state);
            }
        });
        setHighLightText(0);
        mViewPager.setCurrentItem(0);
    }

    public void onScrolled(int position, float positionOffset) {
        mTranslationX = (int) ((ScreenUtils.getScreenPixels(getContext()).widthPixels / mVisibilityCount) * (position + positionOffset));
        invalidate();
    }

    /**
     * 设置标题显示
     */
    public void setTitles(List<String> titles) {
        removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            String title = titles.get(i);
            TextView tableView = generateTableView(title);
            // Only the first title is measured, so every tab gets an underline as wide as that
            // title's text.
            if (i == 0) {
                Paint paint = tableView.getPaint();
                paint.getTextBounds(title, 0, title.length(), mTextBounds);
                mTextWidthHalf = mTextBounds.width() / 2;
            }
            addView(tableView);
        }
        setItemClick();
    }

    private void setItemClick() {
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Copied into a final local so that each click handler keeps its own index.
            final int position = i;
            View view = getChildAt(i);
            view.setOnClickListener(view1 -> {
                // Clicks made before setViewPager do nothing.
                if (null != mViewPager) {
                    mViewPager.setCurrentItem(position);
                }
            });
        }
    }

    private void setHighLightText(int currentPage) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            TextView childAt = (TextView) getChildAt(i);
            childAt.setTextColor(TEXT_COLOR_NORMAL);
        }
        // currentPage must be a valid child index, and the cast assumes every child is a TextView
        // from generateTableView.
        TextView childAt = (TextView) getChildAt(currentPage);
        childAt.setTextColor(TEXT_COLOR_HIGHLIGHT);
    }

    private TextView generateTableView(String title) {
        // Inflated without attaching, so the layout params set below take effect when setTitles
        // adds the tab.
        TextView tab = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.tab_indicator, this, false);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.width = ScreenUtils.getScreenPixels(getContext()).widthPixels / mVisibilityCount;
        tab.setText(title);
        tab.setLayoutParams(layoutParams);
        return tab;
    }

    private float px2dp(int value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics());
    }

    public interface OnPageChangeListener {
        //滑动回调
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        //页面切换
        void onPageSelected(int position);

        //状态改变
        void onPageScrollStateChanged(int state);
    }
}
