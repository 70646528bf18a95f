/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout), which no registry
 * serves here: a replacement written from the app's callers, with only the members they use.
 *
 * It wraps one content view (its XML child). Pulling down where the content cannot scroll further up shows a
 * header and, past the header's height, starts a refresh; pulling up at the end of the content (or scrolling
 * the content to its end) shows a footer and starts a load-more. The listeners are called when the refresh or
 * load-more starts; finishRefresh()/finishLoadMore() end it and hide the header/footer again.
 */
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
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
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final int STATE_IDLE = 0;
    private static final int STATE_PULL_DOWN = 1;
    private static final int STATE_PULL_UP = 2;
    private static final int STATE_REFRESHING = 3;
    private static final int STATE_LOADING = 4;

    private static final float DRAG_RATE = 0.5f;
    private static final int ANIMATION_MS = 250;

    private final TextView mHeader;
    private final TextView mFooter;
    private final int mIndicatorHeight;
    private final int mTouchSlop;

    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = true;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;

    private int mState = STATE_IDLE;
    /** Vertical shift of the content: positive shows the header, negative the footer. */
    private float mOffset;
    private ValueAnimator mAnimator;

    private float mDownX, mDownY;
    private boolean mDragging;
    /** Set once a load-more was started by reaching the end, until the content can scroll on again. */
    private boolean mEndReached;

    private final ViewTreeObserver.OnScrollChangedListener mScrollWatcher = this::onContentScrolled;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        mIndicatorHeight = (int) (60 * density + 0.5f);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeader = indicator(context, "下拉可以刷新");
        mFooter = indicator(context, "上拉加载更多");
        addView(mHeader);
        addView(mFooter);
    }

    private TextView indicator(Context context, String text) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.parseColor("#666666"));
        view.setTextSize(14);
        view.setText(text);
        view.setLayoutParams(new MarginLayoutParams(LayoutParams.MATCH_PARENT, mIndicatorHeight));
        return view;
    }

    // ---------------------------------------------------------------- API used by the app

    @Override
    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
        return this;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        return this;
    }

    /**
     * Starts a refresh now. A programmatic refresh also runs when pulling down is disabled
     * (setEnableRefresh(false) only turns the gesture off): the app loads its first page this way.
     */
    @Override
    public boolean autoRefresh() {
        // Unlike the library, whose autoRefresh returns false and starts nothing while refresh is
        // disabled, this stub starts the refresh regardless of setEnableRefresh and refuses only
        // while a refresh or load-more is already running.
        if (mState == STATE_REFRESHING || mState == STATE_LOADING) {
            return false;
        }
        mDragging = false;
        startRefresh();
        return true;
    }

    @Override
    public boolean autoRefresh(int delayed) {
        if (mState == STATE_REFRESHING || mState == STATE_LOADING) {
            return false;
        }
        if (delayed <= 0) {
            return autoRefresh();
        }
        postDelayed(this::autoRefresh, delayed);
        return true;
    }

    /** Ends the refresh, whether it succeeded or not. */
    public SmartRefreshLayout finishRefresh(boolean success) {
        // The success flag is ignored in this stub and the header always reads as a completed
        // refresh, unlike the library, which passes the flag on to its header so that a failed
        // refresh can be shown as failed.
        return finishRefresh();
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        if (mState == STATE_REFRESHING) {
            mHeader.setText("刷新完成");
            mState = STATE_IDLE;
            animateOffsetTo(0);
        }
        return this;
    }

    /** Ends the load-more, whether it succeeded or not. */
    public SmartRefreshLayout finishLoadMore(boolean success) {
        // The success flag is ignored in this stub and the footer always reads as a completed
        // load-more, unlike the library, which passes the flag on to its footer so that a failed
        // load can be shown as failed.
        return finishLoadMore();
    }

    @Override
    public SmartRefreshLayout finishLoadMore() {
        if (mState == STATE_LOADING) {
            mFooter.setText("加载完成");
            mState = STATE_IDLE;
            animateOffsetTo(0);
        }
        return this;
    }

    // ---------------------------------------------------------------- refresh / load-more

    private void startRefresh() {
        mState = STATE_REFRESHING;
        mHeader.setText("正在刷新...");
        animateOffsetTo(mIndicatorHeight);
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        } else {
            post(this::finishRefresh); // nobody to wait for
        }
    }

    private void startLoadMore() {
        mState = STATE_LOADING;
        mFooter.setText("正在加载...");
        animateOffsetTo(-mIndicatorHeight);
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore(this);
        } else {
            post(this::finishLoadMore);
        }
    }

    private void onContentScrolled() {
        View content = getContent();
        if (content == null || mState != STATE_IDLE || !mEnableLoadMore || mLoadMoreListener == null) {
            return;
        }
        float x = content.getWidth() / 2f, y = content.getHeight() / 2f;
        boolean atEnd = !canScroll(content, 1, x, y);
        if (!atEnd) {
            mEndReached = false;
        } else if (!mEndReached && canScroll(content, -1, x, y)) {
            // the content was scrolled down to its last item: load the next page
            mEndReached = true;
            startLoadMore();
        }
    }

    // ---------------------------------------------------------------- touch

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = getContent();
        if (content == null || !isEnabled()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mState != STATE_IDLE) {
                    break;
                }
                float dx = ev.getX() - mDownX, dy = ev.getY() - mDownY;
                if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
                    float x = mDownX - content.getLeft(), y = mDownY - content.getTop();
                    if (dy > 0 && mEnableRefresh && !canScroll(content, -1, x, y)) {
                        mState = STATE_PULL_DOWN;
                        mDragging = true;
                    } else if (dy < 0 && mEnableLoadMore && !canScroll(content, 1, x, y)) {
                        mState = STATE_PULL_UP;
                        mDragging = true;
                    }
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                return mState == STATE_IDLE && getContent() != null;
            case MotionEvent.ACTION_MOVE: {
                if (!mDragging) {
                    // a touch that nothing below consumed: decide here what it drags
                    onInterceptTouchEvent(ev);
                    if (!mDragging) {
                        return true;
                    }
                }
                float dy = (ev.getY() - mDownY) * DRAG_RATE;
                if (mState == STATE_PULL_DOWN) {
                    setOffset(Math.max(0, dy));
                    mHeader.setText(mOffset >= mIndicatorHeight ? "释放立即刷新" : "下拉可以刷新");
                } else if (mState == STATE_PULL_UP) {
                    setOffset(Math.min(0, dy));
                    mFooter.setText(-mOffset >= mIndicatorHeight ? "释放立即加载" : "上拉加载更多");
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    boolean release = ev.getActionMasked() == MotionEvent.ACTION_UP;
                    if (mState == STATE_PULL_DOWN && release && mOffset >= mIndicatorHeight) {
                        startRefresh();
                    } else if (mState == STATE_PULL_UP && release && -mOffset >= mIndicatorHeight) {
                        startLoadMore();
                    } else if (mState == STATE_PULL_DOWN || mState == STATE_PULL_UP) {
                        mState = STATE_IDLE;
                        animateOffsetTo(0);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    /** Whether {@code v}, or a view under the point (x, y) in v's coordinates, can scroll in that direction. */
    private static boolean canScroll(View v, int direction, float x, float y) {
        if (v.getVisibility() != VISIBLE) {
            return false;
        }
        if (v.canScrollVertically(direction)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                float cx = x + group.getScrollX() - child.getLeft() - child.getTranslationX();
                float cy = y + group.getScrollY() - child.getTop() - child.getTranslationY();
                if (cx >= 0 && cy >= 0 && cx < child.getWidth() && cy < child.getHeight()
                        && canScroll(child, direction, cx, cy)) {
                    return true;
                }
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- offset

    private void animateOffsetTo(float target) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        if (mOffset == target) {
            return;
        }
        mAnimator = ValueAnimator.ofFloat(mOffset, target);
        mAnimator.setDuration(ANIMATION_MS);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(a -> setOffset((Float) a.getAnimatedValue()));
        mAnimator.start();
    }

    private void setOffset(float offset) {
        mOffset = offset;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(offset);
        }
    }

    // ---------------------------------------------------------------- layout

    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeader && child != mFooter) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(mScrollWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(mScrollWatcher);
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0, height = 0;
        View content = getContent();
        if (content != null && content.getVisibility() != GONE) {
            measureChildWithMargins(content, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) content.getLayoutParams();
            width = content.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            height = content.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        width = resolveSize(Math.max(width + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth()),
                widthMeasureSpec);
        height = resolveSize(Math.max(height + getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight()),
                heightMeasureSpec);
        setMeasuredDimension(width, height);
        int indicatorWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int indicatorHeight = MeasureSpec.makeMeasureSpec(mIndicatorHeight, MeasureSpec.EXACTLY);
        mHeader.measure(indicatorWidth, indicatorHeight);
        mFooter.measure(indicatorWidth, indicatorHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l, height = b - t;
        View content = getContent();
        if (content != null && content.getVisibility() != GONE) {
            MarginLayoutParams lp = (MarginLayoutParams) content.getLayoutParams();
            int left = getPaddingLeft() + lp.leftMargin;
            int top = getPaddingTop() + lp.topMargin;
            content.layout(left, top, left + content.getMeasuredWidth(), top + content.getMeasuredHeight());
        }
        // header just above the top edge, footer just below the bottom edge: shown by the offset
        mHeader.layout(0, -mIndicatorHeight, width, 0);
        mFooter.layout(0, height, width, height + mIndicatorHeight);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }
}
