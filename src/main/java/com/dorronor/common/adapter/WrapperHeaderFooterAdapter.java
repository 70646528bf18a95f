/*
 * Wraps another RecyclerView adapter and adds fixed header and footer views around its items. Each
 * header or footer is registered under a view-type key that also serves as its lookup key.
 * Positions are split into headers, inner items and footers, and inner positions are shifted by
 * the header count before being passed on. Header and footer holders wrap the stored views and are
 * never bound.
 */
package com.dorronor.common.adapter;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 包装类
 */
public class WrapperHeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static int ITEM_VIEW_TYPE_NORMAL = 0x123;
    private SparseArray<View> headers;
    private SparseArray<View> footers;
    private RecyclerView.Adapter adapter;

    public WrapperHeaderFooterAdapter(RecyclerView.Adapter adapter){
        this.adapter = adapter;
        headers = new SparseArray<>();
        footers = new SparseArray<>();
    }

    /**
     * A key already used by a footer is rejected, while a repeated header key replaces the old
     * view. Keys must also differ from the inner adapter's view types, because onCreateViewHolder
     * checks headers and footers first.
     */
    public void addHeader(int type, View view){
        if(footers.get(type) != null){
            throw new IllegalArgumentException("在footer中有相同的key");
        }
        headers.put(type,view);
        notifyDataSetChanged();
    }

    public void addFooter(int type,View view){
        if(headers.get(type) != null){
            throw new IllegalArgumentException("在header中有相同的key");
        }
        footers.put(type,view);
        notifyDataSetChanged();
    }

    private boolean isHeader(int position){
        return position < headers.size();
    }

    private boolean isFooter(int position){
        return  position >= headers.size() + adapter.getItemCount();
    }

    /**
     * With 2 headers, 5 items and 1 footer, positions 0–1 return header keys, 2–6 ask the inner
     * adapter for 0–4, and 7 returns the footer key at index 0. SparseArray keeps its keys sorted,
     * so headers appear in ascending key order, not in insertion order.
     */
    @Override
    public int getItemViewType(int position) {
        if(isHeader(position)){
            return headers.keyAt(position);
        }else if(isFooter(position)) {
            return footers.keyAt(position - headers.size() - adapter.getItemCount());
        }
        return adapter.getItemViewType(position - headers.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(headers.get(viewType)!=null){
            return new BaseViewHolder(headers.get(viewType));
        }else if(footers.get(viewType)!=null){
            return new BaseViewHolder(footers.get(viewType));
        }
        return adapter.onCreateViewHolder(parent, viewType);
    }

    /**
     * Header and footer rows have nothing to bind; only inner rows reach the wrapped adapter, with
     * the header offset removed.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if(headers.size() > 0 && headers.indexOfKey(type) >= 0){
            return;
        }
        if(footers.size() > 0 && footers.indexOfKey(type) >= 0){
            return;
        }
        adapter.onBindViewHolder(holder, position - headers.size());
    }

    @Override
    public int getItemCount() {
        return headers.size() + adapter.getItemCount() + footers.size();
    }

}
