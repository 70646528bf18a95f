/*
 * Draws a centred row of circles for MagicIndicator, one per page. Each circle's fraction from 0
 * to 1 blends its radius from 3 dp to 4 dp and its colour from the normal to the selected colour.
 * With followTouch, onPageScrolled sets the fractions directly from the scroll offset and
 * onPageSelected snaps them; otherwise scroll callbacks are ignored and onPageSelected animates
 * every fraction from its current value to its target over 200 ms. setCircleCount rebuilds the
 * fractions and has to run before the count shows in the layout.
 */
package com.dorronor.waimai.widget;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;

/**
 * MagicIndicator 的圆点指示器：每页一个圆点，当前页的圆点放大并换成选中色。
 * followTouch 为 true 时圆点随手指拖动渐变，否则在页面选中时做一次过渡动画。
 */
public class ScaleCircleNavigator extends View implements IPagerNavigator {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    private final float minRadius;
    private final float maxRadius;
    private final float circleSpacing;
    private int circleCount;
    private int normalCircleColor = Color.LTGRAY;
    private int selectedCircleColor = Color.GRAY;
    private boolean followTouch = true;
    /** 每个圆点的放大程度，0 为普通、1 为选中 */
    private float[] fractions = new float[0];
    /**
     * The last selected page; setCircleCount keeps it inside the new count.
     */
    private int currentIndex;
    private ValueAnimator animator;

    public ScaleCircleNavigator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // The sizes are in pixels. Example: at density 3, the radii are 9 and 12 and the spacing
        // is 24.
        minRadius = 3 * density;
        maxRadius = 4 * density;
        circleSpacing = 8 * density;
    }

    public void setCircleCount(int count) {
        // A negative count becomes 0. The new array drops any blend in progress and marks only the
        // current circle as selected. Example: currentIndex 5 with a new count of 3 moves to index
        // 2.
        circleCount = Math.max(0, count);
        fractions = new float[circleCount];
        currentIndex = Math.min(currentIndex, Math.max(0, circleCount - 1));
        if (circleCount > 0) {
            fractions[currentIndex] = 1f;
        }
    }

    public void setNormalCircleColor(int normalCircleColor) {
        this.normalCircleColor = normalCircleColor;
        invalidate();
    }

    public void setSelectedCircleColor(int selectedCircleColor) {
        this.selectedCircleColor = selectedCircleColor;
        invalidate();
    }

    public void setFollowTouch(boolean followTouch) {
        this.followTouch = followTouch;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Every slot uses the largest diameter, so circles do not shift as they grow. Example: 5
        // circles with a radius of 12 and spacing of 24 give 5 × 24 + 4 × 24 = 216, plus padding.
        int width = (int) (circleCount * maxRadius * 2 + Math.max(0, circleCount - 1) * circleSpacing)
                + getPaddingLeft() + getPaddingRight();
        int height = (int) (maxRadius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (circleCount == 0) {
            return;
        }
        float contentWidth = circleCount * maxRadius * 2 + (circleCount - 1) * circleSpacing;
        // startX is the centre of the first circle in a row centred in the view. Example: a view
        // 300 wide with 216 of content gives 84 / 2 + 12 = 54.
        float startX = (getWidth() - contentWidth) / 2f + maxRadius;
        float centerY = getHeight() / 2f;
        for (int i = 0; i < circleCount; i++) {
            float fraction = fractions[i];
            paint.setColor((Integer) argbEvaluator.evaluate(fraction, normalCircleColor, selectedCircleColor));
            // Example: at density 3 with a fraction of 0.5, the radius is 9 + 3 × 0.5 = 10.5.
            float radius = minRadius + (maxRadius - minRadius) * fraction;
            canvas.drawCircle(startX + i * (maxRadius * 2 + circleSpacing), centerY, radius, paint);
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (!followTouch || circleCount == 0 || position < 0 || position >= circleCount) {
            return;
        }
        for (int i = 0; i < circleCount; i++) {
            fractions[i] = 0f;
        }
        // Splits the selection between the page and the next one. Example: position 1 with an
        // offset of 0.3 gives circle 1 a fraction of 0.7 and circle 2 a fraction of 0.3, with all
        // others at 0; the last page has no next circle.
        fractions[position] = 1f - positionOffset;
        int next = position + 1;
        if (next < circleCount) {
            fractions[next] = positionOffset;
        }
        invalidate();
    }

    public void onPageSelected(int position) {
        if (circleCount == 0 || position < 0 || position >= circleCount) {
            return;
        }
        currentIndex = position;
        if (followTouch) {
            for (int i = 0; i < circleCount; i++) {
                fractions[i] = i == position ? 1f : 0f;
            }
            invalidate();
            return;
        }
        // Cancelling first stops two animators from writing to the fractions at once; the new one
        // starts from whatever values the old one reached, taken from the clone.
        if (animator != null) {
            animator.cancel();
        }
        final float[] start = fractions.clone();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(200);
        animator.addUpdateListener(animation -> {
            float t = (float) animation.getAnimatedValue();
            // The start.length bound keeps the loop inside the cloned array if setCircleCount has
            // changed the count mid-animation.
            for (int i = 0; i < circleCount && i < start.length; i++) {
                float target = i == position ? 1f : 0f;
                fractions[i] = start[i] + (target - start[i]) * t;
            }
            invalidate();
        });
        animator.start();
    }

    public void onPageScrollStateChanged(int state) {
    }

    public void notifyDataSetChanged() {
        if (fractions.length != circleCount) {
            setCircleCount(circleCount);
        }
        // The measured width depends on circleCount, so a new count needs a new layout and not
        // just a redraw.
        requestLayout();
        invalidate();
    }

    public void onAttachToMagicIndicator() {
        notifyDataSetChanged();
    }

    public void onDetachFromMagicIndicator() {
        // Stops a running transition so it no longer redraws after the navigator is detached.
        if (animator != null) {
            animator.cancel();
        }
    }
}
