/*
 * Stand-in for ConvenientBanner 2.1.x (com.bigkoo.convenientbanner.ConvenientBanner, the RecyclerView-based
 * version), which no registry serves here: a replacement written from the app's callers, with only the
 * members they use.
 *
 * A pager of pages made by a CBViewHolderCreator, one per item: swiping snaps page by page, setCanLoop(true)
 * lets it wrap around, startTurning(ms) turns the page every ms (paused while touched). Each newly selected
 * page and each tapped page is reported by its index in the item list.
 */
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bigkoo.convenientbanner.listener.OnPageChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * This stub draws no page indicator dots; ConvenientBanner can show them through setPageIndicator
 * and setPointViewVisible, which this stub lacks.
 */
public class ConvenientBanner<T> extends RelativeLayout {

    /** Rounds a looping banner can go in either direction before running out of positions. */
    private static final int LOOP_ROUNDS = 1000;

    private final RecyclerView mPager;
    private final LinearLayoutManager mLayoutManager;
    private final PageAdapter mAdapter = new PageAdapter();

    private CBViewHolderCreator<? extends Holder<T>> mCreator;
    private final List<T> mData = new ArrayList<>();
    private boolean mCanLoop = true;
    private OnPageChangeListener mOnPageChangeListener;
    private OnItemClickListener mOnItemClickListener;
    private int mSelectedIndex = -1;

    private long mTurningInterval;
    private boolean mTurning;
    private final Runnable mTurnPage = new Runnable() {
        @Override
        public void run() {
            if (!mTurning) {
                return;
            }
            int count = mAdapter.getItemCount();
            if (count > 1) {
                int next = currentPosition() + 1;
                if (next >= count) {
                    mPager.scrollToPosition(0);
                    post(ConvenientBanner.this::reportSelection);
                } else {
                    mPager.smoothScrollToPosition(next);
                }
            }
            postDelayed(this, mTurningInterval);
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new RecyclerView(context);
        mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        mPager.setLayoutManager(mLayoutManager);
        mPager.setAdapter(mAdapter);
        mPager.setOverScrollMode(OVER_SCROLL_NEVER);
        new PagerSnapHelper().attachToRecyclerView(mPager);
        mPager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onScrollStateChanged(recyclerView, newState);
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    reportSelection();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onScrolled(recyclerView, dx, dy);
                }
            }
        });
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ConvenientBanner<T> setPages(CBViewHolderCreator<? extends Holder<T>> holderCreator, List<T> data) {
        mCreator = holderCreator;
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        mSelectedIndex = -1;
        mAdapter.notifyDataSetChanged();
        mPager.scrollToPosition(firstPosition());
        reportSelection();
        return this;
    }

    public ConvenientBanner<T> setCanLoop(boolean canLoop) {
        int index = Math.max(0, currentIndex());
        mCanLoop = canLoop;
        mAdapter.notifyDataSetChanged();
        mPager.scrollToPosition(firstPosition() + index);
        return this;
    }

    /** Turns to the next page every {@code autoTurningTime} milliseconds. */
    public ConvenientBanner<T> startTurning(long autoTurningTime) {
        stopTurning();
        mTurningInterval = autoTurningTime;
        mTurning = true;
        postDelayed(mTurnPage, autoTurningTime);
        return this;
    }

    public void stopTurning() {
        mTurning = false;
        removeCallbacks(mTurnPage);
    }

    public ConvenientBanner<T> setOnPageChangeListener(OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
        return this;
    }

    public ConvenientBanner<T> setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        return this;
    }

    // ---------------------------------------------------------------- positions

    private boolean looping() {
        return mCanLoop && mData.size() > 1;
    }

    /** Adapter position of item 0 (in the middle of the range when looping, so both directions work). */
    private int firstPosition() {
        return looping() ? mData.size() * LOOP_ROUNDS : 0;
    }

    private int currentPosition() {
        int position = mLayoutManager.findFirstCompletelyVisibleItemPosition();
        return position != RecyclerView.NO_POSITION ? position : mLayoutManager.findFirstVisibleItemPosition();
    }

    private int currentIndex() {
        int position = currentPosition();
        return position == RecyclerView.NO_POSITION || mData.isEmpty() ? -1 : position % mData.size();
    }

    private void reportSelection() {
        int index = currentIndex();
        if (index < 0 && !mData.isEmpty()) {
            index = 0; // not laid out yet: the first page is the one shown
        }
        if (index >= 0 && index != mSelectedIndex) {
            mSelectedIndex = index;
            if (mOnPageChangeListener != null) {
                mOnPageChangeListener.onPageSelected(index);
            }
        }
    }

    // ---------------------------------------------------------------- touch and lifecycle

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            if (mTurning) {
                removeCallbacks(mTurnPage); // hold the page while the user touches it
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (mTurning) {
                removeCallbacks(mTurnPage);
                postDelayed(mTurnPage, mTurningInterval);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mTurning) {
            removeCallbacks(mTurnPage);
            postDelayed(mTurnPage, mTurningInterval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mTurnPage);
        super.onDetachedFromWindow();
    }

    // ---------------------------------------------------------------- pages

    private final class PageAdapter extends RecyclerView.Adapter<Holder<T>> {

        @Override
        public int getItemCount() {
            if (mCreator == null) {
                return 0;
            }
            return looping() ? mData.size() * LOOP_ROUNDS * 2 : mData.size();
        }

        @NonNull
        @Override
        public Holder<T> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(mCreator.getLayoutId(), parent, false);
            ViewGroup.LayoutParams lp = itemView.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT; // one page per screen width of the banner
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            Holder<T> holder = mCreator.createHolder(itemView);
            itemView.setOnClickListener(v -> {
                int position = holder.getBindingAdapterPosition();
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION && !mData.isEmpty()) {
                    mOnItemClickListener.onItemClick(position % mData.size());
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull Holder<T> holder, int position) {
            holder.updateUI(mData.get(position % mData.size()));
        }
    }
}
