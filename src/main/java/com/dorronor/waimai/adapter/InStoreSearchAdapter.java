/*
 * Shows in-store search results and lets the user add or remove normal goods directly. Each row
 * reads its cart count from SaveCommodityUtils for the ordering person fixed at construction; plus
 * and minus write through SaveCommodityUtils, redraw only that row and report through
 * onCountChanged. Multi-spec goods never change the cart here: plus hands them to onSpecClick
 * instead, and row taps go to onItemClick.
 */
package com.dorronor.waimai.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.coorchice.library.SuperTextView;
import com.dorronor.common.model.Data_WaiMai_ShopDetail;
import com.dorronor.common.utils.NumberFormatUtils;
import com.dorronor.common.utils.SaveCommodityUtils;
import com.dorronor.common.utils.ToastUtil;
import com.dorronor.common.utils.Utils;
import com.dorronor.waimai.R;
import com.dorronor.waimai.model.Goods;
import com.dorronor.waimai.model.OrderingPersonBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 店内搜索结果：商品信息和加减购物车，多规格商品点“选规格”
 */
public class InStoreSearchAdapter extends RecyclerView.Adapter<InStoreSearchAdapter.NormalViewHolder> {

    public interface OnGoodsActionListener {
        /** 点击商品 */
        void onItemClick(Goods goods);

        /** 多规格商品选规格 */
        void onSpecClick(Goods goods);

        /** 购物车里的数量变了 */
        void onCountChanged(Goods goods);
    }

    private final Context context;
    /**
     * Fixed at construction; null means cart reads and writes use a null person id.
     */
    private final OrderingPersonBean orderingPersonBean;
    private final List<Goods> data = new ArrayList<>();
    private OnGoodsActionListener listener;

    public InStoreSearchAdapter(Context context, OrderingPersonBean orderingPersonBean) {
        this.context = context;
        this.orderingPersonBean = orderingPersonBean;
    }

    /**
     * Copies into the adapter's own list; null clears the results.
     */
    public void setData(List<Goods> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setOnGoodsActionListener(OnGoodsActionListener listener) {
        this.listener = listener;
    }

    @Override
    public NormalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_in_store_search, parent, false);
        return new NormalViewHolder(view);
    }

    private String getOrderingPersonId() {
        return orderingPersonBean == null ? null : orderingPersonBean.getOrderingPersonId();
    }

    @Override
    public void onBindViewHolder(NormalViewHolder holder, int position) {
        Goods goods = data.get(position);
        Data_WaiMai_ShopDetail.DetailEntity entity = goods.productsEntity;
        Utils.LoadRoundPicture(context, entity.photo + "", holder.img);
        holder.tvName.setText(entity.title);
        holder.tvSold.setText(context.getString(R.string.月售format, TextUtils.isEmpty(entity.sales) ? "0" : entity.sales));
        holder.tvPraise.setText(TextUtils.isEmpty(entity.good) ? null : String.format(context.getString(R.string.赞), entity.good));
        holder.tvPrice.setText(NumberFormatUtils.getInstance().format(Utils.parseDouble(entity.price)));
        if ("1".equals(entity.is_discount) && Utils.parseDouble(entity.oldprice) > 0) {
            holder.tvOriginalPrice.setVisibility(View.VISIBLE);
            holder.tvOriginalPrice.setText(NumberFormatUtils.getInstance().format(Utils.parseDouble(entity.oldprice)));
            holder.tvOriginalPrice.setPaintFlags(holder.tvOriginalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            holder.tvOriginalPrice.setVisibility(View.GONE);
        }
        holder.tvTip.setText(entity.intro);
        holder.tvTip.setVisibility(TextUtils.isEmpty(entity.intro) ? View.GONE : View.VISIBLE);
        // Uses the quota label unless it is empty or digits only, then falls back to the discount
        // label, which may itself be empty and hide the view.
        String limit = TextUtils.isEmpty(entity.quotalabel) || TextUtils.isDigitsOnly(entity.quotalabel) ? entity.disclabel : entity.quotalabel;
        holder.tvLimit.setText(limit);
        holder.tvLimit.setVisibility(TextUtils.isEmpty(limit) ? View.GONE : View.VISIBLE);

        // Same multi-spec rule as the shop goods list: is_spec "1" or at least one specification.
        boolean isSpec = "1".equals(entity.is_spec) || (entity.specification != null && entity.specification.size() > 0);
        // On sale needs stock above zero and at least the minimum order; otherwise the whole
        // plus/minus block gives way to the sold-out label.
        boolean isOnSale = entity.sale_sku > 0 && entity.sale_sku >= entity.start_selling;
        holder.tvSoldOut.setVisibility(isOnSale ? View.GONE : View.VISIBLE);
        holder.rlCommNormal.setVisibility(isOnSale ? View.VISIBLE : View.GONE);

        // The count shows for every goods type once above zero, but minus is offered only for
        // normal goods.
        int count = SaveCommodityUtils.getTotalGoodNum(goods.shop_id, goods.productId, getOrderingPersonId());
        holder.tvCount.setText(String.valueOf(count));
        holder.tvCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        holder.tvMinus.setVisibility(!isSpec && count > 0 ? View.VISIBLE : View.GONE);
        // For multi-spec goods the plus button becomes a choose-spec button.
        holder.tvAdd.setText(isSpec ? R.string.goods_choose_spec : R.string.goods_add);
        holder.tvStartSale.setText(context.getString(R.string.起售fm, entity.start_selling, entity.unit));
        // Unlike the shop goods list, spec goods also get the minimum-order hint while on sale
        // with start_selling above 1 and nothing added yet.
        holder.tvStartSale.setVisibility(isOnSale && entity.start_selling > 1 && count < 1 ? View.VISIBLE : View.GONE);

        holder.tvAdd.setOnClickListener(v -> {
            if (isSpec) {
                if (listener != null) {
                    listener.onSpecClick(goods);
                }
                return;
            }
            // Stock is checked against the product count taken without the person id plus one for
            // this tap; example: sale_sku 1 with 1 counted gives 2, above 1, so the toast shows.
            if (goods.sale_sku < SaveCommodityUtils.getGoodsNum(goods.shop_id, goods.product_id) + 1) {
                ToastUtil.show(context.getString(R.string.库存不足));
                return;
            }
            if (SaveCommodityUtils.addCommodity(goods, "", goods.name, getOrderingPersonId())) {
                // The adapter position is read at tap time, so the right row redraws even if rows
                // moved since binding.
                notifyItemChanged(holder.getAdapterPosition());
                if (listener != null) {
                    listener.onCountChanged(goods);
                }
            }
        });
        holder.tvMinus.setOnClickListener(v -> {
            if (SaveCommodityUtils.minusCommodity(goods, goods.name, getOrderingPersonId())) {
                notifyItemChanged(holder.getAdapterPosition());
                if (listener != null) {
                    listener.onCountChanged(goods);
                }
            }
        });
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(goods);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class NormalViewHolder extends RecyclerView.ViewHolder {
        /**
         * ButterKnife fills these fields from the row view when the constructor calls bind.
         */
        @BindView(R.id.img)
        ImageView img;
        @BindView(com.wohou.waimai.R.id.tvName)
        TextView tvName;
        @BindView(R.id.tv_sold)
        TextView tvSold;
        @BindView(R.id.tv_praise)
        TextView tvPraise;
        @BindView(com.wohou.waimai.R.id.tvPrice)
        TextView tvPrice;
        @BindView(com.wohou.waimai.R.id.tvMinus)
        TextView tvMinus;
        @BindView(R.id.count)
        TextView tvCount;
        @BindView(com.wohou.waimai.R.id.tvAdd)
        TextView tvAdd;
        @BindView(R.id.tv_sold_out)
        SuperTextView tvSoldOut;
        @BindView(R.id.rl_comm_normal)
        RelativeLayout rlCommNormal;
        @BindView(R.id.tv_tip)
        TextView tvTip;
        @BindView(R.id.tv_limit)
        TextView tvLimit;
        @BindView(R.id.tv_original_price)
        TextView tvOriginalPrice;
        @BindView(R.id.tv_start_sale)
        TextView tvStartSale;

        public NormalViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
