/*
 * Shows the top-level categories of a two-level picker and drives the second-level adapter from
 * the chosen row. The chosen index lives in mPosition, 0 at start. Binding that row highlights it
 * and loads its children into the linked RvSecondaryListAdapter. A click either reports a category
 * with no children through OnItemClickListener or swaps its children into the secondary list, then
 * rebinds all rows. setSecondaryListAdapter and setDataList are needed before rows are bound, and
 * setSelectedCateId moves the choice by category id.
 */
package com.dorronor.waimai.home.adapter;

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
import com.dorronor.waimai.model.HomeCategory;

import java.util.List;

public class RvPrimaryListAdapter extends RecyclerView.Adapter<RvPrimaryListAdapter.ViewHolder> {

    private Context mContext;
    private List<HomeCategory.CategoryBean> mDataList;
    private OnItemClickListener mListener;
    private RvSecondaryListAdapter mSecondaryListAdapter;
    /**
     * Index of the highlighted row, shared by binding, the click handler and setSelectedCateId.
     */
    private int mPosition;

    public RvPrimaryListAdapter(Context context) {
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_rv_primary_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Binding the chosen row also refreshes the secondary list, so every full rebind after a
        // change of choice sends that row's children again.
        if (mPosition == position) {
            holder.rlRootItem.setBackgroundColor(Color.parseColor("#FFFFFF"));
            holder.tvTitle.setTextColor(Color.parseColor("#FF4D5B"));
            mSecondaryListAdapter.setDataList(mDataList.get(holder.getAdapterPosition()).getChildrens());
        } else {
            holder.rlRootItem.setBackgroundColor(Color.parseColor("#F9F9F9"));
            holder.tvTitle.setTextColor(Color.parseColor("#333333"));
        }
        holder.tvTitle.setText(mDataList.get(position).getTitle());

        holder.rlRootItem.setOnClickListener(v -> {
            // Reads the holder's current position rather than the one captured at bind time, since
            // rows can move; NO_POSITION means the holder is being removed, so the tap is ignored.
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition == RecyclerView.NO_POSITION) {
                return;
            }
            mPosition = adapterPosition;
            // A category whose children are null or empty is reported to the listener at once; any
            // other category only changes what the secondary list shows.
            if (mDataList.get(mPosition).getChildrens() == null ||
                    mDataList.get(mPosition).getChildrens().isEmpty()) {
                if (mListener != null) {
                    mListener.onClick(mDataList.get(mPosition).getTitle(),
                            mDataList.get(mPosition).getCate_id());
                }
            } else {
                mSecondaryListAdapter.setDataList(mDataList.get(holder.getAdapterPosition()).getChildrens());
            }

            // Rebinds every row so the old highlight is cleared and the new one drawn.
            notifyDataSetChanged();

        });
    }

    /**
     * Chooses the first category whose id equals the given id, e.g. ids [a, b, c] with id b sets
     * mPosition to 1 and returns that bean; returns null, leaving the choice as it was, when no
     * list is set or nothing matches.
     */
    public HomeCategory.CategoryBean setSelectedCateId(String id) {
        if (mDataList == null) {
            return null;
        }

        for (int i = 0; i < mDataList.size(); i++) {
            HomeCategory.CategoryBean categoryBean = mDataList.get(i);

            if (categoryBean.getCate_id().equals(id)) {
                mPosition = i;
                notifyDataSetChanged();
                return categoryBean;
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are bound before setDataList.
        return mDataList != null && !mDataList.isEmpty() ? mDataList.size() : 0;
    }

    public void setSecondaryListAdapter(RvSecondaryListAdapter adapter) {
        mSecondaryListAdapter = adapter;
    }

    /**
     * Replaces the list without resetting mPosition, so the same index stays chosen in the new
     * list.
     */
    public void setDataList(List<HomeCategory.CategoryBean> list) {
        mDataList = list;

        notifyDataSetChanged();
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

        ViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }
    }
}
