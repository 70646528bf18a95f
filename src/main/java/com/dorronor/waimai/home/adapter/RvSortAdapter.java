/*
 * Lists sort options as rows and marks the chosen one with red text and a check image. Two
 * parallel lists are used: mDataTitle holds the label shown and mDataList the value passed back,
 * matched by index, while the row count comes from mDataList. A tap makes that row the choice and
 * reports its label and value to OnItemClickListener.
 */
package com.dorronor.waimai.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorronor.waimai.R;

import java.util.List;

public class RvSortAdapter extends RecyclerView.Adapter<RvSortAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Values passed back on click; its size sets the row count, so mDataTitle needs at least as
     * many entries.
     */
    private List<String> mDataList;
    /**
     * Labels shown in the rows, at the same indexes as mDataList.
     */
    private List<String> mDataTitle;
    private OnItemClickListener mListener;
    /**
     * Chosen row, 0 at start, so the first option is marked before any tap.
     */
    private int mPosition;
    private PopupWindow mPopWin;

    public RvSortAdapter(Context context) {
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_rv_sort, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Both branches set colour and visibility so that a recycled holder loses its previous
        // row's look.
        if (mPosition == position) {
            holder.tvTitle.setTextColor(Color.parseColor("#FF4D5B"));
            holder.ivChooseState.setVisibility(View.VISIBLE);
        } else {
            holder.tvTitle.setTextColor(Color.parseColor("#333333"));
            holder.ivChooseState.setVisibility(View.GONE);
        }
        holder.tvTitle.setText(mDataTitle.get(position));

        holder.rlRootItem.setOnClickListener(v -> {
            // Uses the holder's current position; NO_POSITION means the holder is being removed,
            // so the tap is ignored.
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition == RecyclerView.NO_POSITION) {
                return;
            }
            mPosition = adapterPosition;
            if (mListener != null) {
                // Label and value come from the same index, e.g. titles [A, B] and values [x, y]
                // with the second row tapped report (B, y).
                mListener.onClick(mDataTitle.get(mPosition), mDataList.get(mPosition));

                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count comes from the values list, not from the titles.
        return mDataList != null && !mDataList.isEmpty() ? mDataList.size() : 0;
    }


    public void setDataList(List<String> list) {
        mDataList = list;
        notifyDataSetChanged();
    }

    /**
     * Rows exist as soon as mDataList has entries, and binding reads this list, so titles are set
     * before or together with the values.
     */
    public void setDataListTitle(List<String> list) {
        mDataTitle = list;
        notifyDataSetChanged();
    }

    public void setPopWin(PopupWindow popWin) {
        mPopWin = popWin;
    }

    public void setListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener {
        void onClick(String title, String id);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rl_root_item)
        RelativeLayout rlRootItem;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.iv_choose_state)
        ImageView ivChooseState;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
