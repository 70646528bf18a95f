/*
 * Base for dialog animations. playOn builds a fresh AnimatorSet, lets the subclass fill it in
 * setAnimation, applies the shared duration, adds the optional listener, then starts the set.
 * Because the set is replaced on each call, subclasses add to animatorSet only inside
 * setAnimation. A listener assigned after a play only affects later plays.
 */
package com.dorronor.common.dialog.actionsheet;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;

/**
 * 对话框动画基类：子类在 {@link #setAnimation(View)} 中向 {@link #animatorSet} 加入动画，{@link #playOn(View)} 播放。
 */
public abstract class BaseAnimatorSet {

    /**
     * Milliseconds. It is applied to the whole set after setAnimation, so it overrides any
     * durations the subclass gave its animators.
     */
    protected long duration = 500;
    protected AnimatorSet animatorSet = new AnimatorSet();
    private AnimatorListener listener;

    /**
     * 为 view 组装动画
     */
    public abstract void setAnimation(View view);

    /**
     * Returns this so the call can be chained before playOn.
     */
    public BaseAnimatorSet listener(AnimatorListener listener) {
        this.listener = listener;
        return this;
    }

    public void playOn(View view) {
        animatorSet = new AnimatorSet();
        setAnimation(view);
        animatorSet.setDuration(duration);
        if (listener != null) {
            // Passes each of the four platform callbacks on to the local listener unchanged.
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    listener.onAnimationStart(animation);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    listener.onAnimationEnd(animation);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    listener.onAnimationCancel(animation);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    listener.onAnimationRepeat(animation);
                }
            });
        }
        animatorSet.start();
    }

    public interface AnimatorListener {
        void onAnimationStart(Animator animation);

        void onAnimationEnd(Animator animation);

        void onAnimationCancel(Animator animation);

        void onAnimationRepeat(Animator animation);
    }
}
