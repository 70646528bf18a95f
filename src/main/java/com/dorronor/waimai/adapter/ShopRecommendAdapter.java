/*
 * A RecyclerView adapter that shows recommended goods as cards, choosing one of two layouts per
 * item depending on whether the goods has specifications. Normal cards add or remove units
 * directly through SaveCommodityUtils, keyed by shop, product and the ordering person held by the
 * adapter, and then report the change through eventListener. Specification cards only show a count
 * badge and report a button tap, so the listener handles the selection. Whole-card taps go to
 * listener. The first and last cards get wider outer margins.
 */
package com.dorronor.waimai.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorronor.common.adapter.BaseRvAdapter;
import com.dorronor.common.adapter.BaseViewHolder;
import com.dorronor.common.listener.ItemEvent;
import com.dorronor.common.model.Data_WaiMai_ShopDetail;
import com.dorronor.common.utils.LogUtil;
import com.dorronor.common.utils.NumberFormatUtils;
import com.dorronor.common.utils.SaveCommodityUtils;
import com.dorronor.common.utils.ToastUtil;
import com.dorronor.common.utils.Utils;
import com.dorronor.waimai.R;
import com.dorronor.waimai.model.Goods;
import com.dorronor.waimai.model.OrderingPersonBean;

public class ShopRecommendAdapter extends BaseRvAdapter<Goods> {

    /**
     * View type values returned by getItemViewType and mapped to layouts in getLayoutResourceId;
     * only their being different matters here.
     */
    private static final int VIEW_TYPE_SPECIFICATION = 19;
    private static final int VIEW_TYPE_NORMAL = 18;
    /**
     * Whose cart entries are read and changed; its id is passed to every SaveCommodityUtils call
     * that takes a person.
     */
    private final OrderingPersonBean orderingPersonBean;


    /**
     * Payload sent to eventListener: EVENT_SPECIFICATION comes from a spec card's button with the
     * item position, and EVENT_COUNT_MODIFY follows a successful add or remove with position -1.
     */
    public static class RecommendEvent extends ItemEvent {
        public static final int EVENT_SPECIFICATION = 18;
        public static final int EVENT_COUNT_MODIFY = 19;

        public RecommendEvent(int eventType) {
            super(eventType);
        }
    }


    public ShopRecommendAdapter(Context context, OrderingPersonBean orderingPersonBean) {
        super(context);
        this.orderingPersonBean = orderingPersonBean;
    }

    @Override
    public int getItemViewType(int position) {
        // The type is recomputed from the goods on each call, so onBindViewHolder relies on data
        // still matching the position.
        if (isSpecification(data.get(position))) {
            return VIEW_TYPE_SPECIFICATION;
        }
        return VIEW_TYPE_NORMAL;
    }

    private boolean isSpecification(Goods goods) {
        Data_WaiMai_ShopDetail.DetailEntity productsEntity = goods.productsEntity;
        // Either condition is enough: is_spec equal to "1", or a non-empty specification list; a
        // null productsEntity would throw here.
        return "1".equals(productsEntity.is_spec) || (productsEntity.specification != null && productsEntity.specification.size() > 0);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (getItemViewType(position) == VIEW_TYPE_SPECIFICATION) {
            bindSpecificationData(position, holder);
        } else {
            bindNormalData(position, holder);
        }

        // dp is converted to pixels on each bind; at density 2.0, 15dp gives 30px and 4dp gives
        // 8px, and the int cast truncates fractions.
        int marginDP15 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics());
        int marginDP4 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());

        // The first card gets 15dp on the left and the last gets 15dp on the right, while inner
        // edges get 4dp, so neighbours sit 8dp apart; a single item gets 15dp on both sides.
        // Margins are set on every bind because recycled views keep their old params.
        int left = position == 0 ? marginDP15 : marginDP4;
        int right = position == getItemCount() - 1 ? marginDP15 : marginDP4;

        RecyclerView.LayoutParams layoutParams =
                (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        layoutParams.leftMargin = left;
        layoutParams.rightMargin = right;
        holder.itemView.setLayoutParams(layoutParams);
    }

    private void bindNormalData(int position, BaseViewHolder holder) {
        Goods goods = data.get(position);
        bindCommonData(goods, holder);

        holder.setText(context.getString(R.string.起售fm, goods.getStart_selling(), goods.getUnit()), R.id.tv_start_sale);
        // The minimum-order hint is shown only when start_selling exceeds 1.
        if (goods.productsEntity.start_selling > 1) {
            holder.setVisibility(View.VISIBLE, R.id.tv_start_sale);
        } else {
            holder.setVisibility(View.GONE, R.id.tv_start_sale);
        }
        // Sold out when stock is zero or below the minimum order; for example, sale_sku 2 and
        // start_selling 3 hide the buttons and show the sold-out label.
        boolean hasSale = goods.productsEntity.sale_sku > 0;
        if (hasSale && goods.productsEntity.sale_sku < goods.productsEntity.start_selling) {
            hasSale = false;
        }
        holder.setVisibility(hasSale ? View.VISIBLE : View.GONE, R.id.tv_minus);
        holder.setVisibility(hasSale ? View.VISIBLE : View.GONE, R.id.tv_add);
        holder.setVisibility(hasSale ? View.VISIBLE : View.GONE, R.id.tv_count);
        holder.setVisibility(hasSale ? View.GONE : View.VISIBLE, R.id.tv_sold_out);
        TextView tvMinus = (TextView) holder.getView(R.id.tv_minus);
        // Drops any show animation left on a recycled minus button.
        holder.getView(R.id.tv_minus).clearAnimation();
        holder.setOnClickListener(R.id.tv_add, v -> addCommodity(goods, tvMinus));
        holder.setOnClickListener(R.id.tv_minus, v -> minusCommodity(goods));
        // Runs after the visibility block, so an in-stock item with nothing in the cart still has
        // its minus button and count hidden.
        setCommodityCount((TextView) holder.getView(R.id.tv_count), tvMinus, goods);
    }

    private void setCommodityCount(TextView tvCount, TextView tvMinus, Goods goods) {
        // Count for this shop, product and ordering person; anything below 1 hides both views.
        int goodsNum = SaveCommodityUtils.getTotalGoodNum(goods.shop_id, goods.productId, orderingPersonBean.getOrderingPersonId());
        LogUtil.i("----->" + goodsNum);
        tvCount.setText(String.valueOf(goodsNum));

        if (goodsNum < 1) {
            tvMinus.setVisibility(View.GONE);
            tvCount.setVisibility(View.GONE);
        } else {
            tvMinus.setVisibility(View.VISIBLE);
            tvCount.setVisibility(View.VISIBLE);
        }
    }

    private void minusCommodity(Goods goods) {
        // The event fires only when the util reports a change; the view is not updated here, so
        // the listener must refresh the list.
        boolean delCommodity = SaveCommodityUtils.minusCommodity(goods, goods.name, orderingPersonBean.getOrderingPersonId());
        if (delCommodity) {
            if (eventListener != null) {
                eventListener.onItemEvent(-1, goods, new RecommendEvent(RecommendEvent.EVENT_COUNT_MODIFY));
            }
        }
    }

    private void addCommodity(Goods goods, View tvMinus) {
        // The stock check uses the shop-wide count for the product with no person id, plus one;
        // with 3 already in the cart and sale_sku 3, 4 exceeds 3, so a toast is shown and nothing
        // is added.
        int goodsNum = SaveCommodityUtils.getGoodsNum(goods.shop_id, goods.product_id) + 1;
        if ((goods.sale_sku < goodsNum)) {
            ToastUtil.show(context.getString(R.string.库存不足));
            LogUtil.i("tvAdd1");
            return;
        }
        // Per-person count; at zero the minus button is about to appear, so it gets the slide-in
        // animation.
        int num = SaveCommodityUtils.getGoodsNum(goods.shop_id, goods.product_id, orderingPersonBean.getOrderingPersonId());
        if (num < 1) {
            // setAnimation attaches the animation to play when the view is next drawn rather than
            // starting it at once.
            tvMinus.setAnimation(getShowAnimation());
        }
        boolean addCommodity = SaveCommodityUtils.addCommodity(goods, "", goods.name, orderingPersonBean.getOrderingPersonId());
        if (addCommodity) {
            LogUtil.i("tvAdd--->" + SaveCommodityUtils.getGoodsNum(goods.shop_id, goods.product_id));
            if (eventListener != null) {
                eventListener.onItemEvent(-1, goods, new RecommendEvent(RecommendEvent.EVENT_COUNT_MODIFY));
            }
        }
    }

    private void bindSpecificationData(int position, BaseViewHolder holder) {
        Goods goods = data.get(position);
        bindCommonData(goods, holder);

        boolean hasSale = goods.productsEntity.sale_sku > 0;
        if (hasSale && goods.productsEntity.sale_sku < goods.productsEntity.start_selling) {
            hasSale = false;
        }
        // Same sold-out rule as normal cards; here the whole spec control is swapped for the
        // sold-out label.
        holder.setVisibility(hasSale ? View.VISIBLE : View.GONE, R.id.fl_guige);
        holder.setVisibility(hasSale ? View.GONE : View.VISIBLE, R.id.tv_sold_out);

        int totalGoodNum = SaveCommodityUtils.getTotalGoodNum(goods.shop_id, goods.productId, orderingPersonBean.getOrderingPersonId());
        holder.setText(String.valueOf(totalGoodNum), R.id.tv_guige_num);
        // The badge shows the getTotalGoodNum count for this person and is hidden at zero.
        holder.setVisibility(totalGoodNum > 0 ? View.VISIBLE : View.GONE, R.id.tv_guige_num);
        // Unlike count events, this passes the real adapter position, captured at bind time.
        holder.setOnClickListener(R.id.tv_guige, view -> {
            if (eventListener != null) {
                eventListener.onItemEvent(position, goods, new RecommendEvent(RecommendEvent.EVENT_SPECIFICATION));
            }
        });
    }


    private void bindCommonData(Goods goods, BaseViewHolder holder) {
        // Appending "" turns a null photo into the text "null" rather than passing null.
        Utils.LoadRoundPicture(context, goods.productsEntity.photo + "", (ImageView) holder.getView(R.id.iv_picture));
        holder.setText(goods.productsEntity.title, R.id.tv_name);
        holder.setText(getFormatPriceStr(goods.productsEntity.price), R.id.tv_price);
        // Card taps use listener rather than eventListener, always with position -1.
        holder.itemView.setOnClickListener(view -> {
            if (listener != null) {
                listener.onItemClick(-1, goods);
            }
        });
    }

    private Animation getShowAnimation() {
        // Two full turns about the centre while sliding in from two widths to the right and fading
        // in, all over 300 ms with a shared interpolator.
        AnimationSet set = new AnimationSet(true);
        Animation rotate = new RotateAnimation(0, 720,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        set.addAnimation(rotate);
        Animation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 2f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        set.addAnimation(translate);
        Animation alpha = new AlphaAnimation(0, 1);
        set.addAnimation(alpha);
        set.setDuration(300);
        return set;
    }

    private Animation getHiddenAnimation() {
        // Mirror of the show animation: it slides out two widths to the right and fades to
        // transparent in 300 ms.
        AnimationSet set = new AnimationSet(true);
        Animation rotate = new RotateAnimation(0, 720,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        set.addAnimation(rotate);
        Animation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 2f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        set.addAnimation(translate);
        Animation alpha = new AlphaAnimation(1, 0);
        set.addAnimation(alpha);
        set.setDuration(300);
        return set;
    }

    private SpannableString getFormatPriceStr(String price) {
        String format = NumberFormatUtils.getInstance().format(Utils.parseDouble(price));
        SpannableString spannableString = new SpannableString(format);
        // Only the first character gets the 14dp size (true means the size is in dip); for "12.50"
        // just the "1" is resized, and an empty format would make this range fail.
        spannableString.setSpan(new AbsoluteSizeSpan(14, true), 0, 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    public int getLayoutResourceId(int viewType) {
        // Any view type other than the spec type falls back to the normal layout.
        return viewType == VIEW_TYPE_SPECIFICATION ? R.layout.list_item_recommend_specification_layout : R.layout.list_item_recommend_normal_layout;
    }
}
