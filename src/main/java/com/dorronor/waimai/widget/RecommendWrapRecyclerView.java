/*
 * RecyclerView that wraps whatever adapter it is given in RecommendWrapRvAdapter, so header and
 * footer views can be added around the real items. The add and remove methods only forward to that
 * wrapper. getAdapter returns the wrapper, not the adapter passed in.
 */
package com.dorronor.waimai.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dorronor.waimai.adapter.RecommendWrapRvAdapter;

public class RecommendWrapRecyclerView extends RecyclerView {

    private RecommendWrapRvAdapter mWrapAdapter;

    public RecommendWrapRecyclerView(Context context) {
        super(context);
    }

    public RecommendWrapRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecommendWrapRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Each call builds a new wrapper around the supplied adapter and installs the wrapper in
        // place of the original.
        mWrapAdapter = new RecommendWrapRvAdapter(adapter);
        super.setAdapter(mWrapAdapter);
    }

    public void addHeaderView(View headerView) {
        // Before setAdapter there is no wrapper, so header and footer calls made then are silently
        // ignored.
        if (mWrapAdapter != null) {
            mWrapAdapter.addHeaderView(headerView);
        }
    }

    public void addFooterView(View footerView) {
        if (mWrapAdapter != null) {
            mWrapAdapter.addFooterView(footerView);
        }
    }

    public void removeHeaderView(View removeView) {
        if (mWrapAdapter != null) {
            mWrapAdapter.removeHeaderView(removeView);
        }
    }

    public void removeFooterView(View removeView) {
        if (mWrapAdapter != null) {
            mWrapAdapter.removeFooterView(removeView);
        }
    }
}
