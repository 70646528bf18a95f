/*
 * Caches each row child view by id in a SparseArray, so repeat getView calls for an id return the
 * stored view instead of searching the row again.
 */
package com.dorronor.common.widget;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SuperViewHolder extends RecyclerView.ViewHolder {
    private SparseArray<View> views;

    public SuperViewHolder(View itemView) {
        super(itemView);
        views = new SparseArray<>();
    }

    /**
     * The cast is unchecked: T must match the view found, or a ClassCastException occurs at the
     * caller.
     */
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }
}
