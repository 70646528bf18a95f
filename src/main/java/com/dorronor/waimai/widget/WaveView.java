/*
 * Draws a price-range selector: a filled Bézier curve above a baseline, two draggable thumb
 * bitmaps, and a price label above each thumb; it reports the selected price pair to a listener.
 * onSizeChanged builds mPath once from the fixed xPoints/yPoints control values. onDraw fills that
 * path, then recolors the slice between the thumbs by SRC_IN compositing in an offscreen layer,
 * then draws the baseline, thumbs and labels. A touch-down hit-tests the thumbs through
 * dispatchTouchEvent and sets croll1IsTouch/croll2IsTouch; later moves in onTouchEvent shift
 * mLeftBtnX or mRightBtnX, turn that position into a price and notify the listener. Thumb
 * positions, prices and the two bitmaps are state shared between drawing and touch handling.
 */
package com.dorronor.waimai.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.dorronor.waimai.R;

import java.util.ArrayList;

public class WaveView extends View {
    private static final String TAG = "jyw";
    /**
     * mHeight is the baseline y, paddingBottom above the view's bottom; both are set in
     * onSizeChanged.
     */
    private int mWidth, mHeight;
    /**
     * Reused by every drawing step in onDraw, which resets its color and xfermode before each use,
     * so no step may rely on the color left by the previous one.
     */
    private Paint mPaint = new Paint();
    private Paint mTextPaint = new Paint();
    /**
     * Holds the sampled curve; it is rebuilt only on size changes, never in onDraw.
     */
    private Path mPath = new Path();

    // 两个滑块
    private Bitmap crol1;
    /**
     * Both thumbs are assigned only in onDraw, so getTextLocationX and the touch code, which read
     * their sizes, rely on at least one draw having happened.
     */
    private Bitmap crol2;

    private MyDrawable myDrawable;

    // 选中区域的混合模式
    private PorterDuffXfermode xfermode;

    // 绘制的时候，是从第一个滑块按钮开始位置绘制
    // 第二个滑块按钮的位置的判断也是动态的，是在第一个滑块移动的过程中千变万化的，基本是在onDraw()中实现的
    float mLeftBtnX = 0;
    /**
     * Left x of each thumb in pixels. mRightBtnX of 0 means not placed yet: onDraw then treats the
     * selection as running to the right edge and parks the thumb at getWidth() minus its width.
     */
    float mRightBtnX = 0;

    // 监听滑动问题
    private boolean croll1IsTouch;
    /**
     * Set on ACTION_DOWN by isInCroll and cleared on ACTION_UP; they pick which thumb an
     * ACTION_MOVE drags.
     */
    private boolean croll2IsTouch;

    // 底部留白
    private float paddingBottom = 50;
    // 滑块的额外响应区域
    private float addArea = 80;

    // x轴基本的分配
    float[] xPoints = {5, 8, 20, 30, 50};
    // y轴基本的分配
    float[] yPoints = {100, 200, 100, 1000, 300};

    // 假定起始点、最低点
    private int maxPrice = 120;
    /**
     * Prices map linearly from 0 at the left edge to maxPrice at the right edge; minPrice is read
     * only by resetInitStatus.
     */
    private int minPrice = 0;
    
    // 左侧当前的金额
    private int leftSelectPrice;
    // 右侧当前的金额
    private int rightSelectPrice = 120;

    /**
     * Every constructor funnels into init, so the paints are ready whichever inflation path is
     * used.
     */
    public WaveView(Context context) {
        super(context);
        init(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(21)
    public WaveView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Kept for the resource lookups in onDraw, getTextLocationX and MyDrawable.
     */
    private Context mContext;

    //初始化画笔
    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        myDrawable = new MyDrawable(mContext);
        mPaint.setAntiAlias(true); // 抗锯齿
        mPaint.setDither(true);  //防抖动
        mPaint.setColor(Color.parseColor("#f8f8f8"));   // 设置颜色
        mPaint.setStyle(Paint.Style.FILL);  // 设置填充
        mPaint.setStrokeWidth(5);   // 线条宽度

        mTextPaint.setAntiAlias(true);
        mTextPaint.setDither(true);
        // The label size comes from a dimension resource in pixels, so it follows screen density.
        mTextPaint.setTextSize(mContext.getResources().getDimensionPixelSize(R.dimen.sp_14));
        mTextPaint.setColor(ContextCompat.getColor(context,R.color.color_333333));
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setStrokeWidth(8);
        // 选中区域的混合模式
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 处理底部留白的情况
        Log.d(TAG, "onSizeChanged: " + w + " --- " + h);
        // getWidth and getHeight already hold the new size here; the curve and the baseline live
        // in the band above paddingBottom.
        mWidth = getWidth();
        mHeight = (int) (getHeight() - paddingBottom);
        // Rebuilding here keeps the curve in step with every size change; before the first call
        // mPath is empty.
        initBezier();
    }

    private void initBezier() {
        Log.d(TAG, "initBezier: ");

        // The curve is pinned to the baseline at both ends, (0, mHeight) and (mWidth, mHeight).
        MyPoint start = new MyPoint();
        start.x = 0;
        start.y = mHeight;
        MyPoint end = new MyPoint();
        end.x = mWidth;
        end.y = mHeight;

        ArrayList<Float> tempX = new ArrayList<>();
        ArrayList<Float> tempY = new ArrayList<>();

        // These give two parallel lists of equal length, start and end included, one entry per
        // control point.
        initQianNum(tempX, start, end, xPoints);
        initRenNum(tempY, start, end, yPoints);


        int xLen = tempX.size();
        

        Float[] newX = new Float[xLen];
        tempX.toArray(newX);

        int yLen = tempY.size();

        Float[] newY = new Float[yLen];
        tempY.toArray(newY);

        // Logs both control lists; this has no effect on drawing.
        StringBuilder sbx = new StringBuilder();
        for (int fx = 0; fx < xLen; fx++) {
            sbx.append(newX[fx] + " - ");
        }
        Log.d(TAG, "initBezier: newX = " + sbx.toString());

        StringBuilder sbY = new StringBuilder();
        for (int fy = 0; fy < yLen; fy++) {
            sbY.append(newY[fy] + " - ");
        }
        Log.d(TAG, "initBezier: newY = " + sbY.toString());

        // 选择了迭代计算
        int N = 1000;
        // Reset first so a size change replaces the previous curve instead of appending to it.
        mPath.reset();
        mPath.moveTo(0, mHeight);

        float t = 0;
        // t runs 1..N, so samples cover (0, 1]; the t = 0 point is the moveTo above, and the last
        // sample at t = 1 lands exactly on the end control point (mWidth, mHeight).
        for (int k = 0; k < N; k++) {
            t += 1;
            // 根据贝塞尔曲线公式，进行坐标点的获取
            float x = calculateBezier(t / N, newX);
            float y = calculateBezier(t / N, newY);
            mPath.lineTo(x, y);
        }
    }

    /**
     * Builds the x control list: start.x, each raw value times 10 as an absolute pixel offset,
     * then end.x. With {5, 8, 20, 30, 50} it gives 0, 50, 80, 200, 300, 500, mWidth; the inner
     * values do not scale with the view width.
     */
    private void initQianNum(ArrayList<Float> tempX, MyPoint start, MyPoint end, float[] points) {
        // 获取x的最大值跟最小值，进行处理数据
        float maxX = 0;
        int maxLen = points.length;

        for (int i = 0; i < maxLen; i++) {
            if (maxX <= points[i]) {
                maxX = points[i];
            }
            
        }

        if (tempX != null) {
            // start x
            tempX.add(start.x);
            for (float xPoint : points) {
                tempX.add(xPoint * 10);
            }
            // end x
            tempX.add(end.x);
        }

    }

    /**
     * Builds the y control list: mHeight, then each value scaled so the largest maps to y = 0 at
     * the top and 0 maps to the baseline, then mHeight. With mHeight 400 and {100, 200, 100, 1000,
     * 300} this gives 360, 320, 360, 0, 280.
     */
    private void initRenNum(ArrayList<Float> tempY, MyPoint start, MyPoint end, float[] points) {
        // 获取y的最大值，进行处理数据
        float maxY = 0;
        int maxLen = points.length;
        for (int i = 0; i < maxLen; i++) {
            if (maxY <= points[i]) {
                maxY = points[i];
            }

        }
        if (tempY != null) {
            // start y
            tempY.add(start.y);

            for (float yPoint : points) {
                // 按最大值比例换算到视图高度，y轴向下为正
                float dY = mHeight - mHeight * yPoint / maxY;
                tempY.add(dY);
            }

            // end y
            tempY.add(end.y);
        }
    }

    /**
     * 贝塞尔曲线的核心算法
     * 此处就用到了传说中的可变长度参数啊.
     */
    private float calculateBezier(float t, Float... values) {
        // 在副本上计算，避免改动控制点
        values = values.clone();
        // Works on a copy because initBezier passes the same arrays for all 1000 samples, and the
        // in-place reduction below would otherwise overwrite the control points after the first
        // call.
        int len = values.length - 1;
        // De Casteljau reduction: each pass replaces values[i] with the interpolation between
        // neighbours at t and shortens the live range by one, leaving the curve point in
        // values[0]. For {0, 10, 20} at t = 0.5 the passes give {5, 15}, then {10}. Elements are
        // unboxed, so a null entry would throw.
        for (int k = len; k > 0; k--) {
            for (int i = 0; i < k; i++) {
                float value = values[i];
                values[i] = value + (values[i + 1] - values[i]) * t;
            }
        }
        return values[0];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.d(TAG, "onDraw: ");
        // The offscreen layer makes the SRC_IN step below composite against a destination holding
        // only the curve, so the highlight rectangle is clipped to the curve instead of to the
        // whole view.
        canvas.saveLayer(0, 0, getWidth(), getHeight(), mPaint, Canvas.ALL_SAVE_FLAG);

        // 价格选择的这里的，滑块进行数据处理

        crol1 = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.icon_cl_red);
        // Both thumbs use the same bitmap, decoded again on every draw.
        crol2 = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.icon_cl_red);
        // 绘制整体曲线--之后进行切割的时候，是根据这个来的
        mPaint.setColor(ContextCompat.getColor(mContext,R.color.filter_beiser_color));
        // Fills the whole curve in the base color. The SRC_IN rectangle drawn next keeps only its
        // pixels that overlap this fill, from the left thumb's center to the right thumb's center,
        // or to the right edge while mRightBtnX is 0.
        canvas.drawPath(mPath, mPaint);

        // 设置画笔
        mPaint.setXfermode(xfermode);
        // 设置颜色---选择的范围
        mPaint.setColor(ContextCompat.getColor(mContext,R.color.filter_beiser_color_h));
        // 绘制选择的背景图片
        canvas.drawRect(new RectF(mLeftBtnX + crol1.getWidth() / 2, 0, mRightBtnX == 0 ? getWidth() : mRightBtnX + crol1.getWidth() / 2, getHeight()), mPaint);

        // 画笔原形,后续的分线使用的---：由于线条会被背景遮挡住一部分，所以在这里将背景刷一翻
        mPaint.setXfermode(null);
        mPaint.setColor(Color.parseColor("#cccccc"));
        // Grey baseline across the full width at mHeight; it is drawn after the xfermode is
        // cleared, so it is not clipped to the curve.
        canvas.drawLine(0, mHeight, mWidth, mHeight, mPaint);
        // 绘制【选择】部分的线段：--- 只有在选择的情况下才会改变，在没有选择之前都是不会进行移动进行
        mPaint.setColor(ContextCompat.getColor(mContext,R.color.main_color));
        // Highlighted part of the baseline, from the left thumb's left edge to the right thumb's
        // left edge, or to the right edge before placement.
        canvas.drawLine(mLeftBtnX, mHeight, mRightBtnX == 0 ? getWidth() : mRightBtnX, mHeight, mPaint);
        // Runs after the rect and line above, so this frame they still used getWidth(). From here
        // until resetInitStatus sets it back to 0, mRightBtnX holds a real position.
        if (mRightBtnX == 0) {
            mRightBtnX = getWidth() - crol2.getWidth();
        }

        // 绘制滑块的小圆点
        canvas.drawBitmap(crol1, mLeftBtnX, getHeight() - crol1.getHeight() / 2 - paddingBottom, mPaint);
        // Thumbs are centered vertically on the baseline: top = getHeight() - half height -
        // paddingBottom = mHeight - half height.
        canvas.drawBitmap(crol2, mRightBtnX, getHeight() - crol2.getHeight() / 2 - paddingBottom, mPaint);
        // 在对应的位置进行绘制相应金额--依托滑块的变化而进行变化
        canvas.drawText("￥" + leftSelectPrice , getTextLocationX(0),mContext.getResources().getDimensionPixelSize(R.dimen.dp_14), mTextPaint);
        // Both labels share one y, a dimension resource in pixels used as the text baseline near
        // the top; x follows each thumb through getTextLocationX.
        canvas.drawText("￥" + rightSelectPrice, getTextLocationX(1),mContext.getResources().getDimensionPixelSize(R.dimen.dp_14), mTextPaint);
    }
    
    // 重置状态,到最初的始末状态
    public void resetInitStatus(){
        // Zero positions send the thumbs back to the edges: mLeftBtnX 0 is the left edge, and
        // mRightBtnX 0 is re-placed at the right edge by the next onDraw. The listener is not
        // notified here.
        mLeftBtnX = 0;
        mRightBtnX = 0;
        leftSelectPrice = minPrice;
        rightSelectPrice = maxPrice;
        invalidate();
    }
    
    /**
     * type 0 gives the left label x; any other value gives the right one. The left label stays at
     * 0 until its thumb is 30 px or more from the edge, then starts half a thumb width left of it.
     * The right label sits half a thumb plus 10 px left of its thumb while mRightBtnX is nonzero
     * and below the width, and at getWidth() - 110 otherwise. Example: width 1080, thumb 60,
     * mRightBtnX 1020 gives 980.
     */
    public float getTextLocationX(int type){
        float location = 0;
        if (type == 0){
            // 左侧距离
            if (mLeftBtnX != 0 && mLeftBtnX >= 30){
                location = mLeftBtnX - crol1.getWidth() / 2;
            }
            
        } else {
            // 右侧需要更多的处理
            if (mRightBtnX != 0 && mRightBtnX < getWidth()){
                location = mRightBtnX - crol2.getWidth() / 2 - 10;
            } else {
                // 边界处理
                location = getWidth() - 110;
            }
        }
        return location;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // super runs first and routes the event to onTouchEvent, so on ACTION_DOWN onTouchEvent
        // sees the thumb flags as they were before isInCroll updates them.
        super.dispatchTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch-down away from both thumbs returns false, so this view does not take the
                // gesture and the following moves are not delivered to it; a hit returns true and
                // claims the gesture.
                return isInCroll(event.getX(), event.getY());
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.d(TAG, "onTouchEvent: ACTION_DOWN");
                break;
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                Log.d(TAG, "onTouchEvent: ACTION_MOVE");
                // The left thumb is tested first, so if both hit rectangles held the touch-down
                // point, the drag moves the left one.
                if (croll1IsTouch) {
                    // 向左边进行移动
                    float newX = x - crol1.getWidth() / 2;
                    // 左边的边界
                    if (x <= 0) {
                        // Pins the thumb to 0 once the finger is within half a thumb width of the
                        // left edge; a 60 px thumb at x = 20 gives 0 instead of -10.
                        newX = 0;
                    } else if (x <= crol1.getWidth() / 2) {
                        newX = 0;
                    }
                    // 不让左边的滑块压到右边
                    if (newX >= mRightBtnX - crol2.getWidth()) {
                        // Keeps a full thumb width between the two left edges so the thumbs cannot
                        // overlap.
                        newX = mRightBtnX - crol2.getWidth();
                    }
                    mLeftBtnX = newX;
                    Log.d(TAG, "onTouchEvent: 移动中..." + mLeftBtnX);

                    calculateLeftSelectPrice(mLeftBtnX);
                } else if (croll2IsTouch) {
                    // 减去滑块半径的距离
                    // 位于手指的左边
                    float newX = x - crol2.getWidth() / 2;
                    // 临界值的控制---右边、不能滑过左边
                    if (newX <= mLeftBtnX + crol2.getWidth()) {
                        // Keeps the right thumb at least one thumb width right of the left one.
                        // The cap below then keeps its right edge inside the view; the cap runs
                        // last, so it wins if the two limits conflict.
                        newX = mLeftBtnX + crol2.getWidth();
                    }
                    // 右边
                    if (newX >= getWidth() - crol2.getWidth()) {
                        newX = getWidth() - crol2.getWidth();
                    }
                    mRightBtnX = newX;
                    Log.d(TAG, "onTouchEvent: 移动中..." + mRightBtnX);

                    calculateRightSelectPrice(mRightBtnX);

                }
                // Redraws after every move, including moves while no thumb is held.
                invalidate();

                // 需要处理移动结束，再进行判断是否在点--进行滑块的移动
                if (croll1IsTouch || croll2IsTouch) {
                    // Consumes moves during a drag so they do not reach View's default handling.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Release ends the drag; the next gesture must hit a thumb again on ACTION_DOWN.
                croll1IsTouch = false;
                croll2IsTouch = false;
                break;
            default:
                break;
        }
        // After ACTION_UP both flags are false, so the release falls through to View's default
        // handling.
        if (croll1IsTouch || croll2IsTouch) {
            Log.d(TAG, "onTouchEvent: 点中了某个点...");
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 左侧选择的滑块价格的变化
     */
    private void calculateLeftSelectPrice(float mLeftBtnX) {
        // Maps the left edge linearly onto 0..maxPrice and truncates: with width 1080 and x 540
        // the price is (int)(120 * 0.5) = 60, and x = 0 gives 0.
        float ratio = mLeftBtnX /getWidth();
        leftSelectPrice = (int)(maxPrice * ratio);
        onPriceChangeListener();
    }
    
    /**
     * 获取右侧的基本价格变化
     */
    private void calculateRightSelectPrice(float mRightBtnX){
        // Uses the right thumb's right edge, capped at the view width, so the thumb parked flush
        // right yields exactly maxPrice. Example: width 1080, thumb 60, mRightBtnX 480 gives 540 /
        // 1080, a price of 60.
        float realMaxPriceX = 0;
        if (mRightBtnX + crol2.getWidth() > getWidth()){
            realMaxPriceX = getWidth();
        } else {
            realMaxPriceX = mRightBtnX + crol2.getWidth();
        }

        float ratio = realMaxPriceX / getWidth();
        rightSelectPrice = (int) (maxPrice * ratio);
        onPriceChangeListener();
    }
    
    private void onPriceChangeListener(){
        // Reports both current prices, left first, after either thumb moves; without a listener
        // nothing is sent.
        if (waveViewPriceChangeListener != null){
            waveViewPriceChangeListener.onSelectPriceChanged(leftSelectPrice,rightSelectPrice);
        }
    }

    /**
     * 判断是否进入点中的圆的矩阵,为移动做准备
     */
    private boolean isInCroll(float rawX, float rawY) {
        // 范围圆，只是一小部门的突出，然而他的占地空间应该是矩形
        // 第一个跟第二个都进行
        RectF rectF1 = new RectF(mLeftBtnX - addArea, getHeight() - crol1.getHeight() / 2 - paddingBottom - addArea,
                mLeftBtnX + crol1.getWidth(), getHeight() - paddingBottom + addArea);
        // Each hit rectangle is the thumb's box widened by addArea on its outer side only (left
        // for the left thumb, right for the right one), and vertically from addArea above the
        // thumb's top to addArea below the baseline. With mHeight 400 and a 60 px tall thumb it
        // spans y 290 to 480.
        RectF rectF2 = new RectF(mRightBtnX, getHeight() - crol2.getHeight() / 2 - paddingBottom - addArea,
                mRightBtnX + crol2.getWidth() + addArea, getHeight() - paddingBottom + addArea);

        // The two flags are set independently, so overlapping rectangles can mark both thumbs, and
        // onTouchEvent then drags the left one.
        if (rectF1.contains(rawX, rawY)) {
            croll1IsTouch = true;
        } else {
            croll1IsTouch = false;
        }

        // 第二个的处理
        if (rectF2.contains(rawX, rawY)) {
            croll2IsTouch = true;
        } else {
            croll2IsTouch = false;
        }

        // 当前点是否在两个其中之一的范围内部
        if (croll1IsTouch || croll2IsTouch) {
            return true;
        }
        return false;
    }


    /**
     * Drawable that fills its whole canvas with the highlight color; draw paints with
     * canvas.drawColor, so myPaint and its color filter take no part in it.
     */
    class MyDrawable extends Drawable {
        int mAlpha=150;
        Paint myPaint;
        Context ctx;
        public MyDrawable(Context context){
            myPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            ctx = context;

            myPaint.setAntiAlias(true); // 抗锯齿
            myPaint.setDither(true);  //防抖动
            mPaint.setColor(Color.parseColor("#f8f8f8"));   // 设置颜色
            myPaint.setStyle(Paint.Style.FILL);  // 设置填充
            myPaint.setStrokeWidth(5);   // 线条宽度
            // A LightingColorFilter with multiply 0 drops every source channel and adds the
            // highlight color, so anything drawn with myPaint comes out in that one color.
            LightingColorFilter lightingColorFilter = new LightingColorFilter(0,ContextCompat.getColor(context,R.color.filter_beiser_color_h));
            setColorFilter(lightingColorFilter);
        }
        @Override
        public void draw(@NonNull Canvas canvas) {
            // 在绘制之前设置好画布的背景色
            canvas.drawColor(ContextCompat.getColor(ctx,R.color.filter_beiser_color_h));
        }

        @Override
        public void setAlpha(int alpha) {

        }

        @Override
        public int getAlpha() {
            return mAlpha;
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
            // 参数colorFilter --->  绘制最顶上的颜色
            if(myPaint.getColorFilter() != colorFilter) {
                // Assigns only when a different filter object is passed; the comparison is by
                // reference.
                myPaint.setColorFilter(colorFilter);
            }
        }

        @Override
        public int getOpacity() {
            // Opacity comes from the outer view's mPaint alpha, not from mAlpha: 255 gives OPAQUE,
            // 0 gives TRANSPARENT, and anything else gives TRANSLUCENT.
            int alpha = mPaint.getAlpha();
            if(alpha == 255)
                return PixelFormat.OPAQUE;
            else if(alpha == 0)
                return PixelFormat.TRANSPARENT;
            else
                return PixelFormat.TRANSLUCENT;

        }

    }

    /**
     * Control point holder; initBezier sets and reads only x and y.
     */
    class MyPoint {
        public float x;
        public float y;
        public double price;
        public int index;
    }
    
    public interface WaveViewPriceChangeListener{
        /**
         * Receives the left price as minPoint and the right price as maxPoint, each truncated to
         * an int.
         */
        void onSelectPriceChanged(int minPoint,int maxPoint);
    }

    private WaveViewPriceChangeListener waveViewPriceChangeListener;
    
    /**
     * Holds a single listener; setting another replaces it, and null stops notifications.
     */
    public void setWaveViewPriceChangeListener(WaveViewPriceChangeListener waveViewPriceChangeListener) {
        this.waveViewPriceChangeListener = waveViewPriceChangeListener;
    }
}
