/*
 * View holder with an id-keyed cache of child views, plus a factory that inflates a layout into a
 * new holder. RightTimeAdapter binds its rows through it.
 */
package com.dorronor.common.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class CommonViewHolder extends RecyclerView.ViewHolder {
    private Context mContext;

    private SparseArray<View> mViews;

    public CommonViewHolder(Context mContext, View itemView) {
        super(itemView);
        mViews = new SparseArray<>();
    }

    /**
     * Inflates with attachToRoot false, so the RecyclerView attaches the item itself while parent
     * still supplies the layout params.
     */
    public static CommonViewHolder get(int layoutId, Context context, ViewGroup parent) {
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new CommonViewHolder(context, itemView);
    }

    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view==null) {
            view = itemView.findViewById(viewId);
            // Unlike BaseViewHolder, a missing id is not an error: null is cached and returned,
            // and since a cached null looks like a miss, the search repeats on the next call.
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public void setOnClickListener(int viewId, View.OnClickListener onClickListener) {
        getView(viewId).setOnClickListener(onClickListener);
    }

    /**
     * A null content shows as empty text.
     */
    public void setTextViewText(int viewId,String content) {
        TextView textView = getView(viewId);
        textView.setText(content);
    }

    public void setVisiability(int viewId, int type) {
        getView(viewId).setVisibility(type);
    }
}
