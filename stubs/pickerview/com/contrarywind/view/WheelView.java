/*
 * Stand-in for WheelView (com.contrarywind.view.WheelView, Android-PickerView's wheelview module), which no
 * registry serves here: a replacement written from the app's callers, with only the members they use.
 *
 * A vertical wheel of the adapter's items: the item between the two lines in the middle is the current one.
 * Dragging or flinging turns the wheel, which then settles on the nearest item; a cyclic wheel wraps around
 * from the last item to the first. Numbers are shown with two digits, as on a clock.
 */
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import com.contrarywind.adapter.WheelAdapter;

import java.util.Locale;

public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 7;

    private final Paint mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mOuterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mItemHeight;
    private final OverScroller mScroller;
    private final GestureDetector mGestureDetector;

    @SuppressWarnings("rawtypes")
    private WheelAdapter mAdapter;
    private boolean mCyclic = true;
    /** Wheel position in items: the current item is round(mPosition), wrapped when cyclic. */
    private float mPosition;
    private boolean mSettling;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        float scaled = android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_SP, 1,
                context.getResources().getDisplayMetrics());
        mCenterPaint.setTextSize(18 * scaled);
        mCenterPaint.setColor(Color.parseColor("#2A2A2A"));
        mCenterPaint.setTextAlign(Paint.Align.CENTER);
        mOuterPaint.setTextSize(16 * scaled);
        mOuterPaint.setColor(Color.parseColor("#A8A8A8"));
        mOuterPaint.setTextAlign(Paint.Align.CENTER);
        mDividerPaint.setColor(Color.parseColor("#D5D5D5"));
        mDividerPaint.setStrokeWidth(Math.max(1, density));
        mItemHeight = 40 * density;
        mScroller = new OverScroller(context);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                mScroller.forceFinished(true);
                mSettling = false;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                setPosition(mPosition + dy / mItemHeight);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                int count = itemCount();
                int min = mCyclic ? Integer.MIN_VALUE / 2 : 0;
                int max = mCyclic ? Integer.MAX_VALUE / 2 : (int) ((count - 1) * mItemHeight);
                mScroller.fling(0, (int) (mPosition * mItemHeight), 0, (int) -vy, 0, 0, min, max);
                mSettling = false;
                postInvalidateOnAnimation();
                return true;
            }
        });
    }

    @SuppressWarnings("rawtypes")
    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        setPosition(mPosition);
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        setPosition(mPosition);
        invalidate();
    }

    public void setCurrentItem(int currentItem) {
        mScroller.forceFinished(true);
        mSettling = false;
        setPosition(currentItem);
    }

    /** Index (in the adapter) of the item the wheel stands on. */
    public int getCurrentItem() {
        int count = itemCount();
        if (count == 0) {
            return 0;
        }
        int index = Math.round(mPosition);
        return mCyclic ? Math.floorMod(index, count) : Math.max(0, Math.min(count - 1, index));
    }

    private int itemCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    private void setPosition(float position) {
        int count = itemCount();
        if (!mCyclic && count > 0) {
            position = Math.max(0, Math.min(count - 1, position));
        }
        mPosition = position;
        invalidate();
    }

    /** Turns the wheel to the nearest item. */
    private void settle() {
        int from = (int) (mPosition * mItemHeight);
        int to = (int) (Math.round(mPosition) * mItemHeight);
        if (from != to) {
            mSettling = true;
            mScroller.startScroll(0, from, 0, to - from, 200);
            postInvalidateOnAnimation();
        } else {
            setPosition(Math.round(mPosition));
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            setPosition(mScroller.getCurrY() / mItemHeight);
            postInvalidateOnAnimation();
        } else if (!mSettling && mScroller.isFinished() && mPosition != Math.round(mPosition)
                && !isPressed()) {
            settle();
        } else if (mSettling && mScroller.isFinished()) {
            mSettling = false;
            setPosition(Math.round(mPosition));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        getParent().requestDisallowInterceptTouchEvent(true);
        boolean handled = mGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            setPressed(true);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            setPressed(false);
            getParent().requestDisallowInterceptTouchEvent(false);
            if (mScroller.isFinished()) {
                settle();
            }
        }
        return handled || action == MotionEvent.ACTION_UP;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (mItemHeight * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom(),
                heightMeasureSpec);
        int width = resolveSize((int) (mCenterPaint.getTextSize() * 4) + getPaddingLeft() + getPaddingRight(),
                widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /**
     * This stub draws the items flat and lowers their alpha with distance from the middle. The
     * library's WheelView draws them bent, as on a turning cylinder, scaling each item by its
     * angle.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int count = itemCount();
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        float top = centerY - mItemHeight / 2, bottom = centerY + mItemHeight / 2;
        canvas.drawLine(0, top, getWidth(), top, mDividerPaint);
        canvas.drawLine(0, bottom, getWidth(), bottom, mDividerPaint);
        if (count == 0) {
            return;
        }
        int first = (int) Math.floor(mPosition) - VISIBLE_ITEMS / 2 - 1;
        int last = (int) Math.ceil(mPosition) + VISIBLE_ITEMS / 2 + 1;
        for (int i = first; i <= last; i++) {
            int index = mCyclic ? Math.floorMod(i, count) : i;
            if (index < 0 || index >= count) {
                continue;
            }
            float itemCenter = centerY + (i - mPosition) * mItemHeight;
            float distance = Math.abs(itemCenter - centerY) / (mItemHeight * (VISIBLE_ITEMS / 2f));
            if (distance > 1) {
                continue;
            }
            Paint paint = Math.abs(itemCenter - centerY) < mItemHeight / 2 ? mCenterPaint : mOuterPaint;
            paint.setAlpha((int) (255 * (1 - 0.7f * distance)));
            Paint.FontMetrics fm = paint.getFontMetrics();
            float baseline = itemCenter - (fm.ascent + fm.descent) / 2;
            canvas.drawText(text(mAdapter.getItem(index)), x, baseline, paint);
        }
    }

    private static String text(Object item) {
        if (item instanceof Integer) {
            return String.format(Locale.getDefault(), "%02d", (Integer) item);
        }
        return String.valueOf(item);
    }
}
