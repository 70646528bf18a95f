/*
 * Lists a shop's red packets (ShopHongBao items) in a RecyclerView, showing title, amount, minimum
 * spend and expiry on each row. The adapter keeps the caller's list as given, so after changing it
 * the caller must notify the adapter for rows to update.
 */
package com.dorronor.waimai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorronor.common.model.ShopHongBao;
import com.dorronor.waimai.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RvRedPacketAdapter extends RecyclerView.Adapter<RvRedPacketAdapter.ViewHolder> {
    /**
     * Assigned directly from the constructor argument and must not be null, since getItemCount
     * calls size on it.
     */
    private List<ShopHongBao.ItemsEntity> mItems;
    private String         mType;
    private Context        mContext;

    public RvRedPacketAdapter(Context context, String type, List<ShopHongBao.ItemsEntity> items) {
        this.mContext = context;
        this.mType = type;
        this.mItems = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.rv_item_redpacket, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tvType.setText(mItems.get(position).title);
        holder.tvMoney.setText(mItems.get(position).amount);
        // The 满X元可用 string resource is used as a format pattern, with min_amount filling its
        // placeholder.
        holder.tvScale.setText(String.format(mContext.getString(R.string.满X元可用), mItems.get(position).min_amount));
        // The 有效期至 string resource serves as the SimpleDateFormat pattern, so the expiry text is
        // shaped entirely by that resource.
        SimpleDateFormat dateFormat = new SimpleDateFormat(mContext.getString(R.string.有效期至), Locale.CHINESE);
        // dateline holds seconds and is multiplied by 1000 for Date's milliseconds; for example
        // "60" becomes 60000 ms. A non-numeric value throws NumberFormatException.
        String date = dateFormat.format(new Date(Long.parseLong(mItems.get(position).dateline) * 1000));
        holder.tvDate.setText(date);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvMoney)
        TextView tvMoney;
        @BindView(com.wohou.waimai.R.id.tvType)
        TextView tvType;
        @BindView(com.wohou.waimai.R.id.tvScale)
        TextView tvScale;
        @BindView(com.wohou.waimai.R.id.tvDate)
        TextView tvDate;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
