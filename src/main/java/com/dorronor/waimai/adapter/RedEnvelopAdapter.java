/*
 * Shows a list of HongbaoBean red envelopes as adapter rows in one of two modes fixed at
 * construction. In select mode, position 0 is an extra "no red envelope" header row, so adapter
 * positions run one ahead of the data list. In that mode usable items show a selection mark and
 * unusable items show their reason under an overlay. The id passed to the setter decides which row
 * is marked, and clicks are reported through the base class listener.
 */
package com.dorronor.waimai.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;

import com.dorronor.common.adapter.BaseRvAdapter;
import com.dorronor.common.adapter.BaseViewHolder;
import com.dorronor.common.utils.NumberFormatUtils;
import com.dorronor.common.utils.Utils;
import com.dorronor.waimai.R;
import com.dorronor.waimai.model.HongbaoBean;

public class RedEnvelopAdapter extends BaseRvAdapter<HongbaoBean> {

    private static final int VIEW_TYPE_NORMAL = 0x12;

    private static final int VIEW_TYPE_SELECT_HEADER = 0x13;

    /**
     * Matched by string equality against each item's hongbao_id; the header treats a value that
     * parses to 0 or less as "none chosen".
     */
    private String selelcetdRedEnvelopId;

    private boolean isSelectMode;

    public RedEnvelopAdapter(Context context, boolean isSelectMode) {
        super(context);
        this.isSelectMode = isSelectMode;
    }

    public void setSlelcetdRedEnvelopId(String selelcetdRedEnvelopId) {
        this.selelcetdRedEnvelopId = selelcetdRedEnvelopId;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first row in select mode is the header; every other position is a normal item.
        if (position == 0) {
            if (isSelectMode) {
                return VIEW_TYPE_SELECT_HEADER;
            }
            return VIEW_TYPE_NORMAL;
        }
        return VIEW_TYPE_NORMAL;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == VIEW_TYPE_SELECT_HEADER) {
            holder.setText(R.string.不使用红包, R.id.tv_text);
            // The header is marked when the parsed id is not positive, for example "0".
            holder.getView(R.id.iv_select).setSelected(Utils.parseInt(selelcetdRedEnvelopId) > 0 ? false : true);
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    // A position of -1 and a null item tell the listener that no red envelope was
                    // chosen.
                    listener.onItemClick(-1, null);
                }
            });
        } else {
            HongbaoBean hongbaoBean = getRealItemData(position);
            // is_canuse 1可用
            boolean canUse = "1".equals(hongbaoBean.is_canuse);
            holder.getView(R.id.iv_select).setSelected(!TextUtils.isEmpty(selelcetdRedEnvelopId) && selelcetdRedEnvelopId.equals(hongbaoBean.hongbao_id));
            holder.setVisibility(isSelectMode ? View.GONE : View.VISIBLE, R.id.tv_use_tag);
            holder.setVisibility(isSelectMode ? View.GONE : View.VISIBLE, R.id.iv_tag);

            // Usable and unusable items are exclusive here: one shows the select mark, the other
            // shows the reason block.
            holder.setVisibility((isSelectMode && canUse) ? View.VISIBLE : View.GONE, R.id.iv_select);
            holder.setVisibility((isSelectMode && !canUse) ? View.VISIBLE : View.GONE, R.id.ll_reason);

            holder.setText(hongbaoBean.title, R.id.tv_title);
            holder.setText(context.getString(R.string.有效期至mf, hongbaoBean.ltime), R.id.tv_time);
            holder.setText(hongbaoBean.limit_time_label, R.id.tv_time_limit);
            String minAmount = NumberFormatUtils.getNumberFormat().format(Utils.parseDouble(hongbaoBean.min_amount));
            holder.setText(context.getString(R.string.满使用f, minAmount), R.id.tv_price_limit);
            SpannableString priceSp = new SpannableString(NumberFormatUtils.getInstance().format(Utils.parseDouble(hongbaoBean.amount)));
            // The true flag makes the size 24 dip rather than pixels.
            AbsoluteSizeSpan priceSpan = new AbsoluteSizeSpan(24, true);
            priceSp.setSpan(priceSpan, 0, priceSp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.setText(priceSp, R.id.tv_price);
            holder.setText(hongbaoBean.reason, R.id.tv_reason);
            // The overlay covers only unusable items, and only in select mode.
            holder.setVisibility((!isSelectMode || canUse) ? View.GONE : View.VISIBLE, R.id.v_foreground);
            holder.itemView.setOnClickListener(v -> {
                if (listener != null && canUse && isSelectMode) {
                    // This is the adapter position, which in select mode is one higher than the
                    // data index.
                    listener.onItemClick(position, hongbaoBean);
                }
            });
        }
    }

    private HongbaoBean getRealItemData(int position) {
        // Shifts past the header, e.g. adapter position 3 reads data index 2.
        return isSelectMode ? data.get(position - 1) : data.get(position);
    }

    @Override
    public int getItemCount() {
        // Adds one row for the header.
        return isSelectMode ? super.getItemCount() + 1 : super.getItemCount();
    }

    @Override
    public int getLayoutResourceId(int viewType) {
        // Any type other than normal gets the header layout.
        return viewType == VIEW_TYPE_NORMAL ? R.layout.list_item_envelop_layout : R.layout.list_item_select_header_layout;
    }
}
