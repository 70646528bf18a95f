/*
 * Shows dine-in orders in a RecyclerView and reports taps through a single OnClickListener, with
 * an action string and the order's index in dataList. Each bound holder keeps its order so a tap
 * can find that index again. Tapping the shop name or logo sends a different action from tapping
 * the rest of the row. setDataList swaps the rows without any notify call, while clear empties the
 * list and notifies.
 */
package com.dorronor.waimai.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorronor.common.model.ShopOrderModel;
import com.dorronor.common.utils.NumberFormatUtils;
import com.dorronor.common.utils.Utils;
import com.dorronor.waimai.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 堂食订单列表：店铺、下单时间、状态、商品摘要和金额。
 * 点击订单回调 OnClick("all", 位置)，点击店铺回调 OnClick("goShop", 位置)。
 */
public class TangShiOrderAdapter extends RecyclerView.Adapter<TangShiOrderAdapter.OrderViewHolder> {

    /**
     * The msg argument carries the action, either "all" or "goShop".
     */
    public interface OnClickListener {
        void OnClick(String msg, int position);
    }

    private final Context context;
    private final List<ShopOrderModel> dataList = new ArrayList<>();
    private OnClickListener onClickListener;

    public TangShiOrderAdapter(Context context) {
        this.context = context;
    }

    public void setDataList(List<ShopOrderModel> list) {
        // A null list becomes an empty one, so getItemCount returns 0.
        List<ShopOrderModel> copy = list == null ? new ArrayList<>() : new ArrayList<>(list);
        dataList.clear();
        dataList.addAll(copy);
    }

    public void clear() {
        dataList.clear();
        notifyDataSetChanged();
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public OrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new OrderViewHolder(LayoutInflater.from(context).inflate(R.layout.item_tangshi_order, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull OrderViewHolder holder, int position) {
        ShopOrderModel order = dataList.get(position);
        Utils.LoadRoundPicture(context, order.shop_logo, holder.ivShopLogo);
        holder.tvShopName.setText(order.shop_title);
        // A positive dateline is formatted as a date; otherwise the raw time string is shown.
        holder.tvOrderTime.setText(Utils.parseLong(order.dateline) > 0 ? Utils.convertDate(Utils.parseLong(order.dateline), null) : order.time);
        // The status falls back to msg when order_status_label is empty.
        holder.tvOrderStatus.setText(TextUtils.isEmpty(order.order_status_label) ? order.msg : order.order_status_label);
        holder.tvProducts.setText(order.product_title);
        // An empty product summary hides its line instead of leaving a blank row.
        holder.tvProducts.setVisibility(TextUtils.isEmpty(order.product_title) ? View.GONE : View.VISIBLE);
        holder.tvOrderPrice.setText(NumberFormatUtils.getInstance().format(Utils.parseDouble(order.amount)));

        // The holder keeps the order so that taps find the current position through callAction.
        holder.order = order;
        holder.itemView.setOnClickListener(v -> callAction("all", holder));
        View.OnClickListener goShop = v -> callAction("goShop", holder);
        holder.tvShopName.setOnClickListener(goShop);
        holder.ivShopLogo.setOnClickListener(goShop);
    }

    private void callAction(String action, OrderViewHolder holder) {
        // 列表外面可能还包着 LRecyclerViewAdapter（多一个刷新头），按绑定的订单找位置
        int position = dataList.indexOf(holder.order);
        // indexOf returns -1, which equals NO_POSITION, when the order is no longer in dataList,
        // so such taps are dropped.
        if (onClickListener != null && position != RecyclerView.NO_POSITION) {
            onClickListener.OnClick(action, position);
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Looks up the row's views once per inflated layout; order is reassigned on every bind.
     */
    static class OrderViewHolder extends RecyclerView.ViewHolder {
        ShopOrderModel order;
        final ImageView ivShopLogo;
        final TextView tvShopName;
        final TextView tvOrderTime;
        final TextView tvOrderStatus;
        final TextView tvProducts;
        final TextView tvOrderPrice;

        OrderViewHolder(View itemView) {
            super(itemView);
            ivShopLogo = itemView.findViewById(R.id.iv_shop_logo);
            tvShopName = itemView.findViewById(R.id.tv_shop_name);
            tvOrderTime = itemView.findViewById(R.id.tv_order_time);
            tvOrderStatus = itemView.findViewById(R.id.tv_order_status);
            tvProducts = itemView.findViewById(R.id.tv_products);
            tvOrderPrice = itemView.findViewById(R.id.tv_order_price);
        }
    }
}
