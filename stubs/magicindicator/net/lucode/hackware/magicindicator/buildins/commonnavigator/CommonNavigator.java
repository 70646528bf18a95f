/*
 * Stand-in for CommonNavigator (net.lucode.hackware.magicindicator.buildins.commonnavigator), which no
 * registry serves here: a replacement written from the app's callers, with only the members they use.
 *
 * A row of titles from a CommonNavigatorAdapter with the adapter's indicator under them. In adjust mode the
 * titles share the width equally; otherwise they keep their own width and the row scrolls sideways to keep
 * the current title in view. Page events move the titles' enter/leave transitions and the indicator.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

public class CommonNavigator extends FrameLayout implements IPagerNavigator {

    private CommonNavigatorAdapter mAdapter;
    private boolean mAdjustMode;

    private HorizontalScrollView mScrollView;
    private LinearLayout mTitleContainer;
    private IPagerIndicator mIndicator;
    private final List<Rect> mTitleBounds = new ArrayList<>();

    private int mCurrentIndex;
    private int mScrollState = ViewPager.SCROLL_STATE_IDLE;
    /** How much each title is the current one (0..1), as last reported to it. */
    private float[] mLevels = new float[0];
    private float mLastPosition;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }
    };

    public CommonNavigator(Context context) {
        super(context);
    }

    public CommonNavigatorAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        if (mAdapter == adapter) {
            return;
        }
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        rebuild();
    }

    public boolean isAdjustMode() {
        return mAdjustMode;
    }

    public void setAdjustMode(boolean adjustMode) {
        if (mAdjustMode != adjustMode) {
            mAdjustMode = adjustMode;
            rebuild();
        }
    }

    // ---------------------------------------------------------------- IPagerNavigator

    @Override
    public void onAttachToMagicIndicator() {
        rebuild();
    }

    @Override
    public void onDetachFromMagicIndicator() {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        float x = position + positionOffset;
        boolean leftToRight = x >= mLastPosition;
        mLastPosition = x;
        applyLevels(x, leftToRight, false);
        if (mIndicator != null) {
            mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        if (mScrollView != null && !mTitleBounds.isEmpty()) {
            mScrollView.scrollTo(scrollXFor(x), 0);
        }
    }

    @Override
    public void onPageSelected(int position) {
        int previous = mCurrentIndex;
        mCurrentIndex = position;
        int count = mLevels.length;
        if (position < 0 || position >= count) {
            return;
        }
        if (previous != position && previous >= 0 && previous < count) {
            IPagerTitleView old = titleAt(previous);
            if (old != null) {
                old.onDeselected(previous, count);
            }
        }
        IPagerTitleView title = titleAt(position);
        if (title != null) {
            title.onSelected(position, count);
        }
        if (mIndicator != null) {
            mIndicator.onPageSelected(position);
        }
        if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
            // selected without a scroll: jump straight to the new page
            mLastPosition = position;
            applyLevels(position, position > previous, false);
            if (mIndicator != null) {
                mIndicator.onPageScrolled(position, 0f, 0);
            }
            if (mScrollView != null && !mTitleBounds.isEmpty()) {
                mScrollView.smoothScrollTo(scrollXFor(position), 0);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        mScrollState = state;
        if (mIndicator != null) {
            mIndicator.onPageScrollStateChanged(state);
        }
    }

    // ---------------------------------------------------------------- building

    private void rebuild() {
        removeAllViews();
        mTitleBounds.clear();
        mIndicator = null;
        mScrollView = null;
        int count = mAdapter != null ? mAdapter.getCount() : 0;

        FrameLayout row = new FrameLayout(getContext());
        FrameLayout indicatorContainer = new FrameLayout(getContext());
        row.addView(indicatorContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mTitleContainer = new LinearLayout(getContext());
        mTitleContainer.setOrientation(LinearLayout.HORIZONTAL);
        row.addView(mTitleContainer, new LayoutParams(
                mAdjustMode ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        if (mAdjustMode) {
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            mScrollView = new HorizontalScrollView(getContext());
            mScrollView.setHorizontalScrollBarEnabled(false);
            mScrollView.setOverScrollMode(OVER_SCROLL_NEVER);
            mScrollView.setFillViewport(true);
            mScrollView.addView(row, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        for (int i = 0; i < count; i++) {
            IPagerTitleView title = mAdapter.getTitleView(getContext(), i);
            if (title instanceof View) {
                LinearLayout.LayoutParams lp = mAdjustMode
                        ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                        : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                mTitleContainer.addView((View) title, lp);
            }
        }
        if (mAdapter != null) {
            mIndicator = mAdapter.getIndicator(getContext());
            if (mIndicator instanceof View) {
                indicatorContainer.addView((View) mIndicator,
                        new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }
        mTitleContainer.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> provideTitleBounds());

        mLevels = new float[count];
        mCurrentIndex = count == 0 ? 0 : Math.min(Math.max(mCurrentIndex, 0), count - 1);
        mLastPosition = mCurrentIndex;
        applyLevels(mCurrentIndex, false, true);
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = titleAt(i);
            if (title != null) {
                if (i == mCurrentIndex) {
                    title.onSelected(i, count);
                } else {
                    title.onDeselected(i, count);
                }
            }
        }
        if (mIndicator != null) {
            mIndicator.onPageSelected(mCurrentIndex);
            mIndicator.onPageScrolled(mCurrentIndex, 0f, 0);
        }
    }

    private void provideTitleBounds() {
        mTitleBounds.clear();
        for (int i = 0; i < mTitleContainer.getChildCount(); i++) {
            View title = mTitleContainer.getChildAt(i);
            // The indicator gets each title's whole view bounds as a plain Rect, whereas the
            // library's CommonNavigator passes PositionData objects that also carry the bounds of
            // a measurable title's content, so no separate content width exists here.
            mTitleBounds.add(new Rect(title.getLeft(), title.getTop(), title.getRight(), title.getBottom()));
        }
        if (mIndicator != null) {
            mIndicator.onPositionDataProvide(new ArrayList<>(mTitleBounds));
        }
        if (mScrollView != null && !mTitleBounds.isEmpty() && mScrollState == ViewPager.SCROLL_STATE_IDLE) {
            mScrollView.post(() -> {
                if (mScrollView != null) {
                    mScrollView.scrollTo(scrollXFor(mLastPosition), 0);
                }
            });
        }
    }

    private IPagerTitleView titleAt(int index) {
        if (mTitleContainer == null || index < 0 || index >= mTitleContainer.getChildCount()) {
            return null;
        }
        View child = mTitleContainer.getChildAt(index);
        return child instanceof IPagerTitleView ? (IPagerTitleView) child : null;
    }

    /** Reports to each title how much it is the current one when the pages stand at {@code x}. */
    private void applyLevels(float x, boolean leftToRight, boolean force) {
        int count = mLevels.length;
        for (int i = 0; i < count; i++) {
            float level = Math.max(0f, 1f - Math.abs(x - i));
            if (!force && level == mLevels[i]) {
                continue;
            }
            IPagerTitleView title = titleAt(i);
            if (title != null) {
                if (level > mLevels[i] || (force && level == 1f)) {
                    title.onEnter(i, count, level, leftToRight);
                } else {
                    title.onLeave(i, count, 1f - level, leftToRight);
                }
            }
            mLevels[i] = level;
        }
    }

    /** Scroll position that centres the (fractional) title position {@code x}. */
    private int scrollXFor(float x) {
        int last = mTitleBounds.size() - 1;
        int position = (int) Math.floor(x);
        float offset = x - position;
        Rect current = mTitleBounds.get(Math.min(Math.max(position, 0), last));
        Rect next = mTitleBounds.get(Math.min(Math.max(position + 1, 0), last));
        float center = current.exactCenterX() + (next.exactCenterX() - current.exactCenterX()) * offset;
        return Math.max(0, (int) (center - mScrollView.getWidth() / 2f));
    }
}
