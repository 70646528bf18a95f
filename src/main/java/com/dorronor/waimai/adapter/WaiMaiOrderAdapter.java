/*
 * Shows takeout orders in a RecyclerView, each with shop, time, status, a product summary and a
 * row of action buttons chosen from the order's show_btn map. Every tap goes through callAction,
 * which looks the holder's bound order up in dataList and passes the action name and index to the
 * OnClickListener. Deletion instead opens a confirm dialog and passes the order id to
 * OnOrderOptListener. In search mode, matches of the search text in the shop name and product
 * summary are colored, and the pay and refund buttons count down their remaining time.
 */
package com.dorronor.waimai.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.iwgang.countdownview.CountdownView;

import com.dorronor.common.dialog.TipDialog;
import com.dorronor.common.model.OrderdetailModel;
import com.dorronor.common.model.ProductModle;
import com.dorronor.common.model.ShopOrderModel;
import com.dorronor.common.utils.NumberFormatUtils;
import com.dorronor.common.utils.Utils;
import com.dorronor.waimai.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 外卖订单列表：店铺、下单时间、状态、商品摘要和金额，底部按钮由订单的 show_btn 决定。
 * 按钮点击回调 OnClickListener.OnClick(动作, 位置)，动作为 topay / CancleOrder2（支付超时）/ kefu / lookevaluate /
 * confirm / toevaluate / refundorder / reminder / again / CancleOrder / refund_detail / all / goShop。
 * 搜索订单时关键词标红。
 */
public class WaiMaiOrderAdapter extends RecyclerView.Adapter<WaiMaiOrderAdapter.OrderViewHolder> {

    public interface OnClickListener {
        /**
         * layout holds the action name, for example "topay" or "refund_detail".
         */
        void OnClick(String layout, int position);
    }

    public interface OnOrderOptListener {
        void onOrderDel(String orderId);
    }

    private final Context context;
    private final LayoutInflater inflater;
    private final List<ShopOrderModel> dataList = new ArrayList<>();
    /**
     * Both search fields are read only at bind time, so rows already on screen keep their old
     * highlighting until they are bound again.
     */
    private boolean isSearchOrder;
    private String searchText;
    private OnClickListener onClickListener;
    private OnOrderOptListener onOrderOptListener;

    public WaiMaiOrderAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setDataList(List<ShopOrderModel> list) {
        // 调用方常传入自己持有的同一个列表，先复制再替换
        List<ShopOrderModel> copy = list == null ? new ArrayList<>() : new ArrayList<>(list);
        dataList.clear();
        dataList.addAll(copy);
    }

    public void clear() {
        dataList.clear();
        notifyDataSetChanged();
    }

    /**
     * 搜索订单模式：店铺名和商品中的 [searchText] 标红
     */
    public void setIsSearchOrder(boolean isSearchOrder, String searchText) {
        this.isSearchOrder = isSearchOrder;
        this.searchText = searchText;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setOnOrderOptListener(OnOrderOptListener onOrderOptListener) {
        this.onOrderOptListener = onOrderOptListener;
    }

    @NonNull
    @Override
    public OrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new OrderViewHolder(inflater.inflate(R.layout.item_waimai_order, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull OrderViewHolder holder, int position) {
        ShopOrderModel order = dataList.get(position);
        Utils.LoadRoundPicture(context, order.shop_logo, holder.ivShopLogo);
        holder.tvShopName.setText(highlight(order.shop_title));
        // A positive dateline is formatted as a date; otherwise the raw time string is shown.
        holder.tvOrderTime.setText(Utils.parseLong(order.dateline) > 0 ? Utils.convertDate(Utils.parseLong(order.dateline), null) : order.time);
        holder.tvOrderStatus.setText(order.msg);
        holder.tvProducts.setText(highlight(getProductSummary(order)));
        holder.tvOrderPrice.setText(NumberFormatUtils.getInstance().format(Utils.parseDouble(order.amount)));

        holder.order = order;
        holder.itemView.setOnClickListener(v -> callAction("all", holder));
        View.OnClickListener goShop = v -> callAction("goShop", holder);
        holder.tvShopName.setOnClickListener(goShop);
        holder.ivShopLogo.setOnClickListener(goShop);
        // The delete is confirmed first, and the captured order itself, not a position, supplies
        // the id passed on.
        holder.tvDelete.setOnClickListener(v -> confirmDelete(order));

        initButtons(holder, order);
    }

    private void callAction(String action, OrderViewHolder holder) {
        // 列表外面可能还包着 LRecyclerViewAdapter（多一个刷新头），按绑定的订单找位置
        int position = dataList.indexOf(holder.order);
        // indexOf returns -1, which equals NO_POSITION, once the order has left dataList, so the
        // callback is skipped.
        if (onClickListener != null && position != RecyclerView.NO_POSITION) {
            onClickListener.OnClick(action, position);
        }
    }

    private void confirmDelete(ShopOrderModel order) {
        TipDialog tipDialog = new TipDialog(context, new TipDialog.setTipDialogCilck() {
            @Override
            public void setNegativeListener() {
            }

            @Override
            public void setPositiveListener() {
                // Only the positive choice notifies the listener; the negative callback does
                // nothing here.
                if (onOrderOptListener != null) {
                    onOrderOptListener.onOrderDel(order.order_id);
                }
            }
        });
        tipDialog.setMessage(context.getString(R.string.order_delete_confirm));
        tipDialog.show();
    }

    /**
     * 商品摘要：优先用接口给的 product_title，否则用商品名 x 数量拼出
     */
    private String getProductSummary(ShopOrderModel order) {
        if (!TextUtils.isEmpty(order.product_title)) {
            return order.product_title;
        }
        StringBuilder builder = new StringBuilder();
        if (order.products != null) {
            for (OrderdetailModel.ProductBean basket : order.products) {
                // Null baskets and baskets without a product list are skipped.
                if (basket == null || basket.getProduct() == null) {
                    continue;
                }
                for (ProductModle product : basket.getProduct()) {
                    if (builder.length() > 0) {
                        // Items are separated by a full-width comma, so products Rice x2 and Tea
                        // x1 give "Rice x2，Tea x1".
                        builder.append("，");
                    }
                    builder.append(product.getProduct_name()).append(" x").append(product.getProduct_number());
                }
            }
        }
        // With no products at all the summary is empty.
        return builder.toString();
    }

    private CharSequence highlight(String text) {
        // Outside search mode, or with an empty search text, the text comes back unchanged, so
        // null stays null.
        if (text == null || !isSearchOrder || TextUtils.isEmpty(searchText)) {
            return text;
        }
        SpannableString spannable = new SpannableString(text);
        // Matching uses indexOf, so it is exact and case-sensitive.
        int index = text.indexOf(searchText);
        while (index >= 0) {
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#FF4D5B")), index,
                    index + searchText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The search resumes after each match, so matches never overlap: "aaa" searched for
            // "aa" colors only the first two characters.
            index = text.indexOf(searchText, index + searchText.length());
        }
        return spannable;
    }

    private static boolean isShown(HashMap<String, String> showBtn, String key) {
        // A button shows only when its key maps to exactly "1"; a missing key or any other value
        // hides it.
        return showBtn.containsKey(key) && "1".equals(showBtn.get(key));
    }

    private void initButtons(OrderViewHolder holder, ShopOrderModel order) {
        LinearLayout layout = holder.llButtons;
        // Old buttons are removed first because a reused holder may still hold another order's
        // buttons.
        layout.removeAllViews();
        HashMap<String, String> showBtn = order.show_btn;
        // With no show_btn data the whole button row is hidden.
        if (showBtn == null || showBtn.isEmpty()) {
            layout.setVisibility(View.GONE);
            return;
        }
        // Buttons appear in the fixed order of these checks, whatever order the map holds; the
        // endtime key controls the pay button.
        if (isShown(showBtn, "endtime")) {
            addPayButton(layout, holder, order);
        }
        if (isShown(showBtn, "admin")) {
            addButton(layout, holder, R.string.申请客服介入, "kefu");
        }
        if (isShown(showBtn, "see")) {
            addButton(layout, holder, R.string.查看评价, "lookevaluate");
        }
        if (isShown(showBtn, "confirm")) {
            // A pei_type of "3" gives the confirm button the self-pickup label instead of the
            // delivery one.
            addButton(layout, holder, "3".equals(order.pei_type) ? R.string.确认自提 : R.string.确认送达, "confirm");
        }
        if (isShown(showBtn, "comment")) {
            addButton(layout, holder, R.string.去评论, "toevaluate");
        }
        if (isShown(showBtn, "payback")) {
            // 可退款截止时间（秒）= 商家接单时间 + 可退款分钟数
            long refundEnd = Utils.parseLong(order.refund_ltime) * 60 + Utils.parseLong(order.shop_jiedan_time);
            long now = System.currentTimeMillis() / 1000;
            // Worked example: refund_ltime 30 and shop_jiedan_time 1000000 give refundEnd 1001800;
            // at now 1001000 the button counts down 800 s, passed as 800000 ms. Once the window
            // has passed, no button is added.
            if (refundEnd > now) {
                addRefundButton(layout, holder, (refundEnd - now) * 1000);
            }
        }
        if (isShown(showBtn, "cui")) {
            addButton(layout, holder, R.string.催单, "reminder");
        }
        if (isShown(showBtn, "again")) {
            addButton(layout, holder, R.string.再来一单, "again");
        }
        if (isShown(showBtn, "canel")) {
            addButton(layout, holder, R.string.取消订单, "CancleOrder");
        }
        if (isShown(showBtn, "refund_detail")) {
            addButton(layout, holder, R.string.退款进度, "refund_detail");
        }
        // Unlike the other keys, detail shows its button whenever the key is present, whatever its
        // value.
        if (showBtn.containsKey("detail")) {
            addButton(layout, holder, R.string.查看详情, "all");
        }
        // A non-empty map can still yield no buttons, for example when every value is "0" and
        // there is no detail key, so visibility follows the child count.
        layout.setVisibility(layout.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    private void addButton(LinearLayout parent, OrderViewHolder holder, int text, String action) {
        TextView textView = (TextView) inflater.inflate(R.layout.item_btn_layout_withborder, parent, false);
        textView.setText(text);
        textView.setTag(action);
        textView.setOnClickListener(v -> callAction(action, holder));
        parent.addView(textView);
    }

    /**
     * 去支付：显示剩余支付时间，倒计时结束时通知取消订单
     */
    private void addPayButton(LinearLayout parent, OrderViewHolder holder, ShopOrderModel order) {
        // A missing or non-positive pay_ltime means no pay button.
        int minutes = Utils.parseInt(order.pay_ltime);
        if (minutes <= 0) {
            return;
        }
        // pay_ltime is in minutes and dateline in seconds, both turned into milliseconds: 15
        // minutes for an order placed 5 minutes ago leaves 900000 - 300000 = 600000 ms.
        long leftTime = minutes * 60 * 1000L - (System.currentTimeMillis() - Utils.parseLong(order.dateline) * 1000L);
        if (leftTime <= 0) {
            return;
        }
        View view = inflater.inflate(R.layout.item_btn_time_layout, parent, false);
        CountdownView countdownView = view.findViewById(R.id.countdown);
        countdownView.start(leftTime);
        countdownView.setOnCountdownEndListener(cv -> {
            // When time runs out, the pay button hides itself and the listener receives
            // CancleOrder2 for this order.
            view.setVisibility(View.GONE);
            callAction("CancleOrder2", holder);
        });
        view.setTag("topay");
        view.setOnClickListener(v -> {
            // Taps for which Utils.isFastDoubleClick returns true are ignored.
            if (!Utils.isFastDoubleClick()) {
                callAction("topay", holder);
            }
        });
        parent.addView(view);
    }

    /**
     * 申请退款：显示剩余可退款时间，到时隐藏
     */
    private void addRefundButton(LinearLayout parent, OrderViewHolder holder, long leftTime) {
        View view = inflater.inflate(R.layout.item_btn_layout_withtime, parent, false);
        view.setTag("refundorder");
        view.setOnClickListener(v -> callAction("refundorder", holder));
        TextView textView = view.findViewById(R.id.tv_btn);
        textView.setText(R.string.申请退款);
        CountdownView countdownView = view.findViewById(R.id.refund_countdown);
        countdownView.start(leftTime);
        // Unlike the pay button, expiry only hides the refund button and sends no callback.
        countdownView.setOnCountdownEndListener(cv -> view.setVisibility(View.GONE));
        parent.addView(view);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Looks up the row's views once per inflated layout; order is reassigned on every bind so taps
     * map to the current row.
     */
    static class OrderViewHolder extends RecyclerView.ViewHolder {
        ShopOrderModel order;
        final ImageView ivShopLogo;
        final TextView tvShopName;
        final TextView tvOrderTime;
        final TextView tvOrderStatus;
        final TextView tvProducts;
        final TextView tvOrderPrice;
        final TextView tvDelete;
        final LinearLayout llButtons;

        OrderViewHolder(View itemView) {
            super(itemView);
            ivShopLogo = itemView.findViewById(R.id.iv_shop_logo);
            tvShopName = itemView.findViewById(R.id.tv_shop_name);
            tvOrderTime = itemView.findViewById(R.id.tv_order_time);
            tvOrderStatus = itemView.findViewById(R.id.tv_order_status);
            tvProducts = itemView.findViewById(R.id.tv_products);
            tvOrderPrice = itemView.findViewById(R.id.tv_order_price);
            tvDelete = itemView.findViewById(R.id.tv_delete);
            llButtons = itemView.findViewById(R.id.ll_buttons);
        }
    }
}
