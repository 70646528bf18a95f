/*
 * Shows a list of location search results (PoiItem) from the AMap services library, with a title
 * and a snippet per row. The caller supplies the results through setPoiItems and can register one
 * listener. Each row click passes the holder's current adapter position and the PoiItem bound at
 * that row to the listener.
 */
package com.dorronor.waimai.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.services.core.PoiItem;
import com.dorronor.waimai.R;

import java.util.List;

public class RvNearbyLocationAdapter extends RecyclerView.Adapter<RvNearbyLocationAdapter.ViewHolder> {

    private Context mContext;

    /**
     * Receives both the position and the PoiItem, so callers need not index into the list
     * themselves.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, PoiItem poiItem);
    }

    private OnItemClickListener mListener;

    /**
     * Replaces any earlier listener. Passing null disables click callbacks without removing the
     * row click handlers.
     */
    public void setListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    public RvNearbyLocationAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_rv_my_location, viewGroup, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
        // The title is the main line and the snippet the second line. Both are read at the bound
        // position.
        viewHolder.tvMainTitle.setText(mPoiItems.get(i).getTitle());
        viewHolder.tvSubTitle.setText(mPoiItems.get(i).getSnippet());

        viewHolder.rlItem.setOnClickListener(v -> {
            if (mListener != null) {
                // The callback gets getAdapterPosition() at click time, while the item comes from
                // the position captured when the row was bound.
                mListener.onItemClick(viewHolder.getAdapterPosition(), mPoiItems.get(i));
            }
        });
    }

    @Override
    public int getItemCount() {
        // Treats a null list and an empty list alike, reporting 0. A null list is therefore never
        // indexed.
        if (mPoiItems != null && !mPoiItems.isEmpty()) {
            return mPoiItems.size();
        } else {
            return 0;
        }
    }

    /**
     * Keeps the caller's list reference instead of copying it, and redraws all rows.
     */
    public void setPoiItems(List<PoiItem> poiItems) {
        this.mPoiItems = poiItems;
        notifyDataSetChanged();
    }

    /**
     * Stays null until setPoiItems is first called.
     */
    private List<PoiItem> mPoiItems;

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.rl_item)
        RelativeLayout rlItem;
        @BindView(R.id.tv_main_title)
        TextView tvMainTitle;
        @BindView(R.id.tv_sub_title)
        TextView tvSubTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
