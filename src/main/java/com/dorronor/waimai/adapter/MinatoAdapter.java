/*
 * Shows a list of Goods as rows with name, price and cart count, and lets the user add or remove
 * one unit per tap. Cart quantities come from SaveCommodityUtils, keyed by shop id and product id,
 * both when a row is bound and when stock is checked. After a successful change, it posts a
 * refresh MessageEvent on EventBus whose code depends on the host activity. Each bind also resizes
 * the given RecyclerView to fit all rows.
 */
package com.dorronor.waimai.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
import com.dorronor.waimai.model.Goods;
import com.dorronor.waimai.model.MessageEvent;
import com.liaoinstan.springview.utils.DensityUtil;

import java.text.NumberFormat;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class MinatoAdapter extends RecyclerView.Adapter<MinatoAdapter.ViewHolder> {


    private Activity activity;
    private ArrayList<Goods> dataList;
    private LayoutInflater mInflater;
    private NumberFormat nf;
    /**
     * Optional list whose height is reset on every bind; when it is null, resizing is skipped.
     */
    private RecyclerView mRv;

    public MinatoAdapter(Activity activity, ArrayList<Goods> dataBeanList,RecyclerView mRv) {
        this.activity = activity;
        this.dataList = dataBeanList;
        nf = NumberFormatUtils.getInstance();
        mInflater = LayoutInflater.from(activity);
        this.mRv=mRv;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view  = mInflater.inflate(R.layout.adapter_selected_goods_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindData(dataList.get(position));

        if (mRv != null){
            // The cast requires mRv to sit inside a LinearLayout; any other parent's params would
            // throw ClassCastException here.
            final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRv.getLayoutParams();
            final int size = getItemCount();
            // Height is the bound row's current height times the item count, plus 100dp. For
            // example, 3 rows of 120px at density 2 give 360 + 200 = 560px.
            layoutParams.height = holder.itemView.getHeight() * size + DensityUtil.dip2px(activity, 100);
            mRv.setLayoutParams(layoutParams);
        }
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tvName, tvCost,tvOriginalPrice, tvCount, tvMinus, tvAdd;
        /**
         * Goods last passed to bindData; onClick reads it, so clicks depend on the row having been
         * bound.
         */
        private Goods item;

        public ViewHolder(View view) {
            super(view);
            tvName = view.findViewById(com.wohou.waimai.R.id.tvName);
            tvCost = view.findViewById(R.id.tvCost);

            tvCount = view.findViewById(R.id.count);
            tvMinus = view.findViewById(com.wohou.waimai.R.id.tvMinus);
            tvAdd = view.findViewById(com.wohou.waimai.R.id.tvAdd);
            tvOriginalPrice = view.findViewById(R.id.tv_original_price);
            // Draws the original price struck through. setFlags replaces the paint's existing
            // flags rather than adding to them.
            tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            tvMinus.setOnClickListener(this);
            tvAdd.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case com.wohou.waimai.R.id.tvMinus:
                    // When SaveCommodityUtils refuses the removal, the method returns early and no
                    // refresh event is posted.
                    if (!SaveCommodityUtils.minusCommodity(item, item.name, "-1")) {
                        return;
                    }
                    break;
                case com.wohou.waimai.R.id.tvAdd:
                    // Blocks the add when one more unit would exceed stock. With sale_sku 3 and 3
                    // already in the cart, 3 < 4, so an insufficient-stock toast shows and nothing
                    // is added.
                    if (item.sale_sku < SaveCommodityUtils.getGoodsNum(item.shop_id, item.getProduct_id()) + 1) {
                        ToastUtil.show("库存不足");
                        LogUtil.i("tvAdd1");
                        return;
                    }
                    if (!SaveCommodityUtils.addCommodity(item, "", item.name, "-1")) {
                        return;
                    }
                    LogUtil.i("tvAdd--akfnk->"+SaveCommodityUtils.getGoodsNum(item.shop_id, item.getProduct_id()));
                    LogUtil.i("tvAdd--akfnkitem.getProduct_id()->"+item.getProduct_id());
                    break;
            }
            // Only these three host activities receive a refresh event. onClick never updates
            // tvCount itself, so under any other activity the stored cart changes but this method
            // triggers no redraw.
            if (activity instanceof ShopActivity) {
                EventBus.getDefault().post(new MessageEvent(ShopActivity.REFRESH_COMMODITY));
            } else if (activity instanceof ShopDetailActivity) {
                EventBus.getDefault().post(new MessageEvent(ShopDetailActivity.REFRESH_COMMODITY));
            } else if (activity instanceof InStoreSearchActivity) {
                EventBus.getDefault().post(new MessageEvent(InStoreSearchActivity.REFRESH_GOODS));
            }
        }

        public void bindData(Goods item) {
            this.item = item;

            tvName.setText(item.name);
            LogUtil.i("tvAdd--->bindData--->"+SaveCommodityUtils.getGoodsNum(item.shop_id, item.getProduct_id()));
            LogUtil.i("tvAdd--->bindData-getProduct_id-->"+item.getProduct_id());
            // The count is read fresh from cart storage on each bind, so a rebound row reflects
            // changes made elsewhere.
            int count=SaveCommodityUtils.getGoodsNum(item.shop_id, item.getProduct_id());
            tvCount.setText(String.valueOf(count));

            // price is a string: Double.parseDouble throws NumberFormatException for non-numeric
            // text and NullPointerException for null, and nf then formats the parsed number.
            tvCost.setText(nf.format(Double.parseDouble(item.price)));
        }
    }
}
