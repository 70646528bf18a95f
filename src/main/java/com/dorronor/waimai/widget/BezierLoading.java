/*
 * Draws a square loading spinner of three concentric arcs in three blues and keeps the whole view
 * spinning. Measuring sizes the view and builds the arc bounds. Drawing strokes the arcs into
 * those bounds, so it relies on measure having run first. Attaching to a window starts the
 * rotation animator that the constructor set up.
 */
package com.dorronor.waimai.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class BezierLoading extends View{

    public static final String TAG = BezierLoading.class.getSimpleName();
    private Paint mPaint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mPaint3 = new Paint(Paint.ANTI_ALIAS_FLAG);


    private float mScaleWidth1,mScaleWidth2,mScaleWidth3;
    private float mScaleHeight1,mScaleHeight2,mScaleHeight3;
    /**
     * Bounds of the outer, middle and inner arcs, rebuilt on every measure pass and read by
     * onDraw.
     */
    private RectF rect1, rect2, rect3;
    private ObjectAnimator mAnimator;

    public BezierLoading(Context context) {
        this(context,null);
    }

    public BezierLoading(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public BezierLoading(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        mPaint1.setDither(true);
        mPaint2.setDither(true);
        mPaint3.setDither(true);
        mPaint1.setStrokeWidth(5);
        mPaint2.setStrokeWidth(5);
        mPaint3.setStrokeWidth(5);

        mPaint1.setColor(Color.parseColor("#a7d5ff"));
        mPaint2.setColor(Color.parseColor("#5db0ff"));
        mPaint3.setColor(Color.parseColor("#2f8de5"));

        mPaint1.setStyle(Paint.Style.STROKE);
        mPaint2.setStyle(Paint.Style.STROKE);
        mPaint3.setStyle(Paint.Style.STROKE);

        // Animates the View's own rotation property from 0 to 360 degrees, so the drawn arcs turn
        // together around the pivot; each 500 ms turn restarts at 0 and repeats forever.
        mAnimator = ObjectAnimator.ofFloat(this,"rotation",0,360);
        mAnimator.setDuration(500);
        mAnimator.setRepeatMode(ObjectAnimator.RESTART);
        mAnimator.setRepeatCount(ObjectAnimator.INFINITE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int mWidth = 0;
        int mHeight = 0;

        // An exact size is used as given; wrap_content or an unbounded parent falls back to 100
        // pixels. The larger axis then wins, so an exact width of 300 with wrap_content height
        // measures 300 by 300.
        switch (mode){
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                mWidth = 100;
                break;
            case MeasureSpec.EXACTLY:
                mWidth = MeasureSpec.getSize(widthMeasureSpec);
                break;
        }

        switch (heightMode){
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                mHeight = 100;
                break;
            case MeasureSpec.EXACTLY:
                mHeight =  MeasureSpec.getSize(heightMeasureSpec);
                break;
        }
        Log.e(TAG, "onMeasure: "+mWidth +","+mHeight);
        int diameter = Math.max(mWidth,mHeight);

        setMeasuredDimension(diameter,diameter);

        // Each ring is a square fraction of the diameter, centered by offsetting half the leftover
        // space: a diameter of 100 gives rings 90, 70 and 50 wide starting at 5, 15 and 25.
        rect1 = new RectF(0,0, (int) (diameter * 0.9F), (int) (diameter * 0.9F));
        rect1.offsetTo((diameter - (int) rect1.width()) / 2, (diameter - (int) rect1.height()) / 2);

        rect2 = new RectF(0, 0, (int) (diameter * 0.7F), (int) (diameter * 0.7F));
        rect2.offsetTo((diameter - (int) rect2.width()) / 2, (diameter - (int) rect2.height()) / 2);

        rect3 = new RectF(0, 0, (int) (diameter * 0.5F), (int) (diameter * 0.5F));
        rect3.offsetTo((diameter - (int) rect3.width()) / 2, (diameter - (int) rect3.height()) / 2);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Angles run clockwise from 3 o'clock; the outer arc spans 260 to 430 (wrapping to 70),
        // the middle 100 to 270, the inner 0 to 180, with no lines to the center.
        canvas.drawArc(rect1, 260F, 170F, false, mPaint1);
        canvas.drawArc(rect2, 100F, 170F, false, mPaint2);
        canvas.drawArc(rect3, 0F, 180F, false, mPaint3);


    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Queued on the view's message queue, so the animation starts after the attach callback
        // returns.
        post(() -> mAnimator.start());
    }
}
