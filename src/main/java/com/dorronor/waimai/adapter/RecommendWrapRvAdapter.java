/*
 * Wraps another RecyclerView adapter and lays out fixed header views first, then the wrapped
 * items, then footer views. Every position passed to the wrapped adapter, and every change it
 * reports, is shifted by the header count, so the wrapped adapter keeps its own zero-based
 * positions. Header and footer view types are offsets from two large bases, and the wrapped
 * adapter's own types must stay outside those ranges. Grid and staggered layouts give headers and
 * footers the whole row.
 */
package com.dorronor.waimai.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 给 RecyclerView 的适配器加上头部和尾部 View：头部在前、尾部在后，网格布局中它们占满整行。
 * 被包装适配器的数据变化会转发出来。
 */
public class RecommendWrapRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** 头部 View 的 viewType 从这里开始，尾部的从 FOOTER_VIEW_TYPE 开始 */
    private static final int HEADER_VIEW_TYPE = 10000000;
    private static final int FOOTER_VIEW_TYPE = 20000000;

    private final RecyclerView.Adapter adapter;
    private final List<View> headerViews = new ArrayList<>();
    private final List<View> footerViews = new ArrayList<>();

    /**
     * Passes on the wrapped adapter's notifications after adding the header count: with 2 headers,
     * an insert at inner position 0 becomes an insert at outer position 2. A move falls back to a
     * full refresh.
     */
    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart + headerViews.size(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            notifyItemRangeChanged(positionStart + headerViews.size(), itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart + headerViews.size(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart + headerViews.size(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            notifyDataSetChanged();
        }
    };

    public RecommendWrapRvAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
    }

    public void addHeaderView(View headerView) {
        // Null and already-added views are ignored, so each view appears once and its index in the
        // list stays its view-type offset.
        if (headerView == null || headerViews.contains(headerView)) {
            return;
        }
        headerViews.add(headerView);
        notifyDataSetChanged();
    }

    public void addFooterView(View footerView) {
        if (footerView == null || footerViews.contains(footerView)) {
            return;
        }
        footerViews.add(footerView);
        notifyDataSetChanged();
    }

    public void removeHeaderView(View removeView) {
        if (headerViews.remove(removeView)) {
            notifyDataSetChanged();
        }
    }

    public void removeFooterView(View removeView) {
        if (footerViews.remove(removeView)) {
            notifyDataSetChanged();
        }
    }

    private int getRealItemCount() {
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private boolean isHeaderPosition(int position) {
        return position < headerViews.size();
    }

    private boolean isFooterPosition(int position) {
        // With a null wrapped adapter the real count is 0, so every position is a header or a
        // footer and the wrapped adapter is never called.
        return position >= headerViews.size() + getRealItemCount();
    }

    @Override
    public int getItemCount() {
        return headerViews.size() + getRealItemCount() + footerViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            return HEADER_VIEW_TYPE + position;
        }
        if (isFooterPosition(position)) {
            // A footer's type uses its index among the footers: with 2 headers and 5 items,
            // position 7 gives 20000000 + 7 - 2 - 5 = 20000000, the first footer.
            return FOOTER_VIEW_TYPE + position - headerViews.size() - getRealItemCount();
        }
        return adapter.getItemViewType(position - headerViews.size());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Reverses getItemViewType: the offset from a base is the index into headerViews or
        // footerViews, and any other type goes to the wrapped adapter.
        if (viewType >= HEADER_VIEW_TYPE && viewType < HEADER_VIEW_TYPE + headerViews.size()) {
            return new FixedViewHolder(detach(headerViews.get(viewType - HEADER_VIEW_TYPE)));
        }
        if (viewType >= FOOTER_VIEW_TYPE && viewType < FOOTER_VIEW_TYPE + footerViews.size()) {
            return new FixedViewHolder(detach(footerViews.get(viewType - FOOTER_VIEW_TYPE)));
        }
        return adapter.onCreateViewHolder(parent, viewType);
    }

    /**
     * 一个 View 只能有一个父布局：重新创建时先从旧的父布局移除
     */
    private static View detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Header and footer holders already hold their view, so nothing needs binding.
        if (isHeaderPosition(position) || isFooterPosition(position)) {
            return;
        }
        adapter.onBindViewHolder(holder, position - headerViews.size());
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // The lookup installed before this adapter attached is kept and asked with the inner
            // position, so the wrapped adapter's own span sizes still apply to its items.
            GridLayoutManager.SpanSizeLookup lookup = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (isHeaderPosition(position) || isFooterPosition(position)) {
                        // Headers and footers take every span of the row.
                        return gridLayoutManager.getSpanCount();
                    }
                    return lookup == null ? 1 : lookup.getSpanSize(position - headerViews.size());
                }
            });
        }
        if (adapter != null) {
            adapter.onAttachedToRecyclerView(recyclerView);
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Staggered layouts have no span lookup, so full width is set on each holder's layout
        // params when it is attached.
        int position = holder.getLayoutPosition();
        if (isHeaderPosition(position) || isFooterPosition(position)) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        }
    }

    /**
     * A plain holder for header and footer views, with no binding logic.
     */
    private static class FixedViewHolder extends RecyclerView.ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }
}
