/*
 * Backs a ListView of an order's discount lines: each YouHuiModel row shows its title and its
 * amount as a negative figure, reusing the recycled row view when one is passed in.
 */
package com.dorronor.waimai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorronor.common.model.YouHuiModel;
import com.dorronor.common.utils.NumberFormatUtils;
import com.dorronor.common.utils.Utils;
import com.dorronor.waimai.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情里的优惠明细：优惠名称和减免金额
 */
public class OrderDetailsActivityYouHuiAdapter extends BaseAdapter {
    private final Context context;
    private final List<YouHuiModel> youhui;

    public OrderDetailsActivityYouHuiAdapter(Context context, List<YouHuiModel> youhui) {
        this.context = context;
        // A null list is replaced by an empty one, so getCount returns 0 and no other method has
        // to null-check the list.
        this.youhui = youhui == null ? new ArrayList<>() : youhui;
    }

    @Override
    public int getCount() {
        return youhui.size();
    }

    @Override
    public YouHuiModel getItem(int position) {
        return youhui.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_youhui, parent, false);
        }
        YouHuiModel model = youhui.get(position);
        TextView tvTitle = convertView.findViewById(R.id.tv_title);
        TextView tvAmount = convertView.findViewById(R.id.tv_amount);
        tvTitle.setText(model.title);
        // The amount string is parsed to a double and formatted, then a minus sign is put in
        // front, so an amount of "5" shows as "-" followed by the formatted 5.
        tvAmount.setText("-" + NumberFormatUtils.getInstance().format(Utils.parseDouble(model.amount)));
        return convertView;
    }
}
