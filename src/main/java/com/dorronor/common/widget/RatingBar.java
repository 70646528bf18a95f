/*
 * Draws starCount five-pointed stars from one reused Path. Each star is drawn in the empty color,
 * then in the fill color clipped to the share of the rating that falls on it. Size, spacing,
 * colors, the initial rating and editability come from the RatingBar styleable, with defaults
 * based on density. The constructor, setRating and touch input all clamp the rating to between 0
 * and starCount. Touches set whole stars and notify the listener only when the value changes.
 */
package com.dorronor.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dorronor.waimai.R;

/**
 * 星级评分条：画 rb_starCount 颗星，按评分填充（支持半颗）；rb_editable 为 true 时可点击、滑动打分
 */
public class RatingBar extends View {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();
    private int starCount;
    private float starSize;
    private float starSpacing;
    private float rating;
    private boolean editable;
    private OnRatingChangeListener onRatingChangeListener;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        int fillColor = 0xFFFFB400;
        int emptyColor = 0xFFDDDDDD;
        starCount = 5;
        starSize = 16 * density;
        starSpacing = 4 * density;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatingBar);
            // Forces at least one star, so the width sum and the clamp never work with zero stars.
            starCount = Math.max(1, a.getInt(R.styleable.RatingBar_rb_starCount, starCount));
            starSize = a.getDimension(R.styleable.RatingBar_rb_starSize, starSize);
            starSpacing = a.getDimension(R.styleable.RatingBar_rb_starSpacing, starSpacing);
            fillColor = a.getColor(R.styleable.RatingBar_rb_fillColor, fillColor);
            emptyColor = a.getColor(R.styleable.RatingBar_rb_emptyColor, emptyColor);
            // Read after starCount, so the clamp below uses the configured number of stars.
            rating = a.getFloat(R.styleable.RatingBar_rb_rating, 0f);
            editable = a.getBoolean(R.styleable.RatingBar_rb_editable, false);
            a.recycle();
        }
        fillPaint.setColor(fillColor);
        emptyPaint.setColor(emptyColor);
        rating = clamp(rating);
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = clamp(rating);
        invalidate();
    }

    public void setOnRatingChangeListener(OnRatingChangeListener onRatingChangeListener) {
        this.onRatingChangeListener = onRatingChangeListener;
    }

    private float clamp(float value) {
        return Math.max(0f, Math.min(starCount, value));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Adds the stars and the gaps between them: 5 stars of 48px with 12px gaps give 288px
        // before padding. resolveSize then fits this to the parent's constraint.
        int width = (int) (starCount * starSize + (starCount - 1) * starSpacing) + getPaddingLeft() + getPaddingRight();
        int height = (int) starSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float top = getPaddingTop();
        for (int i = 0; i < starCount; i++) {
            float left = getPaddingLeft() + i * (starSize + starSpacing);
            buildStar(left, top, starSize);
            canvas.drawPath(starPath, emptyPaint);
            // The portion of star i covered by the rating. With a rating of 3.5, stars 0 to 2 get
            // 1, star 3 gets 0.5 and star 4 gets 0.
            float fill = Math.max(0f, Math.min(1f, rating - i));
            if (fill > 0f) {
                int save = canvas.save();
                // Clips horizontally, so a partial star is filled from its left edge across the
                // given fraction of its width.
                canvas.clipRect(left, top, left + starSize * fill, top + starSize);
                canvas.drawPath(starPath, fillPaint);
                canvas.restoreToCount(save);
            }
        }
    }

    private void buildStar(float left, float top, float size) {
        starPath.reset();
        float cx = left + size / 2f;
        float cy = top + size / 2f;
        float outer = size / 2f;
        // Inner points at 40% of the outer radius set how deep the star's notches are.
        float inner = outer * 0.4f;
        for (int i = 0; i < 10; i++) {
            // Ten vertices 36 degrees apart, starting straight up and alternating between the
            // outer and inner radius, give the five points.
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float r = i % 2 == 0 ? outer : inner;
            float x = (float) (cx + r * Math.cos(angle));
            float y = (float) (cy + r * Math.sin(angle));
            if (i == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!editable || !isEnabled()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops scrolling parents from taking over while the finger slides across the
                // stars. DOWN then falls through and is scored in the same way as MOVE and UP.
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Each star plus the gap after it counts as one slot, rounded up. With 48px stars
                // and 12px gaps, x=130 gives 130/60=2.17, which becomes 3 stars. A touch in the
                // gap after a star counts as that star.
                float x = event.getX() - getPaddingLeft();
                // 按整颗星打分，至少一颗
                float value = (float) Math.ceil(x / (starSize + starSpacing));
                // Touches left of the first star give 0 or less and are raised to one star;
                // touches past the end are cut down to starCount.
                value = Math.max(1f, clamp(value));
                // Touch values are whole numbers, so repeated MOVE events over the same star
                // change nothing and fire no callback.
                if (value != rating) {
                    rating = value;
                    invalidate();
                    if (onRatingChangeListener != null) {
                        onRatingChangeListener.onRatingChange(rating);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public interface OnRatingChangeListener {
        void onRatingChange(float rating);
    }
}
