/*
 * Lists the commodities picked for the cart, each with name, total price, count, an optional
 * struck-through original price and plus/minus buttons. Counts are read from SaveCommodityUtils by
 * shop and product id, not from the Commodity itself. Each button change posts three refresh
 * MessageEvents on the default EventBus so other screens reload. setData only stores the list, so
 * the caller must trigger the redraw.
 */
package com.dorronor.waimai.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorronor.common.utils.LogUtil;
import com.dorronor.common.utils.NumberFormatUtils;
import com.dorronor.common.utils.SaveCommodityUtils;
import com.dorronor.common.utils.ToastUtil;
import com.dorronor.waimai.R;
import com.dorronor.waimai.activity.InStoreSearchActivity;
import com.dorronor.waimai.activity.ShopActivity;
import com.dorronor.waimai.activity.ShopDetailActivity;
import com.dorronor.waimai.litepal.Commodity;
import com.dorronor.waimai.model.MessageEvent;

import java.text.NumberFormat;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SelectDetailAdapter extends RecyclerView.Adapter<SelectDetailAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    private List<Commodity> dataList;
    /**
     * One formatter is shared for both the current and the original totals.
     */
    private NumberFormat nf;


    public SelectDetailAdapter(Context context) {
        nf = NumberFormatUtils.getInstance();
        mInflater = LayoutInflater.from(context);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.adapter_selected_goods_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindData(dataList.get(position));
    }

    @Override
    public int getItemCount() {
        // Before setData is called the list is null, and the adapter reports no rows.
        if (dataList == null) {
            return 0;
        }
        return dataList.size();
    }

    public void setData(List<Commodity> dataList) {
        this.dataList = dataList;
    }

    /**
     * A non-static inner class, so it can use the adapter's formatter.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tvName, tvCost, tvCount, tvOriginalPrice;
        private TextView tvMinus, tvAdd;
        /**
         * Set in bindData. onClick acts on whatever commodity was bound last.
         */
        private Commodity item;

        public ViewHolder(View view) {
            super(view);
            tvName = (TextView) view.findViewById(com.wohou.waimai.R.id.tvName);
            tvCost = (TextView) view.findViewById(R.id.tvCost);
            tvCount = (TextView) view.findViewById(R.id.count);
            tvMinus = (TextView) view.findViewById(com.wohou.waimai.R.id.tvMinus);
            tvAdd = (TextView) view.findViewById(com.wohou.waimai.R.id.tvAdd);
            tvOriginalPrice = view.findViewById(R.id.tv_original_price);
            //设置中间横线
            tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            tvMinus.setOnClickListener(this);
            tvAdd.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == com.wohou.waimai.R.id.tvMinus) {
                SaveCommodityUtils.removeExistedCommodity(item);
            } else if (id == com.wohou.waimai.R.id.tvAdd) {
                LogUtil.i("item.getShop_id()--" + item.getShop_id() + "--item.getProduct_id()--" + item.getProduct_id());
                // Adding is allowed only when stock covers the current count plus one. For
                // example, sale_sku 3 with 3 already counted gives 3 < 4, so a toast is shown and
                // no events are posted.
                if (item.getSale_sku() < SaveCommodityUtils.getGoodsNum(item.getShop_id(), item.getProduct_id()) + 1) {
                    ToastUtil.show("库存不足");
                    return;
                }
                SaveCommodityUtils.addExistedCommodity(item);
            }
            // Reached after any minus and after a successful add. This adapter is not notified
            // here; it relies on those listeners to refresh.
            EventBus.getDefault().post(new MessageEvent(ShopActivity.REFRESH_COMMODITY));
            EventBus.getDefault().post(new MessageEvent(InStoreSearchActivity.REFRESH_GOODS));
            EventBus.getDefault().post(new MessageEvent(ShopDetailActivity.REFRESH_COMMODITY));
        }

        public void bindData(Commodity item) {
            this.item = item;
            tvName.setText(item.getShopcart_name());
            tvCost.setText(nf.format(item.getTotalPrice()));
            tvCount.setText(String.valueOf(SaveCommodityUtils.getGoodsNum(item.getShop_id(), item.getProduct_id())));
            //如果可以折扣
            if ("1".equals(item.getIs_discount())) {
                //如果商品原价与优惠价相等
                if (item.getOldTotalPrice() == item.getTotalPrice()) {
                    tvOriginalPrice.setVisibility(View.GONE);
                    //否则显示商品原价
                } else {
                    tvOriginalPrice.setVisibility(View.VISIBLE);
                    tvOriginalPrice.setText(nf.format(item.getOldTotalPrice()));
                }
            } else {
                // Must be hidden explicitly, because a recycled view may still show it from an
                // earlier bind.
                tvOriginalPrice.setVisibility(View.GONE);
            }
        }
    }
}
