/*
 * Stand-in for PartShadowPopupView of XPopup 1.x (com.lxj.xpopup.impl), which no registry serves here:
 * a replacement written from the app's callers, with only the members they use.
 *
 * A popup that drops down from under an anchor view (or rises above it when there is more room there) and
 * shades only the part of the screen beyond the anchor, so the anchor row stays usable. The constructor
 * inflates getImplLayoutId() into the view, so subclasses can bind their views right after super(context).
 * Shown through XPopup.get(context).asCustom(popup).atView(anchor).show(); a tap on the shade or dismiss()
 * closes it.
 */
package com.lxj.xpopup.impl;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/**
 * The back key does not close this stub's popup, unlike XPopup, whose popups close on back by
 * default.
 */
public abstract class PartShadowPopupView extends FrameLayout {

    private static final int SHADOW_COLOR = Color.parseColor("#7F000000");
    private static final int ANIMATION_MS = 200;

    private final ColorDrawable mShadow = new ColorDrawable(SHADOW_COLOR);
    private boolean mShowing;
    private boolean mShowUp;

    public PartShadowPopupView(@NonNull Context context) {
        super(context);
        setBackground(mShadow);
        setClickable(true);
        int layoutId = getImplLayoutId();
        if (layoutId != 0) {
            LayoutInflater.from(context).inflate(layoutId, this, true);
        }
    }

    /** The layout of the popup's content. */
    protected abstract int getImplLayoutId();

    /**
     * Adds the popup to {@code container} (a full-window FrameLayout) next to {@code anchor}: below it, or
     * above it when the anchor sits in the lower half with less room below. Called by XPopup.
     */
    public void showAt(ViewGroup container, View anchor) {
        if (mShowing) {
            return;
        }
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        int[] containerPos = new int[2];
        container.getLocationInWindow(containerPos);
        int top = 0, height = container.getHeight();
        if (anchor != null) {
            int[] anchorPos = new int[2];
            anchor.getLocationInWindow(anchorPos);
            int anchorTop = anchorPos[1] - containerPos[1];
            int anchorBottom = anchorTop + anchor.getHeight();
            int below = container.getHeight() - anchorBottom;
            mShowUp = below < anchorTop && anchorTop > container.getHeight() / 2;
            if (mShowUp) {
                height = anchorTop;
            } else {
                top = anchorBottom;
                height = below;
            }
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
        lp.topMargin = top;
        lp.gravity = Gravity.TOP;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) child.getLayoutParams()).gravity = mShowUp ? Gravity.BOTTOM : Gravity.TOP;
            }
        }
        mShowing = true;
        container.addView(this, lp);
        animateIn();
    }

    /** Closes the popup. */
    public void dismiss() {
        if (!mShowing) {
            return;
        }
        mShowing = false;
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        mShadow.setAlpha(255);
        animate().cancel();
        if (content == null || content.getHeight() == 0) {
            removeSelf();
            return;
        }
        content.animate().translationY(mShowUp ? content.getHeight() : -content.getHeight())
                .setDuration(ANIMATION_MS)
                .setUpdateListener(a -> mShadow.setAlpha((int) (255 * (1 - a.getAnimatedFraction()))))
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        content.animate().setListener(null).setUpdateListener(null);
                        if (!mShowing) {
                            removeSelf();
                        }
                    }
                }).start();
    }

    private void removeSelf() {
        if (getChildCount() > 0) {
            getChildAt(0).setTranslationY(0);
        }
        mShadow.setAlpha(255);
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    private void animateIn() {
        if (getChildCount() == 0) {
            return;
        }
        View content = getChildAt(0);
        mShadow.setAlpha(0);
        content.animate().cancel();
        post(() -> {
            if (!mShowing) {
                return;
            }
            content.setTranslationY(mShowUp ? content.getHeight() : -content.getHeight());
            content.animate().translationY(0).setDuration(ANIMATION_MS)
                    .setUpdateListener(a -> mShadow.setAlpha((int) (255 * a.getAnimatedFraction())))
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            content.animate().setListener(null).setUpdateListener(null);
                            if (mShowing) {
                                mShadow.setAlpha(255);
                            }
                        }
                    }).start();
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // a tap on the shade, outside the content, closes the popup; touches never reach what lies below
        if (event.getActionMasked() == MotionEvent.ACTION_UP && getChildCount() > 0) {
            View content = getChildAt(0);
            Rect bounds = new Rect();
            content.getHitRect(bounds);
            if (!bounds.contains((int) event.getX(), (int) event.getY())) {
                dismiss();
            }
        }
        return true;
    }
}
