/*
 * Adapter for a RecyclerView that shows a list of filter titles and highlights one of them.
 * mTitleList supplies the text shown on each row, and mDataList supplies the parallel ids at the
 * same indexes. The index in mPosition marks the highlighted row. A click moves it, reports the
 * row's id to the listener and redraws every row. setTitle and setData do not trigger a redraw,
 * and setSelectCate needs mDataList set first.
 */
package com.dorronor.mall.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorronor.waimai.R;

import java.util.List;

public class RvFilterAdapter extends RecyclerView.Adapter<RvFilterAdapter.ViewHolder> {


    private Context mContext;
    private List<String> mDataList;
    private List<String> mTitleList;
    /**
     * Index of the highlighted row. It starts at 0, so the first row is highlighted unless the
     * second constructor sets -1, which matches no row.
     */
    private int mPosition;
    private OnItemClickListener mListener;

    public RvFilterAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * With hasSelected false, no row is highlighted until a click or setPosition. With true, it
     * behaves like the first constructor.
     */
    public RvFilterAdapter(Context context, boolean hasSelected){
        this.mContext = context;
        if(!hasSelected){
            mPosition = -1;
        }
    }

    public void setTitle(List<String> titleList) {
        this.mTitleList = titleList;
    }

    public void setData(List<String> dataList) {
        this.mDataList = dataList;
    }

    /**
     * The whole list is scanned, so if an id appears twice the last index wins. If nothing
     * matches, or the data is null or empty, the current selection is kept. The view is not
     * refreshed here.
     */
    public void setSelectCate(String cate_id) {
        if (mDataList != null && !mDataList.isEmpty()) {
            for (int i = 0; i < mDataList.size(); i++) {
                if (mDataList.get(i).equals(cate_id)) {
                    mPosition = i;
                }
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.item_rv_filter, viewGroup, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // The selected row gets red text and the selected background. All other rows are reset to
        // grey, so recycled views do not keep an old highlight.
        if (mPosition == i) {
            viewHolder.tvTitle.setTextColor(Color.parseColor("#FF4D5B"));
            viewHolder.rlItem.setBackgroundResource(R.drawable.mall_bg_filter_selected);
        } else {
            viewHolder.tvTitle.setTextColor(Color.parseColor("#666666"));
            viewHolder.rlItem.setBackgroundResource(R.drawable.mall_bg_filter_normal);
        }
        // The row count comes from mTitleList, so mDataList must be at least as long, or a click
        // on a later row fails at the lookup below.
        viewHolder.tvTitle.setText(mTitleList.get(i));
        viewHolder.rlItem.setOnClickListener(view -> {
            // The position is read when the click happens rather than using i, which may be stale.
            // NO_POSITION means the holder is no longer bound, so the click is ignored.
            int position = viewHolder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            mPosition = position;
            if (mListener != null) {
                mListener.onClick(mDataList.get(mPosition));
            }
            // Rebinds every row so that the old highlight is cleared and the new one drawn.
            notifyDataSetChanged();
        });

    }

    @Override
    public int getItemCount() {
        // A null or empty title list shows no rows.
        return mTitleList != null && !mTitleList.isEmpty() ? mTitleList.size() : 0;
    }

    public void setListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Accepts any index; -1 or an out-of-range value clears the highlight.
     */
    public void setPosition(int position) {
        mPosition = position;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onClick(String cate_id);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.rl_item)
        RelativeLayout rlItem;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills tvTitle and rlItem from the inflated item view.
            ButterKnife.bind(this, itemView);
        }


    }
}
