/*
 * Shows a single-choice list of titles and reports the clicked row as a title plus the value at
 * the same index in a second list. The selected index mPosition starts at 0, so the first row is
 * highlighted before any click. A click stores the new index and calls the listener. It then
 * rebinds every row so only the new row is highlighted, and dismisses the popup window if one was
 * given and is showing.
 */
package com.dorronor.mall.adapter;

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

    private List<String> mDataList;
    /**
     * Titles are read by index in onBindViewHolder, but only mDataList sets the row count. So both
     * lists must be set, and this one must hold at least as many entries as mDataList.
     */
    private List<String> mDataTitle;
    private Context mContext;
    private OnItemClickListener mListener;
    private PopupWindow mPopWin;
    private int mPosition;

    public RvSortAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_rv_sort, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (mPosition == position) {
            holder.tvTitle.setTextColor(Color.parseColor("#20AD20"));
            holder.ivChooseState.setVisibility(View.VISIBLE);
        } else {
            holder.tvTitle.setTextColor(Color.parseColor("#333333"));
            holder.ivChooseState.setVisibility(View.GONE);
        }
        holder.tvTitle.setText(mDataTitle.get(position));

        holder.rlRootItem.setOnClickListener(view -> {
            // Reads the holder's current adapter position rather than the bound position, which
            // can be stale by click time. Example: with titles A, B, C, a click on B sets
            // mPosition to 1 and passes B with the value at index 1. The rebind then moves the
            // highlight from A to B.
            mPosition = holder.getAdapterPosition();
            if (mListener != null) {
                mListener.onClick(mDataTitle.get(mPosition), mDataList.get(mPosition));
                notifyDataSetChanged();
            }
            if (mPopWin != null && mPopWin.isShowing())
                mPopWin.dismiss();
        });


    }

    @Override
    public int getItemCount() {
        return (mDataList != null && !mDataList.isEmpty()) ? mDataList.size() : 0;
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rl_root_item)
        RelativeLayout rlRootItem;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.iv_choose_state)
        ImageView ivChooseState;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public void setDataList(List<String> dataList) {
        mDataList = dataList;
        notifyDataSetChanged();
    }

    public void setDataListTitle(List<String> dataList) {
        mDataTitle = dataList;
        notifyDataSetChanged();
    }

    public void setPopWin(PopupWindow popWin) {
        mPopWin = popWin;
    }

    public void setListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener {
        void onClick(String title, String value);
    }
}
