/*
 * Lists map search results as rows showing the place title, its snippet and an optional distance,
 * with the search text coloured inside the title. setLightText stores the text to colour and
 * setPoiItems supplies the results and rebinds. A tap hands the row's PoiItem to
 * OnItemClickListener.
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
import com.dorronor.waimai.utils.RichTextUtils;

import java.util.List;

public class RvSearchAddressAdapter extends RecyclerView.Adapter<RvSearchAddressAdapter.ViewHolder> {
    private Context mContext;
    private List<PoiItem> mPoiItems;
    private OnItemClickListener mListener;

    /**
     * Text to colour in each title; it is stored without a rebind, so it applies from the next
     * bind, for example when setPoiItems is called after it.
     */
    private String mLightText;

    public RvSearchAddressAdapter(Context context) {
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_rv_search_address, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tvMainTitle.setText(mPoiItems.get(position).getTitle());
        holder.tvSubTitle.setText(mPoiItems.get(position).getSnippet());

        // Replaces the plain title set above with a copy in which mLightText is coloured.
        RichTextUtils.setLightText(holder.tvMainTitle, mLightText,
                mPoiItems.get(position).getTitle(), "#2797FF");

        // A distance of -1 hides the field; any other value shows in metres, e.g. 350 becomes
        // "350m".
        if (mPoiItems.get(position).getDistance() == -1) {
            holder.tvDistance.setVisibility(View.GONE);
        } else {
            // Visibility is set in both branches because a recycled holder keeps the state of the
            // row it showed before.
            holder.tvDistance.setVisibility(View.VISIBLE);
            holder.tvDistance.setText(String.format("%sm", mPoiItems.get(position).getDistance()));
        }

        holder.rlRootItem.setOnClickListener(v -> {
            if (mListener != null) {
                // Looks up the item by the holder's current position so that a row that has moved
                // still reports its own place.
                mListener.onClick(mPoiItems.get(holder.getAdapterPosition()));
            }
        });
    }

    @Override
    public int getItemCount() {
        // Null and empty both give zero rows.
        return mPoiItems != null && !mPoiItems.isEmpty() ? mPoiItems.size() : 0;
    }

    public void setPoiItems(List<PoiItem> poiItems) {
        mPoiItems = poiItems;
        notifyDataSetChanged();
    }

    public void setLightText(String text) {
        mLightText = text;
    }

    public void setListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener {
        void onClick(PoiItem poiItem);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rl_root_item)
        RelativeLayout rlRootItem;
        @BindView(R.id.tv_main_title)
        TextView tvMainTitle;
        @BindView(R.id.tv_distance)
        TextView tvDistance;
        @BindView(R.id.tv_sub_title)
        TextView tvSubTitle;

        public ViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }
    }
}
