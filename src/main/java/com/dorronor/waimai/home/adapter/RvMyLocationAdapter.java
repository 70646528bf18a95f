/*
 * Lists saved addresses, with each row showing the address line and, beneath it, the contact and
 * phone. Tapping a row hands its position and AddressBean to the registered listener. setAddresses
 * stores the list and refreshes at once, and a null or empty list gives no rows.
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

import com.dorronor.common.model.AddressBean;
import com.dorronor.waimai.R;

import java.util.List;

public class RvMyLocationAdapter extends RecyclerView.Adapter<RvMyLocationAdapter.ViewHolder> {
    private Context mContext;
    private List<AddressBean> mAddresses;
    private OnItemClickListener mListener;

    /**
     * The listener can be set or replaced at any time, since rows look it up only when tapped.
     */
    public void setListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public void setAddresses(List<AddressBean> addresses) {
        this.mAddresses = addresses;
        notifyDataSetChanged();
    }

    public RvMyLocationAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_rv_my_location, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tvMainTitle.setText(mAddresses.get(position).addr);
        // Two spaces separate the fields, so contact "A" and mobile "1" produce "A  1".
        holder.tvSubTitle.setText(String.format("%s  %s", mAddresses.get(position).contact, mAddresses.get(position).mobile));
        // The position is read when the row is tapped, not at bind time, so it reflects any moves
        // since the last bind.
        holder.rlItem.setOnClickListener(v -> {
            // With no listener set, taps are ignored.
            if (null != mListener) {
                mListener.onItemClick(holder.getAdapterPosition(), mAddresses.get(holder.getAdapterPosition()));
            }
        });
    }

    @Override
    public int getItemCount() {
        if (null != mAddresses && !mAddresses.isEmpty()) {
            return mAddresses.size();
        }
        return 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_main_title)
        TextView tvMainTitle;
        @BindView(R.id.tv_sub_title)
        TextView tvSubTitle;
        @BindView(R.id.rl_item)
        RelativeLayout rlItem;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, AddressBean addressBean);
    }
}
