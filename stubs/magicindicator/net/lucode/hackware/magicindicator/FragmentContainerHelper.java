/*
 * Stand-in for FragmentContainerHelper (net.lucode.hackware.magicindicator), which no registry serves here:
 * a replacement written from the app's callers, with only the members they use.
 * Drives a MagicIndicator that is not tied to a ViewPager: handlePageSelected(i) selects page i and plays
 * the move from the previous page as a short scroll, so titles and indicator line animate as with a pager.
 */
package net.lucode.hackware.magicindicator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.viewpager.widget.ViewPager;

public class FragmentContainerHelper {

    private static final int DURATION_MS = 150;

    private final MagicIndicator mMagicIndicator;
    private int mLastSelectedIndex;
    private ValueAnimator mAnimator;

    public FragmentContainerHelper(MagicIndicator magicIndicator) {
        mMagicIndicator = magicIndicator;
    }

    public void handlePageSelected(int selectedIndex) {
        if (selectedIndex == mLastSelectedIndex) {
            return;
        }
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        float from = mLastSelectedIndex;
        mLastSelectedIndex = selectedIndex;
        mMagicIndicator.onPageScrollStateChanged(ViewPager.SCROLL_STATE_SETTLING);
        mMagicIndicator.onPageSelected(selectedIndex);
        mAnimator = ValueAnimator.ofFloat(from, selectedIndex);
        mAnimator.setDuration(DURATION_MS);
        mAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mAnimator.addUpdateListener(a -> {
            float value = (Float) a.getAnimatedValue();
            int position = (int) Math.floor(value);
            float offset = value - position;
            mMagicIndicator.onPageScrolled(position, offset, 0);
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mMagicIndicator.onPageScrolled(mLastSelectedIndex, 0f, 0);
                mMagicIndicator.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
            }
        });
        mAnimator.start();
    }
}
