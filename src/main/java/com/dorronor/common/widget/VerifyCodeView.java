/*
 * Draws a row of underlined square boxes and collects a numeric code typed on the soft keyboard,
 * one digit per box. A touch focuses the view and opens a number keyboard. Digit key events append
 * to mInputResult, Delete removes the last one, and each change triggers a redraw. onMeasure
 * captures the paddings, then drawDash lays out mRect and mDashLine from them, and drawText reads
 * both by index, so drawDash must run first. When the last box fills, the callback receives
 * getResult, which also clears the digits and hides the keyboard.
 */
package com.dorronor.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;

public class VerifyCodeView extends View {
    private Paint mDashPaint = new Paint();
    private Paint mTextPaint = new Paint();

    /**
     * The box count. It sizes mRect and divides the available width in drawDash.
     */
    private int mCount = 6;

    //起始padding
    private int mPaddingStart;
    private int mPaddingEnd;
    private int mPaddingTop;
    private int mPaddingBottom;
    //控件的个数区域
    private Rect[] mRect;

    /**
     * Rebuilt on every draw by drawDash and read by index in drawText.
     */
    private ArrayList<Line> mDashLine = new ArrayList<>();
    /**
     * Digits typed so far, one string per box, never more than mCount entries.
     */
    private ArrayList<String> mInputResult = new ArrayList<>();
    private InputFinishCallback mInputCallback;
    private InputMethodManager mInput;

    public VerifyCodeView(Context context) {
        this(context, null);
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerifyCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setOnKeyListener(new KeyListener());

        mDashPaint.setAntiAlias(true);
        mDashPaint.setDither(true);
        mDashPaint.setStrokeWidth(dp2px(2));
        mTextPaint.setDither(true);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(dp2sp(16));
        mTextPaint.setColor(Color.parseColor("#333333"));
        mDashPaint.setStyle(Paint.Style.STROKE);
        mRect = new Rect[mCount];
        for (int i = 0; i < mRect.length; i++) {
            mRect[i] = new Rect();
        }
        mInput = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }


    public void setInputFinishCallback(InputFinishCallback inputFinishCallback) {
        this.mInputCallback = inputFinishCallback;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // The height is fixed at 64dp only for wrap_content or match_parent. The paddings are also
        // captured only in this branch, so with an exact height they stay zero and the boxes start
        // at the view's edge.
        if (layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT || layoutParams.height == ViewGroup.LayoutParams.MATCH_PARENT) {
            int height = (int) dp2px(64);
            mPaddingStart = getPaddingStart();
            mPaddingEnd = getPaddingEnd();
            mPaddingTop = getPaddingTop();
            mPaddingBottom = getPaddingBottom();
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawDash(canvas);
        drawText(canvas);
    }

    private void drawDash(Canvas canvas) {
        //常规平均分布，标准是比例，是屏幕宽度的一定比例的控件大小和间距。
        int widthOffset = getWidth() - (mPaddingStart + mPaddingEnd);
        // Boxes are square. For example, width 360px with no padding gives eachWidth 60; with 64px
        // of height, eachHeight is min(60, 64) = 60, so the boxes start at x 0, 60, ... 300.
        int eachWidth = widthOffset / mCount;
        int heightOffset = getHeight() - (mPaddingTop + mPaddingBottom);
        int eachHeight = Math.min(eachWidth, heightOffset);

        int start = mPaddingStart;
        int top = mPaddingTop;

        // Cleared so that each draw keeps exactly one line per box.
        mDashLine.clear();
        for (Rect rect : mRect) {
            rect.set(start, top, start + eachHeight, eachHeight);
            Line line = new Line();
            // The underline is inset 7.5dp from both sides of its box and drawn at y = eachHeight,
            // the box's bottom edge.
            line.startX = start + dp2px(7.5f);
            line.startY = eachHeight;
            line.endX = start + eachHeight - dp2px(7.5f);
            line.endY = eachHeight;
            mDashPaint.setColor(Color.parseColor("#CCCCCC"));
            canvas.drawLine(line.startX, line.startY, line.endX, line.endY, mDashPaint);
            mDashLine.add(line);
            start += eachHeight;
        }
    }

    private void drawText(Canvas canvas) {
        for (int i = 0; i < mInputResult.size(); i++) {
            Rect bounds = new Rect();
            String text = mInputResult.get(i);
            this.mTextPaint.getTextBounds(text, 0, text.length(), bounds);
            // bounds.centerY() is negative for glyphs above the baseline, so the baseline sits
            // half the glyph height above the box bottom and the digit rests just over the
            // underline. The x term centres the glyph in its box.
            canvas.drawText(text, mRect[i].centerX() - bounds.centerX(), mRect[i].bottom + bounds.centerY(), mTextPaint);
            // Index i always has a line, because mInputResult never holds more than mCount
            // entries.
            Line line = mDashLine.get(i);
            mDashPaint.setColor(Color.parseColor("#CCCCCC"));
            canvas.drawLine(line.startX, line.startY, line.endX, line.endY, mDashPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consuming ACTION_DOWN sends the rest of the gesture here too, where it falls through to
        // the default handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            requestFocus();
            mInput.showSoftInput(this, InputMethodManager.SHOW_FORCED);
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Requests a numeric keyboard with a Done action. The BaseInputConnection is not a full
        // editor, so committed text arrives as key events, handled by KeyListener and
        // dispatchKeyEvent.
        outAttrs.imeOptions = EditorInfo.IME_ACTION_DONE;
        outAttrs.inputType = InputType.TYPE_CLASS_NUMBER;
        return new BaseInputConnection(this, false);
    }


    class KeyListener implements OnKeyListener {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
                // When the boxes are full, the last digit is replaced. This only arises without a
                // callback, because otherwise getResult empties the list as soon as it fills.
                if (mInputResult.size() == mCount) {
                    mInputResult.remove(mInputResult.size() - 1);
                }
                // KEYCODE_0 is 7 and the digit codes are consecutive, so KEYCODE_5 (12) becomes
                // "5".
                mInputResult.add(String.valueOf(keyCode - 7));

                invalidate();

                if (mInputResult.size() == mCount && mInputCallback != null) {
                    // getResult clears the digits and hides the keyboard before the callback runs,
                    // leaving the view empty for the next code.
                    mInputCallback.onFinish(getResult());
                }
                return true;
            }
            // Non-digit keys and key-up events are not consumed, so other handlers still get them.
            return false;

        }

        private void finishInput() {
            InputFinishCallback callback = mInputCallback;
        }
    }

    private float dp2px(float value) {
        // Converts dp to pixels for the current display density.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float dp2sp(float value) {
        // Converts an sp value to pixels, so the text size also follows the user's font scale.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }


    @Override
    public boolean onCheckIsTextEditor() {
        // Reporting a text editor lets the input method serve this plain View and call
        // onCreateInputConnection.
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Delete is handled here rather than in KeyListener. The press is consumed even when there
        // are no digits, so it never reaches other handlers.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
            //退格键回调
            if (!mInputResult.isEmpty()) {
                mInputResult.remove(mInputResult.size() - 1);
                invalidate();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }


    public String getResult() {
        StringBuilder builder = new StringBuilder();
        for (String result : mInputResult) {
            builder.append(result);
        }
        // Reading the result also resets the view: the digits are cleared, the keyboard is hidden,
        // and the boxes are redrawn empty.
        mInputResult.clear();
        mInput.hideSoftInputFromWindow(getWindowToken(), 0);
        String v = builder.toString();
        invalidate();
        return v;
    }

    public interface InputFinishCallback {
        // 输入完成后回调该方法
        void onFinish(String result);
    }
}
