/*
 * Base holder for the multi-type list, where each subclass binds one kind of Visitable item into
 * its views.
 */
package com.dorronor.shequ.weight;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BetterViewHolder<T extends Visitable> extends RecyclerView.ViewHolder {
    public BetterViewHolder(View itemView) {
        super(itemView);
    }

    public abstract  void bindItem(T item);
}
