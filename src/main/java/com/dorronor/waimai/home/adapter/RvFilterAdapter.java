/*
 * Renders one filter category as a list of toggleable chips, with titles from setTitle and keys
 * from setData at the same positions. Selection state lives in FilterBean under this adapter's
 * filter type, so each bind asks FilterBean and colours the row red with the selected background
 * or grey with the normal one. A tap flips the row's look, updates FilterBean, keeps allSelector
 * in step, reports the selected keys joined by "-" to the listener, and then redraws the whole
 * list. setPosition empties allSelector and redraws.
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
import com.dorronor.waimai.model.FilterBean;

import java.util.ArrayList;
import java.util.List;

public class RvFilterAdapter extends RecyclerView.Adapter<RvFilterAdapter.ViewHolder> {
    private Context mContext;
    private List<String> mDataList;
    private List<String> mTitleList;
    /**
     * Holds the keys picked in this adapter in tap order, and the listener string is built from
     * it.
     */
    private List<String> allSelector = new ArrayList<>();
    private int mPosition;
    private String mType = "";
    private OnItemClickListener mListener;

    public RvFilterAdapter(Context ctx, boolean type,String filterType) {
        this.mContext = ctx;
        // With type false the stored position starts at -1; otherwise it stays at 0.
        if(!type){
            mPosition = -1;
        }
        this.mType = filterType;
        allSelector.clear();
    }

    public void setTitle(List<String> titleList) {
        this.mTitleList = titleList;
    }

    public void setData(List<String> dataList) {
        this.mDataList = dataList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_rv_filter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RvFilterAdapter.ViewHolder holder, final int position) {

        allSelector.contains(mDataList.get(position));

        // mDataList must hold at least as many entries as mTitleList, because the row count comes
        // from the titles while keys are read at the same index.
        if(FilterBean.isSelected(mType,mDataList.get(position))){
            holder.tvTitle.setTextColor(Color.parseColor("#FF4D5B"));
            holder.rlItem.setBackgroundResource(R.drawable.bg_filter_selected);
        }else{
            holder.tvTitle.setTextColor(Color.parseColor("#666666"));
            holder.rlItem.setBackgroundResource(R.drawable.bg_filter_normal);
        }

        holder.tvTitle.setText(mTitleList.get(position));
        holder.rlItem.setOnClickListener(v -> {
            mPosition = holder.getAdapterPosition();
            // Without a listener, a tap changes nothing in FilterBean and only redraws.
            if (mListener != null) {
                if(FilterBean.isSelected(mType,mDataList.get(position))){
                    holder.tvTitle.setTextColor(Color.parseColor("#666666"));
                    holder.rlItem.setBackgroundResource(R.drawable.bg_filter_normal);
                }else{
                    holder.tvTitle.setTextColor(Color.parseColor("#FF4D5B"));
                    holder.rlItem.setBackgroundResource(R.drawable.bg_filter_selected);
                }
                FilterBean.addSelector(mType,mDataList.get(position));
                String value = mDataList.get(position);
                // Membership follows FilterBean after addSelector: a key that FilterBean now
                // reports as unselected is dropped, and a newly selected one is appended once.
                if (FilterBean.isSelected(mType, value)) {
                    if (!allSelector.contains(value)) {
                        allSelector.add(value);
                    }
                } else {
                    allSelector.remove(value);
                }
                // Joins the selected values with "-"
                StringBuilder builder = new StringBuilder();
                // For example, allSelector ["a","b","c"] gives "a-b-c", and an empty list gives
                // "".
                for (int i = 0; i < allSelector.size(); i++) {
                    if(i==0){
                        builder.append(allSelector.get(i));
                    }else{
                        builder.append("-"+allSelector.get(i));
                    }
                }
                mListener.onClick(builder.toString());
            }
            // Redrawing all rows makes every chip re-read its state from FilterBean, not just the
            // tapped one.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        // A null or empty title list shows no rows.
        if (mTitleList != null && !mTitleList.isEmpty()) {
            return mTitleList.size();
        }
        return 0;
    }

    public interface OnItemClickListener {
        void onClick(String data);
    }

    public void setListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public void setPosition(int position) {
        this.mPosition = position;
        // Only allSelector is reset here; this method leaves FilterBean untouched, and the rows
        // redraw from whatever it holds.
        allSelector.clear();
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.rl_item)
        RelativeLayout rlItem;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
