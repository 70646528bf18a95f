/*
 * Drives a sectioned ListView of a shop's goods: each entry in types becomes a header row followed
 * by the goods stored under that section index in goodsMap. Flat positions are mapped back to a
 * section and an index inside it by walking the sections and adding one header plus the goods
 * count for each, a walk shared by getCount, getItem, getView and the pinned-header callbacks.
 * Goods rows read cart counts from SaveCommodityUtils keyed by shop, product and the optional
 * ordering person; plus and minus write through SaveCommodityUtils, redraw the whole list and call
 * activity.updateCommodity(true).
 */
package com.dorronor.waimai.adapter;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorronor.common.model.Data_WaiMai_ShopDetail;
import com.dorronor.common.utils.NumberFormatUtils;
import com.dorronor.common.utils.SaveCommodityUtils;
import com.dorronor.common.utils.ToastUtil;
import com.dorronor.common.utils.Utils;
import com.dorronor.common.widget.PinnedHeaderListView;
import com.dorronor.waimai.R;
import com.dorronor.waimai.activity.ShopActivity;
import com.dorronor.waimai.model.Goods;
import com.dorronor.waimai.model.OrderingPersonBean;
import com.dorronor.waimai.model.Type;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 店铺点餐页右侧的分组商品列表：每个分类一行吸顶标题，下面是该分类的商品。
 * 普通商品直接加减购物车，多规格商品点“选规格”；购物车变化后通知 ShopActivity 刷新底部购物车。
 */
public class Goods2Adapter extends BaseAdapter implements PinnedHeaderListView.PinnedSectionedHeaderAdapter {

    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_GOODS = 1;

    private final ShopActivity activity;
    private final LayoutInflater inflater;
    private final List<Type> types = new ArrayList<>();
    /**
     * Goods per section, keyed by the section's index in types; a missing key counts as an empty
     * section.
     */
    private final HashMap<Integer, ArrayList<Goods>> goodsMap = new HashMap<>();
    /**
     * Optional; when null, cart counts and edits use a null ordering person id.
     */
    private OrderingPersonBean orderingPersonBean;
    /** 需要突出显示的商品（商品 id） */
    private String selectedProductId;
    /** 第一个分类中需要突出显示的热卖商品的下标 */
    private int hotProductIndex = -1;

    private OnItemClickListener onItemClickListener;
    private OnGuiGeClickListener onGuiGeClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, Goods value);
    }

    public interface OnGuiGeClickListener {
        void onGuiGeClick(Goods value);
    }

    public Goods2Adapter(ShopActivity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    /**
     * Copies the entries into this adapter's own list and map, so later changes to the caller's
     * list or map do not show; a null argument leaves that side empty.
     */
    public void setData(List<Type> typeList, HashMap<Integer, ArrayList<Goods>> goods) {
        types.clear();
        goodsMap.clear();
        if (typeList != null) {
            types.addAll(typeList);
        }
        if (goods != null) {
            goodsMap.putAll(goods);
        }
        notifyDataSetChanged();
    }

    public void setOrderingPersonBean(OrderingPersonBean orderingPersonBean) {
        this.orderingPersonBean = orderingPersonBean;
    }

    /**
     * Redraws the whole list; null or empty clears this highlight.
     */
    public void setSelectedProductId(String productId) {
        this.selectedProductId = productId;
        notifyDataSetChanged();
    }

    /**
     * Takes a position inside section 0, not a product id; the default -1 matches no row because
     * goods indices start at 0.
     */
    public void setHotProductId(int index) {
        this.hotProductIndex = index;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnGuiGeClickListener(OnGuiGeClickListener onGuiGeClickListener) {
        this.onGuiGeClickListener = onGuiGeClickListener;
    }

    // ---- 分组 ----

    public int getCountForSection(int section) {
        ArrayList<Goods> list = goodsMap.get(section);
        return list == null ? 0 : list.size();
    }

    /**
     * 列表位置所在的分类
     */
    @Override
    public int getSectionForPosition(int position) {
        // Each section spans one header row plus its goods. Example with counts 2 and 3: section 0
        // covers positions 0 to 2 and section 1 covers 3 to 6, so position 4 maps to section 1. A
        // position past the end falls back to the last section, or 0 when there are no types.
        int start = 0;
        for (int section = 0; section < types.size(); section++) {
            int end = start + 1 + getCountForSection(section);
            if (position >= start && position < end) {
                return section;
            }
            start = end;
        }
        return Math.max(types.size() - 1, 0);
    }

    /**
     * 列表位置在所在分类中的下标，分类标题行为 -1
     */
    private int getPositionInSection(int position) {
        // Same walk as getSectionForPosition; on a header row position equals start, giving -1.
        // Example with counts 2 and 3: position 4 gives 4 - 3 - 1 = 0, the first goods of section
        // 1. Positions past the end also return -1 and so count as headers.
        int start = 0;
        for (int section = 0; section < types.size(); section++) {
            int end = start + 1 + getCountForSection(section);
            if (position >= start && position < end) {
                return position - start - 1;
            }
            start = end;
        }
        return -1;
    }

    @Override
    public boolean isSectionHeader(int position) {
        return getPositionInSection(position) < 0;
    }

    @Override
    public int getSectionHeaderViewType(int section) {
        return VIEW_TYPE_HEADER;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_goods2_section, parent, false);
        }
        TextView tvTitle = convertView.findViewById(R.id.tv_section_title);
        // A section beyond types clears the title instead of throwing.
        tvTitle.setText(section < types.size() ? types.get(section).itemsEntity.title : null);
        return convertView;
    }

    // ---- BaseAdapter ----

    @Override
    public int getCount() {
        // Example: counts 2 and 3 give (1 + 2) + (1 + 3) = 7 rows.
        int count = 0;
        for (int section = 0; section < types.size(); section++) {
            count += 1 + getCountForSection(section);
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        int index = getPositionInSection(position);
        if (index < 0) {
            return types.get(getSectionForPosition(position));
        }
        // A non-negative index means the section has goods, so its map entry exists here.
        return goodsMap.get(getSectionForPosition(position)).get(index);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two types keep header and goods views in separate recycling pools, which lets getView
        // cast a reused view's tag to GoodsViewHolder.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeader(position) ? VIEW_TYPE_HEADER : VIEW_TYPE_GOODS;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int section = getSectionForPosition(position);
        int index = getPositionInSection(position);
        if (index < 0) {
            // Inline header rows are bound by the same code as the pinned header.
            return getSectionHeaderView(section, convertView, parent);
        }
        GoodsViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_goods2, parent, false);
            holder = new GoodsViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GoodsViewHolder) convertView.getTag();
        }
        Goods goods = goodsMap.get(section).get(index);
        // A row is tinted when it is the hot item of section 0 or its product id equals
        // selectedProductId; both checks run on every bind so a recycled row drops an old tint.
        boolean highlight = (section == 0 && index == hotProductIndex)
                || (!TextUtils.isEmpty(selectedProductId) && selectedProductId.equals(goods.getProductId()));
        convertView.setBackgroundColor(highlight ? Color.parseColor("#FFF7F0") : Color.WHITE);
        bindGoods(holder, goods);
        // Rebound on every bind because convertView may have been showing other goods.
        convertView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, goods);
            }
        });
        return convertView;
    }

    private String getOrderingPersonId() {
        return orderingPersonBean == null ? null : orderingPersonBean.getOrderingPersonId();
    }

    private static boolean isSpecification(Goods goods) {
        Data_WaiMai_ShopDetail.DetailEntity entity = goods.productsEntity;
        // Either is_spec "1" or at least one specification is enough to count as multi-spec.
        return "1".equals(entity.is_spec) || (entity.specification != null && entity.specification.size() > 0);
    }

    private void bindGoods(GoodsViewHolder holder, Goods goods) {
        Data_WaiMai_ShopDetail.DetailEntity entity = goods.productsEntity;
        Utils.LoadRoundPicture(activity, entity.photo + "", holder.ivPhoto);
        holder.tvName.setText(entity.title);
        holder.tvIntro.setText(entity.intro);
        holder.tvIntro.setVisibility(TextUtils.isEmpty(entity.intro) ? View.GONE : View.VISIBLE);
        String sales = activity.getString(R.string.月售format, TextUtils.isEmpty(entity.sales) ? "0" : entity.sales);
        // The praise count is appended after two spaces only when good is non-empty.
        String good = TextUtils.isEmpty(entity.good) ? "" : "  " + String.format(activity.getString(R.string.赞), entity.good);
        holder.tvSaleNum.setText(sales + good);

        // 活动标签：折扣 / 限购 / 第二份半价
        boolean isDiscount = "1".equals(entity.is_discount);
        boolean isHalf = "1".equals(entity.is_half);
        String tag = null;
        if (isDiscount) {
            String disclabel = entity.disclabel == null ? "" : entity.disclabel;
            // Quota labels that are empty or digits only are dropped, and the comma appears only
            // when both parts remain. Discount wins: the half-price label is used only when
            // is_discount is not "1".
            String quotalabel = TextUtils.isEmpty(entity.quotalabel) || TextUtils.isDigitsOnly(entity.quotalabel) ? "" : entity.quotalabel;
            tag = disclabel + (!disclabel.isEmpty() && !quotalabel.isEmpty() ? "," : "") + quotalabel;
        } else if (isHalf) {
            tag = entity.halflabel;
        }
        holder.tvActivityTag.setText(tag);
        holder.tvActivityTag.setVisibility(TextUtils.isEmpty(tag) ? View.GONE : View.VISIBLE);

        // 价格（带单位）与原价
        SpannableStringBuilder price = new SpannableStringBuilder(NumberFormatUtils.getInstance().format(Utils.parseDouble(entity.price)));
        // Only the first character is set to 12sp; the unit suffix appended below keeps the view's
        // own size.
        price.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (!TextUtils.isEmpty(entity.unit)) {
            price.append("/").append(entity.unit);
        }
        holder.tvPrice.setText(price);
        // The struck-through original price shows only for discounted goods with a positive
        // oldprice.
        if (isDiscount && Utils.parseDouble(entity.oldprice) > 0) {
            SpannableString oldPrice = new SpannableString(NumberFormatUtils.getInstance().format(Utils.parseDouble(entity.oldprice)));
            oldPrice.setSpan(new StrikethroughSpan(), 0, oldPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvOldPrice.setText(oldPrice);
            holder.tvOldPrice.setVisibility(View.VISIBLE);
        } else {
            holder.tvOldPrice.setVisibility(View.GONE);
        }

        boolean isSpec = isSpecification(goods);
        // Example: sale_sku 3 with start_selling 5 is not on sale, so only the sold-out label
        // shows; sale_sku 0 is never on sale.
        boolean isOnSale = entity.sale_sku > 0 && entity.sale_sku >= entity.start_selling;
        // Exactly one of the plus/minus block, the spec button and the sold-out label is visible.
        holder.llNormal.setVisibility(isOnSale && !isSpec ? View.VISIBLE : View.GONE);
        holder.tvSpecification.setVisibility(isOnSale && isSpec ? View.VISIBLE : View.GONE);
        holder.tvSoldOut.setVisibility(isOnSale ? View.GONE : View.VISIBLE);

        // The same count feeds the badge for multi-spec goods and the number between minus and
        // plus for normal goods.
        int productCount = SaveCommodityUtils.getTotalGoodNum(goods.shop_id, goods.productId, getOrderingPersonId());
        if (isSpec) {
            holder.tvSpecCount.setText(String.valueOf(productCount));
            holder.tvSpecCount.setVisibility(isOnSale && productCount > 0 ? View.VISIBLE : View.GONE);
        } else {
            holder.tvSpecCount.setVisibility(View.GONE);
            holder.tvCount.setText(String.valueOf(productCount));
            holder.tvCount.setVisibility(productCount > 0 ? View.VISIBLE : View.GONE);
            holder.tvMinus.setVisibility(productCount > 0 ? View.VISIBLE : View.GONE);
        }

        // 起售数量：未加购时在加号左侧提示
        holder.tvStartSale.setText(activity.getString(R.string.起售fm, entity.start_selling, entity.unit));
        // The minimum-order hint shows only for normal goods on sale whose start_selling is above
        // 1 and that this person has not yet added.
        holder.tvStartSale.setVisibility(isOnSale && !isSpec && entity.start_selling > 1 && productCount < 1 ? View.VISIBLE : View.GONE);

        // Stops an add animation a recycled view may still be running.
        holder.tvMinus.clearAnimation();
        holder.tvAdd.setOnClickListener(v -> addCommodity(goods, holder.tvMinus));
        holder.tvMinus.setOnClickListener(v -> minusCommodity(goods));
        holder.tvSpecification.setOnClickListener(v -> {
            if (onGuiGeClickListener != null) {
                onGuiGeClickListener.onGuiGeClick(goods);
            }
        });
    }

    private void addCommodity(Goods goods, View tvMinus) {
        // The stock check counts this product without the ordering person id, while the animation
        // check below passes it. Example: sale_sku 2 with 2 already counted gives goodsNum 3, so
        // the toast shows and nothing is added.
        int goodsNum = SaveCommodityUtils.getGoodsNum(goods.shop_id, goods.product_id) + 1;
        if (goods.sale_sku < goodsNum) {
            ToastUtil.show(activity.getString(R.string.库存不足));
            return;
        }
        if (SaveCommodityUtils.getGoodsNum(goods.shop_id, goods.product_id, getOrderingPersonId()) < 1) {
            // The minus button animates in only on this person's first add, when it is about to
            // become visible.
            tvMinus.startAnimation(getShowAnimation());
        }
        // Redraw and the cart bar refresh happen only when the cart store reports the add took
        // effect.
        if (SaveCommodityUtils.addCommodity(goods, "", goods.name, getOrderingPersonId())) {
            notifyDataSetChanged();
            activity.updateCommodity(true);
        }
    }

    private void minusCommodity(Goods goods) {
        // As with adding, nothing is redrawn unless the cart store reports a change.
        if (SaveCommodityUtils.minusCommodity(goods, goods.name, getOrderingPersonId())) {
            notifyDataSetChanged();
            activity.updateCommodity(true);
        }
    }

    private Animation getShowAnimation() {
        // Spins the view twice around its centre while it slides in from two of its widths to the
        // right and fades in, over 300 ms with one shared interpolator.
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new RotateAnimation(0, 720,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 2f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f));
        set.addAnimation(new AlphaAnimation(0, 1));
        set.setDuration(300);
        return set;
    }

    /**
     * Caches the goods row's child views so each rebind skips findViewById.
     */
    private static class GoodsViewHolder {
        final ImageView ivPhoto;
        final TextView tvName;
        final TextView tvIntro;
        final TextView tvSaleNum;
        final TextView tvActivityTag;
        final TextView tvPrice;
        final TextView tvOldPrice;
        final View llNormal;
        final TextView tvMinus;
        final TextView tvCount;
        final TextView tvAdd;
        final TextView tvSpecification;
        final TextView tvSpecCount;
        final TextView tvSoldOut;
        final TextView tvStartSale;

        GoodsViewHolder(View itemView) {
            ivPhoto = itemView.findViewById(R.id.iv_product_photo);
            tvName = itemView.findViewById(R.id.tv_product_name);
            tvIntro = itemView.findViewById(R.id.tv_product_mark);
            tvSaleNum = itemView.findViewById(R.id.tv_sale_num);
            tvActivityTag = itemView.findViewById(R.id.tv_activity_tag);
            tvPrice = itemView.findViewById(R.id.tv_product_price);
            tvOldPrice = itemView.findViewById(R.id.tv_product_old_price);
            llNormal = itemView.findViewById(R.id.ll_normal_product);
            tvMinus = itemView.findViewById(R.id.tv_minus);
            tvCount = itemView.findViewById(R.id.tv_count);
            tvAdd = itemView.findViewById(R.id.tv_add);
            tvSpecification = itemView.findViewById(R.id.tv_specification);
            tvSpecCount = itemView.findViewById(R.id.tv_spec_count);
            tvSoldOut = itemView.findViewById(R.id.tv_sold_out);
            tvStartSale = itemView.findViewById(R.id.tv_start_sale);
        }
    }
}
