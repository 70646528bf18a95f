/*
 * Turns a hold-to-talk gesture into recording callbacks on an optional listener. Pressing starts
 * recording. Moving into a square centred on the screen signals a cancel, and moving outside it
 * signals a resume. Lifting the finger ends with either a cancel or a stop, depending on whether
 * the release point is inside that square. The text switches between two string resources to match
 * the pressed state, and every listener call is guarded by a null check.
 */
package com.dorronor.waimai.widget;

import android.content.Context;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.CompoundButton;

import androidx.annotation.RequiresApi;

import com.dorronor.waimai.R;
import com.liaoinstan.springview.utils.DensityUtil;

public class MySpeakButton extends CompoundButton {
    private static final String TAG = "MySpeakButton";
    private Context mContext;

    public MySpeakButton(Context context) {
        super(context);
        init(context, null);
    }

    public MySpeakButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MySpeakButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MySpeakButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.mContext = context;
    }


    /**
     * Returns true whatever super returns, so the view claims every gesture that reaches it,
     * starting with ACTION_DOWN. This keeps MOVE, UP and CANCEL events coming even if the
     * underlying button would have declined them.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        super.dispatchTouchEvent(event);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.d(TAG, "onTouchEvent: 按下");
                onStatusPressed(true);
                if (onButtonOptChangedListener != null) {
                    onButtonOptChangedListener.onRecording();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                Log.d(TAG, "onTouchEvent: 移动");
                // Raw coordinates are relative to the screen, which matches the screen-centred
                // rectangle in calculateIsCancel; view-local getX/getY would not.
                float moveY = event.getRawY();
                float moveX = event.getRawX();
                boolean isCancel = calculateIsCancel(moveX, moveY);
                // Each move sets the pressed state and pressed text again, so the button stays
                // pressed while the finger travels.
                onStatusPressed(true);
                // These callbacks fire on every move event, not only when the finger crosses the
                // zone edge. showCancel repeats while inside the zone and resumeRecording repeats
                // while outside it.
                if (isCancel) {
                    if (onButtonOptChangedListener != null) {
                        onButtonOptChangedListener.showCancel();
                        setText(mContext.getString(R.string.松开结束));
                    }
                } else {
                    if (onButtonOptChangedListener != null) {
                        onButtonOptChangedListener.resumeRecording();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                Log.d(TAG, "onTouchEvent: 抬起");
                float upY = event.getRawY();
                float upX = event.getRawX();
                // The release point alone decides the outcome: inside the square calls
                // onRecordingCancel, and anywhere else calls onStopRec.
                boolean cancel = calculateIsCancel(upX, upY);
                onStatusPressed(false);
                if (cancel) {
                    if (onButtonOptChangedListener != null) {
                        onButtonOptChangedListener.onRecordingCancel();
                    }
                } else {
                    if (onButtonOptChangedListener != null) {
                        onButtonOptChangedListener.onStopRec();
                    }
                }
                break;
            // A cancelled gesture, for example when a parent intercepts the touch stream, is
            // reported as a cancelled recording, never as a stop.
            case MotionEvent.ACTION_CANCEL:
                onStatusPressed(false);
                Log.d(TAG, "onTouchEvent: 取消");
                if (null != onButtonOptChangedListener) {
                    onButtonOptChangedListener.onRecordingCancel();
                }
                break;
        }


        // Super still runs so the button's own press and click handling happens, but its return
        // value has no effect because dispatchTouchEvent always returns true.
        return super.onTouchEvent(event);
    }

    /**
     * 触摸点是否落在屏幕中心的取消区域内
     */
    private boolean calculateIsCancel(float moveX, float moveY) {
        // The cancel zone is a square of side 2 × radius around the screen centre. Example: on a
        // 1080×1920 screen at density 3, 60 dp is about 180 px, giving a rect of (360, 780, 720,
        // 1140). A touch at (540, 900) is inside, so it cancels.
        int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = mContext.getResources().getDisplayMetrics().heightPixels;

        // 取消区域半边长
        int radius = DensityUtil.dip2px(mContext, 60);
        int halfWidth = screenWidth / 2;
        int halfHeight = screenHeight / 2;
        Log.d(TAG, "calculateIsCancel: "+moveX+" - "+moveY);
        RectF rectF = new RectF(halfWidth - radius, halfHeight - radius, halfWidth + radius, halfHeight + radius);
        Log.d(TAG, "calculateIsCancel: "+rectF);
        return rectF.contains(moveX, moveY);
    }


    /**
     * Keeps the pressed state and the label in step: true shows the release-to-finish text, and
     * false restores the hold-to-talk text.
     */
    private void onStatusPressed(boolean state) {
        setPressed(state);
        if (state) {
            // 按下状态

            setText(mContext.getString(R.string.松开结束));
        } else {
            // 非按下 状态
            setText(mContext.getString(R.string.按住说话));
        }
    }


    /**
     * 监听器
     */
    public OnButtonOptChangedListener onButtonOptChangedListener;

    /**
     * Passing null silences all callbacks, since each call site checks for null.
     */
    public void setOnButtonOptChangedListener(OnButtonOptChangedListener onButtonOptChangedListener) {
        this.onButtonOptChangedListener = onButtonOptChangedListener;
    }


    /**
     * Callback order within one gesture: onRecording on press, then any mix of showCancel and
     * resumeRecording during moves. Then exactly one of onRecordingCancel or onStopRec on release
     * or cancel.
     */
    public interface OnButtonOptChangedListener {

        void onRecording();

        void onRecordingCancel();

        void onStopRec();

        void resumeRecording();

        void showCancel();
    }


}
