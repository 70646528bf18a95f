/*
 * Generic RecyclerView adapter base that keeps items in an ArrayList, inflates each row from the
 * layout id a subclass returns for the view type, and wraps it in a BaseViewHolder. On bind it
 * wires a row click to the optional OnActionListener and then hands the item to the subclass's
 * bandData.
 */
package com.dorronor.waimai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorronor.common.adapter.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class MyBaseRvAdapter<T>  extends RecyclerView.Adapter<BaseViewHolder> {


    public interface OnActionListener<T> {
        void onItemClicked(T clickedItem,int position);
    }

    protected  Context mContext;
    protected List<T> data;
    protected LayoutInflater mInflater;
    private OnActionListener<T> onActionListener;

    public MyBaseRvAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.data = new ArrayList<T>();
    }

    /**
     * Appends without notifying, so the caller must refresh; the null check matters only if a
     * subclass sets data to null.
     */
    public void addData(List<T> data) {
        if (this.data == null) {
            return;
        }
        this.data.addAll(data);
    }

    public void addItemData(T itemData) {
        if (data == null) {
            return;
        }
        data.add(itemData);
        notifyDataSetChanged();
    }

    /**
     * Clears and refills the same list instance rather than keeping the caller's list, then
     * redraws every row.
     */
    public void setData(List<T> data) {
        if (this.data == null) {
            return;
        }
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public void clear() {
        this.data.clear();
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutResourceId = getLayoutResourceId(viewType);
        View inflate = mInflater.inflate(layoutResourceId, parent, false);
        return new BaseViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {

        // Binding is skipped on an empty list; the click handler captures this item and position,
        // and bandData runs after it, so a subclass that sets its own click listener on itemView
        // replaces this one.
        if (data.size() > 0){
            T itemData = data.get(position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onActionListener !=null) {
                        onActionListener.onItemClicked(itemData, position);
                    }
                }
            });
            bandData(holder, itemData, position);
        }
    }

    public abstract void bandData(BaseViewHolder holder, T itemData, int position);

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * 不同类型的adapter，获取布局不一样，需重写
     */
    public abstract int getLayoutResourceId(int viewType);

    public void setOnActionListener(OnActionListener<T> onActionListener) {
        this.onActionListener = onActionListener;
    }
}
