/*
 * Stand-in for MultipleStatusView (com.classic.common, qyxxjd's MultipleStatusView), which no registry serves
 * here: a replacement written from the app's callers, with only the members they use.
 * A RelativeLayout whose XML children are the content. showEmpty()/showError() cover the content with an
 * empty or error page; showContent() brings the content back. Tapping the empty or error page calls the
 * retry listener.
 */
package com.classic.common;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class MultipleStatusView extends RelativeLayout {

    private TextView mEmptyView;
    private TextView mErrorView;
    private View.OnClickListener mOnRetryClickListener;
    /** Visibility of each content child while a status page covers it. */
    private final Map<View, Integer> mContentVisibility = new HashMap<>();

    public MultipleStatusView(Context context) {
        this(context, null);
    }

    public MultipleStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Custom status layouts given in XML are not read in this stub, unlike the library, which
     * inflates the empty and error pages named in its attributes.
     */
    public MultipleStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnRetryClickListener(View.OnClickListener listener) {
        mOnRetryClickListener = listener;
    }

    public void showContent() {
        show(null);
    }

    public void showEmpty() {
        if (mEmptyView == null) {
            mEmptyView = statusPage("暂无数据");
        }
        show(mEmptyView);
    }

    public void showError() {
        if (mErrorView == null) {
            mErrorView = statusPage("加载失败，点击重试");
        }
        show(mErrorView);
    }

    /** Shows {@code page} over the content, or the content again (as it was) when it is null. */
    private void show(View page) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == mEmptyView || child == mErrorView) {
                child.setVisibility(child == page ? VISIBLE : GONE);
            } else if (page != null) {
                if (!mContentVisibility.containsKey(child)) {
                    mContentVisibility.put(child, child.getVisibility());
                }
                child.setVisibility(GONE);
            } else {
                Integer visibility = mContentVisibility.get(child);
                if (visibility != null) {
                    child.setVisibility(visibility);
                }
            }
        }
        if (page == null) {
            mContentVisibility.clear();
        }
    }

    private TextView statusPage(String text) {
        TextView page = new TextView(getContext());
        page.setText(text);
        page.setTextSize(14);
        page.setTextColor(Color.parseColor("#999999"));
        page.setGravity(Gravity.CENTER);
        page.setClickable(true);
        page.setOnClickListener(v -> {
            if (mOnRetryClickListener != null) {
                mOnRetryClickListener.onClick(v);
            }
        });
        addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return page;
    }
}
