/*
 * Stand-in for ConvenientBanner 2.1.x (com.bigkoo.convenientbanner.holder.Holder), which no registry serves
 * here: a replacement written from the app's callers, with only the members they use.
 * The view holder of one banner page: initView() finds its views once, updateUI() shows a page's item.
 */
package com.bigkoo.convenientbanner.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class Holder<T> extends RecyclerView.ViewHolder {

    public Holder(View itemView) {
        super(itemView);
        initView(itemView);
    }

    protected abstract void initView(View itemView);

    public abstract void updateUI(T data);
}
