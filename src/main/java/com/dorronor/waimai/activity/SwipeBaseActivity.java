/*
 * Base activity that closes a page when the user drags it right from the left screen edge, and
 * that wraps runtime permission requests in a listener that is called back once. onCreate turns
 * the edge and fling thresholds from dp into pixels and reads the touch slop, then calls initView
 * and then initData. dispatchTouchEvent sees each gesture before the views do. A drag that starts
 * in the edge strip and moves mostly rightward takes over the gesture and slides the first child
 * of the content frame. On release, settle animates that child off screen and closes the page
 * through onBackPressed, or animates it back. requestRuntimePermission stores the listener that
 * onRequestPermissionsResult later calls and clears.
 */
package com.dorronor.waimai.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dorronor.common.listener.PermissionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 可侧滑返回的页面基类：从屏幕左边缘向右滑动超过三分之一屏宽（或快速右滑）即关闭页面。
 * onCreate 中先调用 {@link #initView()}，再调用 {@link #initData()}。
 */
public abstract class SwipeBaseActivity extends AppCompatActivity {

    /** 左边缘可触发侧滑的宽度 dp */
    private static final int EDGE_DP = 24;
    /** 视为快速滑动的速度 dp/s */
    private static final int FLING_DP = 1000;

    /**
     * Edge strip width in pixels, converted from EDGE_DP; for example 24dp becomes 72px at density
     * 3.
     */
    private float mEdgeSize;
    /**
     * Fling threshold in pixels per second, compared with the tracker's x velocity on release.
     */
    private float mFlingVelocity;
    private int mTouchSlop;
    /**
     * Raw screen coordinates of the down press, so the drag distance is not affected by the
     * content's own translation while it slides.
     */
    private float mDownX;
    private float mDownY;
    /**
     * True from a down press inside the edge strip until the gesture ends; moves are tracked only
     * while it is set.
     */
    private boolean mEdgeTouched;
    /**
     * True once the drag has been claimed as a swipe; from then on moves no longer reach the child
     * views.
     */
    private boolean mSwiping;
    /**
     * Created lazily by obtainTracker, reused across gestures and recycled in onDestroy.
     */
    private VelocityTracker mVelocityTracker;

    /**
     * Marks this class's own permission requests, so results that arrive with other codes are
     * ignored.
     */
    private static final int REQUEST_CODE_PERMISSION = 0x7A;
    /**
     * Listener of the request still waiting for its result; null when no request is pending or
     * after it has been answered.
     */
    private PermissionListener mPermissionListener;
    /**
     * true: 用户从缺少权限的提示去了系统设置，回到页面(onResume)时子类可再次申请权限
     */
    protected boolean toSet;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Converted once here because the thresholds depend on the display density of this
        // activity's resources.
        mEdgeSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, EDGE_DP, getResources().getDisplayMetrics());
        mFlingVelocity = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, FLING_DP, getResources().getDisplayMetrics());
        mTouchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
        // initView sets the layout, so it must run before initData, which may use those views.
        initView();
        initData();
    }

    /**
     * 设置布局、初始化控件
     */
    protected abstract void initView();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Looked up on each event, so a layout set later is picked up; before any content is set,
        // events pass straight through.
        View content = getSwipeView();
        if (content == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getRawX();
                mDownY = ev.getRawY();
                // Only a press inside the edge strip can become a swipe; with a 72px strip, a
                // press at x=50 qualifies and one at x=100 does not.
                mEdgeTouched = mDownX <= mEdgeSize;
                mSwiping = false;
                if (mEdgeTouched) {
                    // Clearing drops samples from the previous gesture, so the release velocity
                    // reflects only this drag.
                    obtainTracker().clear();
                    mVelocityTracker.addMovement(ev);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mEdgeTouched) {
                    break;
                }
                obtainTracker().addMovement(ev);
                float dx = ev.getRawX() - mDownX;
                float dy = ev.getRawY() - mDownY;
                // Claims the gesture once the rightward distance passes the touch slop and is more
                // than twice the vertical distance. For example dx=40, dy=15 claims it (40>30),
                // but dx=40, dy=25 does not (40<50), which leaves vertical scrolling to the
                // children. A leftward drag never qualifies.
                if (!mSwiping && dx > mTouchSlop && dx > Math.abs(dy) * 2) {
                    mSwiping = true;
                    // 让子控件放弃本次手势
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mSwiping) {
                    // Clamped at 0, so dragging back past the start point never moves the content
                    // left of its place.
                    content.setTranslationX(Math.max(0f, dx));
                    // Consuming the move keeps it from the children while swiping.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping) {
                    obtainTracker().addMovement(ev);
                    // Velocity in pixels per second, the same unit as mFlingVelocity.
                    mVelocityTracker.computeCurrentVelocity(1000);
                    float velocityX = mVelocityTracker.getXVelocity();
                    // A cancel always springs back. An up closes the page if the content is past a
                    // third of its width or the fling is fast enough. For example, with width 1080
                    // a release at 400 closes (400>360), while a release at 300 with 800px/s
                    // against a 3000px/s threshold springs back.
                    boolean close = ev.getActionMasked() == MotionEvent.ACTION_UP
                            && (content.getTranslationX() > content.getWidth() / 3f || velocityX > mFlingVelocity);
                    settle(content, close);
                    // Both flags are reset here as well because this branch returns before the
                    // reset below.
                    mSwiping = false;
                    mEdgeTouched = false;
                    // Consuming the up keeps a stray up from reaching children that were already
                    // cancelled.
                    return true;
                }
                // A tap, or a drag from the edge that never became a swipe, ends here and its up
                // is dispatched normally.
                mEdgeTouched = false;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private VelocityTracker obtainTracker() {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        return mVelocityTracker;
    }

    @Nullable
    private View getSwipeView() {
        // The first child of the window's content frame is the layout set by setContentView; null
        // means no content has been set yet.
        ViewGroup contentParent = findViewById(android.R.id.content);
        if (contentParent == null || contentParent.getChildCount() == 0) {
            return null;
        }
        return contentParent.getChildAt(0);
    }

    private void settle(final View content, final boolean close) {
        // Animates from the current offset either to the full width, which is off screen to the
        // right, or back to 0, over 200 ms.
        float target = close ? content.getWidth() : 0f;
        ValueAnimator animator = ValueAnimator.ofFloat(content.getTranslationX(), target);
        animator.setDuration(200);
        animator.addUpdateListener(animation -> content.setTranslationX((Float) animation.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (close) {
                    // Closing goes through onBackPressed so the page's own back handling still
                    // decides; the exit transition is turned off only if the activity then
                    // finishes, since the page has already slid away.
                    onBackPressed();
                    if (isFinishing()) {
                        overridePendingTransition(0, 0);
                    } else {
                        // 页面拦截了返回（如先关闭弹层），此时复位
                        content.setTranslationX(0f);
                    }
                }
            }
        });
        animator.start();
    }

    /**
     * 申请运行时权限，需要的权限都已授予时直接回调 {@link PermissionListener#onGranted()}
     */
    public void requestRuntimePermission(String[] permissions, PermissionListener listener) {
        // A new request clears the flag set by the settings dialog, so the flag only holds until
        // the next request.
        toSet = false;
        List<String> needRequest = new ArrayList<>();
        // Only permissions not yet granted are requested; of two where the first is already
        // granted, only the second is asked for.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                needRequest.add(permission);
            }
        }
        if (needRequest.isEmpty()) {
            // Drops any listener left by an earlier unanswered request so that a late result
            // cannot call it. An empty permissions array also lands here and is reported as
            // granted.
            mPermissionListener = null;
            listener.onGranted();
        } else {
            // Only one request is tracked at a time: this replaces the listener of any earlier
            // request still pending.
            mPermissionListener = listener;
            ActivityCompat.requestPermissions(this, needRequest.toArray(new String[0]), REQUEST_CODE_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other codes, or results with no pending listener, are ignored.
        if (requestCode != REQUEST_CODE_PERMISSION || mPermissionListener == null) {
            return;
        }
        PermissionListener listener = mPermissionListener;
        // Cleared before the callback so the listener runs at most once, even if it starts a new
        // request.
        mPermissionListener = null;
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A permission with no matching result entry counts as denied.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // An empty result, as happens when the request is interrupted, goes to onDenied with an
        // empty list instead of counting as granted.
        if (permissions.length > 0 && denied.isEmpty()) {
            listener.onGranted();
        } else {
            listener.onDenied(denied);
        }
    }

    /**
     * 权限被拒绝后提示用户去系统设置中打开
     */
    public void showMissingPermissionDialog() {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("当前应用缺少必要权限，请点击\"设置\"-\"权限\"打开所需权限。")
                .setNegativeButton("取消", null)
                .setPositiveButton("设置", (dialog, which) -> {
                    // Set before leaving, so that when the user returns the subclass can ask for
                    // the permissions again.
                    toSet = true;
                    // Opens this app's own details page in the system settings.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", getPackageName(), null));
                    startActivity(intent);
                })
                .show();
    }

    @Override
    protected void onDestroy() {
        // Recycled here because the tracker lives across gestures instead of being made for each
        // one.
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
        super.onDestroy();
    }
}
