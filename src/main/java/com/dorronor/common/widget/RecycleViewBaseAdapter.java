/*
 * A base RecyclerView adapter with one row layout for every position, holding items of type T.
 * onCreateViewHolder inflates the subclass's layout into a SuperViewHolder whatever the view type
 * is. onBindViewHolder hands binding to onBindItemHolder, and the item count always follows
 * mDataList.
 */
package com.dorronor.common.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 单一布局的列表适配器：子类给出 {@link #getLayoutId()}，在 {@link #onBindItemHolder(SuperViewHolder, int)} 中按
 * {@link #mDataList} 绑定数据，点击时回调 {@link #listener}。
 */
public abstract class RecycleViewBaseAdapter<T> extends RecyclerView.Adapter<SuperViewHolder> {

    protected Context mContext;
    /**
     * setDataList copies into this list. A subclass that changes it directly must call a notify
     * method itself before RecyclerView sees the change.
     */
    protected List<T> mDataList = new ArrayList<>();
    protected OnItemClickListener listener;

    public RecycleViewBaseAdapter(Context context) {
        this.mContext = context;
    }

    @LayoutRes
    public abstract int getLayoutId();

    public abstract void onBindItemHolder(SuperViewHolder holder, int position);

    @NonNull
    @Override
    public SuperViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing attachToRoot false lets the parent's layout params apply without adding the
        // view, since RecyclerView adds it itself.
        View itemView = LayoutInflater.from(mContext).inflate(getLayoutId(), parent, false);
        return new SuperViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull SuperViewHolder holder, int position) {
        onBindItemHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * 替换全部数据并刷新
     */
    public void setDataList(Collection<T> list) {
        mDataList.clear();
        // A null collection simply leaves the list empty.
        if (list != null) {
            mDataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void cilck(View view, int position);
    }
}
