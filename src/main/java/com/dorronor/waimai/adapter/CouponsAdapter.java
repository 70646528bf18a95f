/*
 * Binds a coupon list on top of BaseRvAdapter in one of two modes fixed at construction. In select
 * mode a synthetic header row sits at position 0, so getItemCount adds one and getRealItemData
 * shifts each later position back by one before reading data. selectedCouponsId is the shared
 * state: onBindViewHolder reads it to tick the header or a coupon, and a tap on a usable coupon
 * overwrites it and redraws every row before reporting to listener.
 */
package com.dorronor.waimai.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.CheckBox;

import com.dorronor.common.adapter.BaseRvAdapter;
import com.dorronor.common.adapter.BaseViewHolder;
import com.dorronor.common.utils.NumberFormatUtils;
import com.dorronor.common.utils.Utils;
import com.dorronor.waimai.R;
import com.dorronor.waimai.model.CouponsBean;

/**
 * 优惠券列表。选择模式下第一行是“不使用优惠券”，已选中的优惠券打勾，不可用的优惠券显示原因且不能点击。
 */
public class CouponsAdapter extends BaseRvAdapter<CouponsBean> {

    private static final int VIEW_TYPE_NORMAL = 0x12;

    private static final int VIEW_TYPE_SELECT_HEADER = 0x13;

    /**
     * Id of the ticked coupon, matched against coupon_id with equals; the header row counts as
     * ticked when this parses to zero or less.
     */
    private String selectedCouponsId;

    private final boolean isSelectMode;

    public CouponsAdapter(Context context, boolean isSelectMode) {
        super(context);
        this.isSelectMode = isSelectMode;
    }

    /**
     * Only stores the id without redrawing, so rows already bound keep their old tick until the
     * adapter is notified.
     */
    public void setSlelcetdCouponsId(String selectedCouponsId) {
        this.selectedCouponsId = selectedCouponsId;
    }

    @Override
    public int getItemViewType(int position) {
        // The header exists only in select mode, so in browse mode position 0 is an ordinary
        // coupon.
        if (position == 0 && isSelectMode) {
            return VIEW_TYPE_SELECT_HEADER;
        }
        return VIEW_TYPE_NORMAL;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (getItemViewType(position) == VIEW_TYPE_SELECT_HEADER) {
            holder.setText(R.string.mall_不使用优惠券, R.id.tv_text);
            // 没有选中任何优惠券时“不使用优惠券”为选中状态
            holder.getView(R.id.iv_select).setSelected(Utils.parseInt(selectedCouponsId) <= 0);
            // The header reports position -1 with no coupon so the listener can tell "no coupon"
            // apart from a real row.
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(-1, null);
                }
            });
            return;
        }
        CouponsBean coupons = getRealItemData(position);
        // is_canuse 1可用
        boolean canUse = "1".equals(coupons.is_canuse);
        boolean selected = !TextUtils.isEmpty(selectedCouponsId) && selectedCouponsId.equals(coupons.coupon_id);

        SpannableString priceSp = new SpannableString(NumberFormatUtils.getInstance().format(Utils.parseDouble(coupons.coupon_amount)));
        priceSp.setSpan(new AbsoluteSizeSpan(24, true), 0, priceSp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.setText(priceSp, R.id.tv_price);
        String orderAmount = NumberFormatUtils.getNumberFormat().format(Utils.parseDouble(coupons.order_amount));
        holder.setText(context.getString(R.string.coupons_order_amount_format, orderAmount), R.id.tv_price_limit);
        holder.setText(coupons.title, R.id.tv_title);
        holder.setText(getValidTime(coupons), R.id.tv_time);
        holder.setText(coupons.reason, R.id.tv_reason);

        CheckBox cbSelect = holder.getView(R.id.cb_select);
        cbSelect.setChecked(selected);
        cbSelect.setVisibility(isSelectMode && canUse ? View.VISIBLE : View.GONE);
        // The reason strip needs all three conditions (select mode, unusable coupon, non-empty
        // reason); the foreground overlay needs only the first two.
        holder.setVisibility(isSelectMode && !canUse && !TextUtils.isEmpty(coupons.reason) ? View.VISIBLE : View.GONE, R.id.ll_reason);
        holder.setVisibility(isSelectMode && !canUse ? View.VISIBLE : View.GONE, R.id.v_foreground);
        // Taps are ignored outside select mode or on unusable coupons. The reported position is
        // the adapter position captured at bind time, so in select mode it is one above the data
        // index; notifyDataSetChanged is needed because the old tick may sit on any other row.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null && canUse && isSelectMode) {
                selectedCouponsId = coupons.coupon_id;
                notifyDataSetChanged();
                listener.onItemClick(position, coupons);
            }
        });
    }

    /**
     * 有效期：stime、ltime 是秒级时间戳
     */
    private String getValidTime(CouponsBean coupons) {
        // Example: ltime 0 gives null; a positive ltime with stime 0 gives the single-end text;
        // both positive give "start - end" in yyyy.MM.dd.
        long ltime = Utils.parseLong(coupons.ltime);
        if (ltime <= 0) {
            return null;
        }
        String end = Utils.convertDate(ltime, "yyyy.MM.dd");
        long stime = Utils.parseLong(coupons.stime);
        if (stime <= 0) {
            return context.getString(R.string.有效期至mf, end);
        }
        return Utils.convertDate(stime, "yyyy.MM.dd") + " - " + end;
    }

    private CouponsBean getRealItemData(int position) {
        // Example: in select mode position 1 reads data[0]; position 0 is the header and must not
        // reach here.
        return isSelectMode ? data.get(position - 1) : data.get(position);
    }

    @Override
    public int getItemCount() {
        return isSelectMode ? super.getItemCount() + 1 : super.getItemCount();
    }

    @Override
    public int getLayoutResourceId(int viewType) {
        return viewType == VIEW_TYPE_NORMAL ? R.layout.item_waimai_coupons : R.layout.list_item_select_header_layout;
    }
}
