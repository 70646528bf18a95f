/*
 * Adapter for a RecyclerView that lists category beans and marks one with red text and a visible
 * check icon. mPosition holds the marked index and starts at 0, so the first row is marked by
 * default. A click stores the new index and passes the bean's title and cate_id to the listener.
 * It then closes the popup window given through setPopWin, if that popup is showing.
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

import com.dorronor.mall.model.MallShopCategoryBean;
import com.dorronor.waimai.R;

import java.util.List;

public class RvMallShopCategoryAdapter extends RecyclerView.Adapter<RvMallShopCategoryAdapter.ViewHolder> {


    private Context mContext;
    private List<MallShopCategoryBean.ItemsBean> mDataList;
    private int mPosition;
    private PopupWindow mPopWin;
    private OnItemClickListener mListener;

    public RvMallShopCategoryAdapter(Context context) {
        this.mContext = context;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.item_rv_sort, viewGroup, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // Both branches set colour and icon visibility so that recycled rows never keep a previous
        // mark.
        if (mPosition == i) {
            viewHolder.tvTitle.setTextColor(Color.parseColor("#FF4D5B"));
            viewHolder.ivChooseState.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvTitle.setTextColor(Color.parseColor("#333333"));
            viewHolder.ivChooseState.setVisibility(View.GONE);
        }
        // mDataList must be non-null whenever rows exist. getItemCount guarantees this, because a
        // null list yields zero rows.
        viewHolder.tvTitle.setText(mDataList.get(i).getTitle());
        viewHolder.rlRootItem.setOnClickListener(view -> {
            // Uses the holder's current position instead of i, which may be outdated. Clicks on
            // unbound holders are dropped.
            int position = viewHolder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            mPosition = position;
            if (mListener != null) {
                mListener.onClick(mDataList.get(mPosition).getTitle(), mDataList.get(mPosition).getCate_id());
                // The redraw happens only when a listener is set. Without one, mPosition still
                // changes, but rows show it only on their next bind.
                notifyDataSetChanged();
            }
            // Runs after the listener, so the listener sees the choice before the popup closes. A
            // hidden or missing popup is skipped.
            if (mPopWin != null && mPopWin.isShowing()) {
                mPopWin.dismiss();
            }
        });

    }

    @Override
    public int getItemCount() {
        return mDataList != null && !mDataList.isEmpty() ? mDataList.size() : 0;
    }

    /**
     * Replaces the list and redraws it. mPosition is kept as an index, so the same slot stays
     * marked in the new list.
     */
    public void setDataList(List<MallShopCategoryBean.ItemsBean> list) {
        mDataList = list;
        notifyDataSetChanged();
    }

    public void setPopWin(PopupWindow mPopWin) {
        this.mPopWin = mPopWin;
    }

    public void setListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener {
        void onClick(String name, String cate_id);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.iv_choose_state)
        ImageView ivChooseState;
        @BindView(R.id.rl_root_item)
        RelativeLayout rlRootItem;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills tvTitle, ivChooseState and rlRootItem from the item view.
            ButterKnife.bind(this, itemView);
        }


    }
}
