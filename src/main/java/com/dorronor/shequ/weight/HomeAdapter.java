/*
 * Drives a RecyclerView over a mixed list of Visitable items and lets a TypeFactory decide both
 * the view type of each position and the holder built for it.
 */
package com.dorronor.shequ.weight;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<BetterViewHolder> {

    private TypeFactory mTypeFactory;
    private List<Visitable> mVisitables;


    public HomeAdapter(TypeFactory typeFactory, List<Visitable> visitables) {
        mTypeFactory = typeFactory;
        mVisitables = visitables;
    }

    @Override
    public int getItemViewType(int position) {
        // The returned type is also a layout resource id, because onCreateViewHolder inflates
        // viewType directly.
        return  mVisitables.get(position).type(mTypeFactory);
    }

    @Override
    public BetterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType,parent,false);
        // The factory gets the same id to pick the holder class; with ListTypeFactory,
        // layout_item_list yields a ProductListViewHolder.
        return mTypeFactory.onCreateViewHolder(view,viewType);
    }

    @Override
    public void onBindViewHolder(BetterViewHolder holder, int position) {
        holder.bindItem(mVisitables.get(position));
    }

    @Override
    public int getItemCount() {
        return mVisitables.size();
    }
}
