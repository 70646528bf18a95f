/*
 * Generic RecyclerView adapter that inflates every row from the same layout through
 * CommonViewHolder.get and keeps its own list of items. Binding is handed to convertViewData for
 * each row, with the item at the bound position, so a subclass only fills in views.
 */
package com.dorronor.common.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 单一布局的列表适配器：每一项用同一个布局，子类在 {@link #convertViewData(CommonViewHolder, Object)} 中绑定数据。
 */
public abstract class CommonAdapter<T> extends RecyclerView.Adapter<CommonViewHolder> {

    private final Context mContext;
    private final int mLayoutId;
    protected final List<T> mData;

    public CommonAdapter(Context context, List<T> data, @LayoutRes int layoutId) {
        this.mContext = context;
        this.mLayoutId = layoutId;
        // A null list becomes empty. Otherwise the entries are copied into a new list, so later
        // changes to the caller's list do not reach this adapter.
        this.mData = data == null ? new ArrayList<>() : new ArrayList<>(data);
    }

    @NonNull
    @Override
    public CommonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return CommonViewHolder.get(mLayoutId, mContext, parent);
    }

    @Override
    public void onBindViewHolder(@NonNull CommonViewHolder holder, int position) {
        convertViewData(holder, mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public abstract void convertViewData(CommonViewHolder holder, T item);
}
