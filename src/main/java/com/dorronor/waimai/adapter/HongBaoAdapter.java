/*
 * Binds shop red-packet entries into rows showing amount, title, spending threshold and expiry
 * date. The list given to the constructor is kept by reference and read on each bind, with null
 * turned into an empty list.
 */
package com.dorronor.waimai.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorronor.common.model.ShopHongBao;
import com.dorronor.common.utils.NumberFormatUtils;
import com.dorronor.common.utils.Utils;
import com.dorronor.waimai.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 红包弹窗里的红包列表：金额、名称、使用门槛和有效期
 */
public class HongBaoAdapter extends RecyclerView.Adapter<HongBaoAdapter.ViewHolder> {
    private final Context mContext;
    private final List<ShopHongBao.ItemsEntity> mItems;

    public HongBaoAdapter(Context context, List<ShopHongBao.ItemsEntity> items) {
        this.mContext = context;
        // A null list gives zero rows.
        this.mItems = items == null ? new ArrayList<>() : items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_shop_hongbao, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ShopHongBao.ItemsEntity item = mItems.get(position);
        SpannableString amount = new SpannableString(NumberFormatUtils.getInstance().format(Utils.parseDouble(item.amount)));
        // 人民币符号小一号
        amount.setSpan(new AbsoluteSizeSpan(14, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.tvAmount.setText(amount);
        holder.tvTitle.setText(item.title);
        // A min_amount of zero or less means no threshold, so the no-limit text replaces the
        // formatted minimum.
        if (Utils.parseDouble(item.min_amount) > 0) {
            holder.tvLimit.setText(String.format(mContext.getString(R.string.满X元可用),
                    NumberFormatUtils.getNumberFormat().format(Utils.parseDouble(item.min_amount))));
        } else {
            holder.tvLimit.setText(R.string.hongbao_no_limit);
        }
        // The date row is hidden for an empty or non-positive dateline; both branches set
        // visibility because a recycled holder may carry the other state.
        if (TextUtils.isEmpty(item.dateline) || Utils.parseLong(item.dateline) <= 0) {
            holder.tvDate.setVisibility(View.GONE);
        } else {
            holder.tvDate.setVisibility(View.VISIBLE);
            // The dateline number is handed to Utils.convertDate as-is and shown as yyyy-MM-dd
            // inside the valid-until text.
            holder.tvDate.setText(mContext.getString(R.string.hongbao_valid_until_format,
                    Utils.convertDate(Utils.parseLong(item.dateline), "yyyy-MM-dd")));
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvAmount;
        final TextView tvTitle;
        final TextView tvLimit;
        final TextView tvDate;

        ViewHolder(View itemView) {
            super(itemView);
            tvAmount = itemView.findViewById(R.id.tv_amount);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvLimit = itemView.findViewById(R.id.tv_limit);
            tvDate = itemView.findViewById(R.id.tv_date);
        }
    }
}
