/*
 * Exit animation that fades the view out, shrinks it to a tenth and moves it down by its measured
 * height.
 */
package com.dorronor.common.dialog.actionsheet;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * 退出动画：缩小、淡出并向下移出
 */
public class ZoomOutBottomExit extends BaseAnimatorSet {

    @Override
    public void setAnimation(View view) {
        int height = view.getMeasuredHeight();
        // An unmeasured view reports 0, so half the screen height is used as the drop distance
        // instead.
        if (height <= 0) {
            height = view.getResources().getDisplayMetrics().heightPixels / 2;
        }
        // Alpha stays at 1 through the middle keyframe. Translation first rises 60 pixels before
        // falling, so the view lifts briefly before dropping away.
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "alpha", 1f, 1f, 0f),
                ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.475f, 0.1f),
                ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.475f, 0.1f),
                ObjectAnimator.ofFloat(view, "translationY", 0f, -60f, height));
    }
}
