/*
 * Two helpers that move a view's translationY in a straight line over 1000 ms. runAnim moves the
 * view from 0 to -bottom (upward for positive values). runAnimBottom moves it from -bottom back to
 * 0. Each starts its animator first and then attaches the optional listener.
 */
package com.dorronor.waimai.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class AnimationUtils {


    public static void runAnim(View v, float bottom, final Animator.AnimatorListener listener) {
        float currentTranslationY = 0;
        // The start is always 0, not the view's current translation. For example, bottom 200 ends
        // at -200, which is 200 px above the layout position.
        float setTo = currentTranslationY - bottom;
        ObjectAnimator animator = ObjectAnimator.ofFloat(v, "translationY", currentTranslationY, setTo);
        animator.setDuration(1000);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
        if (listener != null) {
            animator.addListener(listener);
        }
    }


    public static void runAnimBottom(View v, float bottom, final Animator.AnimatorListener listener) {
        float currentTranslationY = 0;
        // For example, bottom 200 starts the view 200 px above its place and slides it down to its
        // resting position.
        float startFrom = currentTranslationY - bottom;
        ObjectAnimator animator = ObjectAnimator.ofFloat(v, "translationY", startFrom, currentTranslationY);
        AnimatorSet animatorSet = new AnimatorSet();
        animator.setDuration(1000);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
        if (listener != null) {
            animator.addListener(listener);
        }
    }
}
