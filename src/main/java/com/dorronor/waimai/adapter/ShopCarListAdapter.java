/*
 * Shows the shopping cart's commodities as rows, then one footer row with the total packaging
 * price, and lets the user raise or lower each row's quantity. The add and minus buttons write the
 * change through SaveCommodityUtils for the current ordering person, then post refresh events on
 * EventBus. The adapter never edits its own list after a tap. Neither setData, addData nor
 * setTotalPackagePrice notifies RecyclerView, so callers must call a notify method after using
 * them.
 */
package com.dorronor.waimai.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorronor.common.adapter.BaseViewHolder;
import com.dorronor.common.utils.NumberFormatUtils;
import com.dorronor.common.utils.SaveCommodityUtils;
import com.dorronor.waimai.R;
import com.dorronor.waimai.activity.InStoreSearchActivity;
import com.dorronor.waimai.activity.ShopActivity;
import com.dorronor.waimai.activity.ShopDetailActivity;
import com.dorronor.waimai.litepal.Commodity;
import com.dorronor.waimai.model.MessageEvent;
import com.dorronor.waimai.model.OrderingPersonBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ShopCarListAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private static final int VIEW_TYPE_NORMAL = 18;
    private static final int VIEW_TYPE_FOOTER = 19;
    private final LayoutInflater layoutInflater;
    private ArrayList<Commodity> data;
    /**
     * Shown only in the footer, so the footer must be rebound before a new value appears.
     */
    private double totalPackagePrice;
    /**
     * Supplies the ordering person id passed to every add or minus write.
     */
    private OrderingPersonBean orderingPersonBean;

    public ShopCarListAdapter(Context context,OrderingPersonBean orderingPersonBean) {
        layoutInflater = LayoutInflater.from(context);
        data = new ArrayList<>();
        this.orderingPersonBean=orderingPersonBean;
    }

    public void setTotalPackagePrice(double totalPackagePrice) {
        this.totalPackagePrice = totalPackagePrice;
    }

    /**
     * Appends without notifying; null or empty input is ignored.
     */
    public void addData(List<Commodity> data) {
        if (null != data && data.size() > 0) {
            this.data.addAll(data);
        }
    }

    /**
     * Clears first, so passing null or an empty list empties the cart and also drops the footer,
     * since getItemCount becomes 0.
     */
    public void setData(List<Commodity> data) {
        this.data.clear();
        if (null != data && data.size() > 0) {
            this.data.addAll(data);
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Positions below data.size() are commodities and the position equal to it is the footer;
        // with three commodities, positions 0-2 are normal and 3 is the footer.
        return position < data.size() ? VIEW_TYPE_NORMAL : VIEW_TYPE_FOOTER;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        if (viewType == VIEW_TYPE_NORMAL) {
            view = layoutInflater.inflate(R.layout.list_item_shop_car_layout, parent, false);
        } else {
            view = layoutInflater.inflate(R.layout.list_item_shop_car_footer_layout, parent, false);
        }
        return new BaseViewHolder(view);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case VIEW_TYPE_NORMAL:
                Commodity commodity = data.get(position);
                holder.setText(commodity.getSpec_name(), R.id.tv_name);  //购物车中商品名称
                holder.setText(NumberFormatUtils.getInstance().format(commodity.getTotalPrice()), R.id.tv_product_price);  //该商品总价
                holder.setText("" + commodity.getCount(), R.id.tv_count);  //商品数量
                holder.setText(""+commodity.getAttr_name(), R.id.tv_speciafication);  //规格名称

                holder.setOnClickListener(R.id.tv_add, view -> {   //增加商品数量
                    // Blocks the add if one more unit would exceed stock, using the count stored
                    // by SaveCommodityUtils rather than the row's count. Example: with sale_sku 5
                    // and 5 stored, 5 < 6 so the toast shows; with 4 stored, 5 < 5 is false and
                    // the add goes ahead.
                    if (commodity.getSale_sku() < (SaveCommodityUtils.getGoodsNum(commodity.getShop_id(), commodity.getProduct_id()) + 1)) {
                        Toast.makeText(holder.itemView.getContext(), R.string.库存不足, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    SaveCommodityUtils.addExistedCommodity(commodity,orderingPersonBean.getOrderingPersonId());
                    doNotification();
                });

                // Only the string "1" marks a discount; the original total is then struck through
                // across its whole length beside the discounted total.
                if ("1".equals(commodity.getIs_discount())) {
                    holder.setVisibility(View.VISIBLE, R.id.tv_old_price);
                    String originTotalPrice = NumberFormatUtils.getInstance().format(commodity.getOriginTotalPrice());
                    SpannableString spannableString = new SpannableString(originTotalPrice);
                    StrikethroughSpan span = new StrikethroughSpan();
                    spannableString.setSpan(span, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.setText(spannableString, R.id.tv_old_price);
                } else {
                    // Hidden explicitly because a recycled holder may still show the old price
                    // from a discounted row.
                    holder.setVisibility(View.GONE, R.id.tv_old_price);
                }
                // No lower-bound check happens here; the outcome at a count of one is decided
                // inside SaveCommodityUtils.
                holder.setOnClickListener(R.id.tv_minus, view -> {   //减少商品数量
                    SaveCommodityUtils.minusExistedCommodity(commodity,orderingPersonBean.getOrderingPersonId());
                    doNotification();
                });
                break;
            default:
                // Footer branch, reached for the one position past the last commodity.
                holder.setText(NumberFormatUtils.getInstance().format(totalPackagePrice), R.id.tv_total_package_price);
                break;
        }

    }

    /**
     * Posts refresh events for the shop, in-store search and shop detail screens after every
     * quantity change made in this list.
     */
    private void doNotification() {
        EventBus.getDefault().post(new MessageEvent(ShopActivity.REFRESH_COMMODITY));
        EventBus.getDefault().post(new MessageEvent(InStoreSearchActivity.REFRESH_GOODS));
        EventBus.getDefault().post(new MessageEvent(ShopDetailActivity.REFRESH_COMMODITY));
    }

    @Override
    public int getItemCount() {
        // Returns 0 for an empty cart so no lone footer appears; otherwise adds one row for the
        // footer.
        return (data == null || data.size() == 0) ? 0 : data.size() + 1;
    }
}
