/*
 * Stand-in for LRecyclerViewAdapter (com.github.jdsjlzx.recyclerview), which no registry serves here:
 * a replacement written from the app's callers, with only the members they use.
 * Wraps the app's adapter for an LRecyclerView: position 0 is the pull-to-refresh header, then the app's
 * items, then the load-more footer. Changes the app's adapter reports are passed on, shifted by the header.
 */
package com.github.jdsjlzx.recyclerview;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class LRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    static final int TYPE_REFRESH_HEADER = Integer.MIN_VALUE + 1;
    static final int TYPE_LOAD_MORE_FOOTER = Integer.MIN_VALUE + 2;

    @SuppressWarnings("rawtypes")
    private final RecyclerView.Adapter mInnerAdapter;
    private View mRefreshHeader;
    private View mLoadMoreFooter;

    private final RecyclerView.AdapterDataObserver mForwarder = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart + 1, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            notifyItemRangeChanged(positionStart + 1, itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart + 1, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart + 1, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            notifyDataSetChanged();
        }
    };

    @SuppressWarnings("rawtypes")
    public LRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        mInnerAdapter = innerAdapter;
    }

    /** Called by LRecyclerView.setAdapter: the views shown before and after the app's items. */
    void setHeaderAndFooter(View refreshHeader, View loadMoreFooter) {
        mRefreshHeader = refreshHeader;
        mLoadMoreFooter = loadMoreFooter;
        notifyDataSetChanged();
    }

    int getInnerItemCount() {
        return mInnerAdapter.getItemCount();
    }

    boolean isRefreshHeader(int position) {
        return mRefreshHeader != null && position == 0;
    }

    boolean isLoadMoreFooter(int position) {
        return mLoadMoreFooter != null && position == getItemCount() - 1;
    }

    private int headerCount() {
        return mRefreshHeader != null ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return headerCount() + mInnerAdapter.getItemCount() + (mLoadMoreFooter != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (isRefreshHeader(position)) {
            return TYPE_REFRESH_HEADER;
        }
        if (isLoadMoreFooter(position)) {
            return TYPE_LOAD_MORE_FOOTER;
        }
        return mInnerAdapter.getItemViewType(position - headerCount());
    }

    @Override
    public long getItemId(int position) {
        if (isRefreshHeader(position) || isLoadMoreFooter(position)) {
            return RecyclerView.NO_ID;
        }
        return mInnerAdapter.getItemId(position - headerCount());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_REFRESH_HEADER) {
            return new FixedViewHolder(detach(mRefreshHeader));
        }
        if (viewType == TYPE_LOAD_MORE_FOOTER) {
            return new FixedViewHolder(detach(mLoadMoreFooter));
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    private static View detach(View view) {
        if (view.getParent() instanceof ViewGroup && !(view.getParent() instanceof RecyclerView)) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof FixedViewHolder)) {
            mInnerAdapter.onBindViewHolder(holder, position - headerCount());
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (!(holder instanceof FixedViewHolder)) {
            mInnerAdapter.onBindViewHolder(holder, position - headerCount(), payloads);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        if (!(holder instanceof FixedViewHolder)) {
            mInnerAdapter.onViewRecycled(holder);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (!(holder instanceof FixedViewHolder)) {
            mInnerAdapter.onViewAttachedToWindow(holder);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (!(holder instanceof FixedViewHolder)) {
            mInnerAdapter.onViewDetachedFromWindow(holder);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // No span size is set for grid layouts here, so under a GridLayoutManager the header and
        // footer each take one cell, whereas LRecyclerViewAdapter makes them span the whole row.
        mInnerAdapter.registerAdapterDataObserver(mForwarder);
        mInnerAdapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        mInnerAdapter.unregisterAdapterDataObserver(mForwarder);
        mInnerAdapter.onDetachedFromRecyclerView(recyclerView);
    }

    /** Holder of the header or the footer. */
    static final class FixedViewHolder extends RecyclerView.ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }
}
