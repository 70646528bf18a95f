/*
 * Clips the drawn image to a rounded rectangle or a centered circle. onDraw paints the image into
 * an offscreen layer, then paints an opaque mask with DST_IN. DST_IN keeps image pixels only where
 * the mask covers them, and the layer is then merged back.
 */
package com.dorronor.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.dorronor.waimai.R;

/**
 * 圆角图片（头像、店铺 logo）：按 riv_radius 裁出圆角，riv_circle 为 true 时裁成圆形
 */
public class RoundImageView extends AppCompatImageView {

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float radius;
    private boolean circle;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The corner radius defaults to 4dp when riv_radius is not given or there are no
        // attributes.
        float defaultRadius = 4 * getResources().getDisplayMetrics().density;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
            radius = a.getDimension(R.styleable.RoundImageView_riv_radius, defaultRadius);
            circle = a.getBoolean(R.styleable.RoundImageView_riv_circle, false);
            a.recycle();
        } else {
            radius = defaultRadius;
        }
        maskPaint.setColor(Color.BLACK);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Skips drawing before the view has a size, which would otherwise give an empty layer.
        if (width == 0 || height == 0) {
            return;
        }
        bounds.set(0, 0, width, height);
        // An offscreen layer is needed so that DST_IN affects only the image, not what is already
        // drawn behind the view.
        int layer = canvas.saveLayer(bounds, null);
        super.onDraw(canvas);
        if (circle) {
            // Uses the shorter side so the circle fits: a 200x120 view gets a circle of radius 60
            // at its center.
            float r = Math.min(width, height) / 2f;
            canvas.drawCircle(width / 2f, height / 2f, r, maskPaint);
        } else {
            canvas.drawRoundRect(bounds, radius, radius, maskPaint);
        }
        canvas.restoreToCount(layer);
    }
}
