/*
 * Stand-in for BottomSheetLayout (com.flipboard.bottomsheet, Flipboard's bottomsheet-core), which no registry
 * serves here: a replacement written from the app's callers, with only the members they use.
 *
 * A FrameLayout whose XML children are the content. showWithSheetView() dims the content and slides the sheet
 * view up from the bottom edge: PREPARING while it is laid out, then PEEKED (the whole sheet, or half the
 * layout's height when the sheet is taller than two thirds of it). Dragging a peeked sheet up EXPANDS it,
 * dragging it down or tapping the dimmed content dismisses it (HIDDEN); so does dismissSheet().
 */
package com.flipboard.bottomsheet;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class BottomSheetLayout extends FrameLayout {

    public enum State {
        HIDDEN, PREPARING, PEEKED, EXPANDED
    }

    public interface OnSheetStateChangeListener {
        void onSheetStateChanged(State state);
    }

    private static final float MAX_DIM = 0.5f;
    private static final int ANIMATION_MS = 250;

    private final Set<OnSheetStateChangeListener> mListeners = new CopyOnWriteArraySet<>();
    private final int mTouchSlop;

    private State mState = State.HIDDEN;
    private View mSheetView;
    private View mDimView;
    private ValueAnimator mAnimator;
    /** Views of a sheet being dismissed, removed when its animation ends. */
    private View mLeavingSheet, mLeavingDim;

    private float mDownY, mDownTranslation;
    private boolean mDragging;

    public BottomSheetLayout(Context context) {
        this(context, null);
    }

    public BottomSheetLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomSheetLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addOnSheetStateChangeListener(OnSheetStateChangeListener listener) {
        mListeners.add(listener); // a set: adding the same listener again changes nothing
    }

    public boolean isSheetShowing() {
        return mState != State.HIDDEN;
    }

    /** Shows {@code sheetView} as the sheet (replacing the one showing, if any). */
    @SuppressLint("ClickableViewAccessibility")
    public void showWithSheetView(View sheetView) {
        // A sheet that is already showing is removed at once here, with no slide-out; the
        // Flipboard library dismisses the current sheet first and shows the new one after that
        // dismissal finishes.
        if (mSheetView != null) {
            removeView(mSheetView);
            removeView(mDimView);
            mSheetView = null;
        }
        removeLeavingViews();
        if (sheetView.getParent() instanceof ViewGroup) {
            ((ViewGroup) sheetView.getParent()).removeView(sheetView);
        }

        mDimView = new View(getContext());
        mDimView.setBackgroundColor(Color.BLACK);
        mDimView.setAlpha(0f);
        mDimView.setOnTouchListener((v, event) -> {
            // taps above the sheet dismiss it; the content under the dim gets no touches meanwhile
            if (event.getActionMasked() == MotionEvent.ACTION_UP && mSheetView != null
                    && event.getY() < mSheetView.getY()) {
                dismissSheet();
            }
            return true;
        });
        addView(mDimView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        ViewGroup.LayoutParams given = sheetView.getLayoutParams();
        LayoutParams lp = new LayoutParams(given != null ? given.width : LayoutParams.MATCH_PARENT,
                given != null ? given.height : LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        mSheetView = sheetView;
        sheetView.setVisibility(INVISIBLE); // until it is measured and placed below the edge
        addView(sheetView, lp);
        setState(State.PREPARING);

        final View sheet = sheetView;
        sheet.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                sheet.getViewTreeObserver().removeOnPreDrawListener(this);
                if (mSheetView == sheet) {
                    sheet.setTranslationY(sheet.getHeight());
                    sheet.setVisibility(VISIBLE);
                    animateSheetTo(peekTranslation(), State.PEEKED);
                }
                return true;
            }
        });
    }

    /** Slides the sheet out of sight and removes it. */
    public void dismissSheet() {
        if (mState == State.HIDDEN || mSheetView == null) {
            return;
        }
        removeLeavingViews();
        final View sheet = mSheetView, dim = mDimView;
        mLeavingSheet = sheet;
        mLeavingDim = dim;
        mSheetView = null;
        mDimView = null;
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        setState(State.HIDDEN);
        float from = sheet.getTranslationY();
        ValueAnimator animator = ValueAnimator.ofFloat(from, Math.max(sheet.getHeight(), from));
        animator.setDuration(ANIMATION_MS);
        animator.addUpdateListener(a -> {
            float t = (Float) a.getAnimatedValue();
            sheet.setTranslationY(t);
            dim.setAlpha(dimFor(sheet, t));
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mLeavingSheet == sheet) {
                    removeLeavingViews();
                }
            }
        });
        animator.start();
    }

    private void removeLeavingViews() {
        if (mLeavingSheet != null) {
            removeView(mLeavingSheet);
            mLeavingSheet.setTranslationY(0);
            removeView(mLeavingDim);
            mLeavingSheet = null;
            mLeavingDim = null;
        }
    }

    private void setState(State state) {
        if (mState != state) {
            mState = state;
            for (OnSheetStateChangeListener listener : mListeners) {
                listener.onSheetStateChanged(state);
            }
        }
    }

    /** Translation of the sheet when peeked: all of it shows, unless it is taller than 2/3 of the layout. */
    private float peekTranslation() {
        int sheetHeight = mSheetView.getHeight();
        int peek = sheetHeight <= getHeight() * 2 / 3 ? sheetHeight : getHeight() / 2;
        return Math.max(0, sheetHeight - peek);
    }

    private static float dimFor(View sheet, float translation) {
        int height = sheet.getHeight();
        return height == 0 ? 0 : MAX_DIM * (1f - translation / height);
    }

    private void animateSheetTo(float translation, State endState) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        final View sheet = mSheetView, dim = mDimView;
        mAnimator = ValueAnimator.ofFloat(sheet.getTranslationY(), translation);
        mAnimator.setDuration(ANIMATION_MS);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(a -> {
            float t = (Float) a.getAnimatedValue();
            sheet.setTranslationY(t);
            dim.setAlpha(dimFor(sheet, t));
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mCancelled && mSheetView == sheet) {
                    setState(endState);
                }
            }
        });
        mAnimator.start();
    }

    // ---------------------------------------------------------------- dragging the sheet

    private boolean isOnSheet(MotionEvent ev) {
        return mSheetView != null && ev.getY() >= mSheetView.getY()
                && ev.getX() >= mSheetView.getLeft() && ev.getX() < mSheetView.getRight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mSheetView == null || (mState != State.PEEKED && mState != State.EXPANDED)) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDragging = false;
                mDownY = ev.getY();
                mDownTranslation = mSheetView.getTranslationY();
                break;
            case MotionEvent.ACTION_MOVE: {
                float dy = ev.getY() - mDownY;
                if (!mDragging && Math.abs(dy) > mTouchSlop && isOnSheet(ev)) {
                    boolean up = dy < 0;
                    float x = ev.getX() - mSheetView.getLeft(), y = ev.getY() - mSheetView.getY();
                    if (up ? mDownTranslation > 0 : !canScrollUp(mSheetView, x, y)) {
                        mDragging = true;
                        mDownY = ev.getY();
                    }
                }
                break;
            }
            default:
                break;
        }
        return mDragging;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging || mSheetView == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                float t = Math.max(0, Math.min(mSheetView.getHeight(), mDownTranslation + ev.getY() - mDownY));
                mSheetView.setTranslationY(t);
                mDimView.setAlpha(dimFor(mSheetView, t));
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                mDragging = false;
                float t = mSheetView.getTranslationY();
                float peek = peekTranslation();
                float peekVisible = mSheetView.getHeight() - peek;
                if (t > peek + peekVisible / 2) {
                    dismissSheet();
                } else if (t < peek / 2) {
                    animateSheetTo(0, State.EXPANDED);
                } else {
                    animateSheetTo(peek, State.PEEKED);
                }
                return true;
            }
            default:
                return true;
        }
    }

    /** Whether a view of the sheet under (x, y) can scroll its content further up. */
    private static boolean canScrollUp(View v, float x, float y) {
        if (v.getVisibility() != VISIBLE) {
            return false;
        }
        if (v.canScrollVertically(-1)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                float cx = x + group.getScrollX() - child.getLeft() - child.getTranslationX();
                float cy = y + group.getScrollY() - child.getTop() - child.getTranslationY();
                if (cx >= 0 && cy >= 0 && cx < child.getWidth() && cy < child.getHeight() && canScrollUp(child, cx, cy)) {
                    return true;
                }
            }
        }
        return false;
    }
}
