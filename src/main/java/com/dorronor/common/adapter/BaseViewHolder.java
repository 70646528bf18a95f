/*
 * View holder that caches child view lookups by id, so each findViewById runs once per holder,
 * with setters for text, clicks and visibility built on that cache.
 */
package com.dorronor.common.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    private SparseArray<View> views=new SparseArray<>();

    public BaseViewHolder(View itemView) {
        super(itemView);
    }
    /**
     * Returns the cached view, or finds it under itemView and caches it; an id absent from the
     * item layout throws IllegalArgumentException instead of returning null.
     */
    public <T extends View> T getView(int viewId){
        View view=views.get(viewId);
        if (view==null){
            view=itemView.findViewById(viewId);
            if(view==null){
                throw  new IllegalArgumentException("找不到view:"+viewId);
            }
            views.put(viewId,view);
        }
        // Unchecked cast: asking for the wrong view type fails with ClassCastException at the
        // caller's assignment.
        return(T)view;
    }
    public void setText(String text, int viewId) {
        TextView view=getView(viewId);
        view.setText(text);
    }
    /**
     * TextView treats this int as a string resource id, not as a number to display.
     */
    public void setText(int text, int viewId) {
        TextView view=getView(viewId);
        view.setText(text);
    }

    public void setText(CharSequence charSequence, int viewId) {
        TextView view=getView(viewId);
        view.setText(charSequence);
    }

    public void setOnClickListener(int viewId, View.OnClickListener onClickListener) {
        View view=getView(viewId);
        view.setOnClickListener(onClickListener);
    }

    public void setVisibility(int visibility, int viewId) {
        View view=getView(viewId);
        view.setVisibility(visibility);
    }

}
