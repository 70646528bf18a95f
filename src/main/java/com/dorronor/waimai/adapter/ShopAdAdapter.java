/*
 * Shows a shop's goods as two-column cards in two layouts. Goods with specifications get a spec
 * button and a count badge, and plain goods get an inline add/minus counter. isSpecification picks
 * the view type per item, getLayoutResourceId maps the type to a layout, and onCreateViewHolder
 * tags each view with its type. Cart counts are read and written through SaveCommodityUtils, keyed
 * by shop, product and the ordering person's id. Count changes and spec taps go to eventListener
 * as RecommendEvent types, and whole-card taps go to listener with position -1. Binding also sets
 * alternating margins so the columns look even.
 */
package com.dorronor.waimai.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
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

public class ShopAdAdapter extends BaseRvAdapter<Goods> {
    private static final int VIEW_TYPE_NORMAL = 18;
    private static final int VIEW_TYPE_SPECIFICATION = 19;
    private int screenWidth;
    /**
     * Its id is passed to the cart reads and writes for adding, removing and showing counts. The
     * stock check uses the count without it.
     */
    private final OrderingPersonBean orderingPersonBean;

    public ShopAdAdapter(Context context, OrderingPersonBean orderingPersonBean) {
        super(context);
        this.orderingPersonBean = orderingPersonBean;
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
    }


    @Override
    public int getItemViewType(int position) {
        Goods item = data.get(position);
        if (isSpecification(item)) {
            return VIEW_TYPE_SPECIFICATION;
        } else {
            return VIEW_TYPE_NORMAL;
        }
    }

    private boolean isSpecification(Goods goods) {
        Data_WaiMai_ShopDetail.DetailEntity entity = goods.productsEntity;
        // Either the is_spec flag "1" or a non-empty specification list is enough. productsEntity
        // must not be null.
        if ("1".equals(entity.is_spec) || (entity.specification != null && entity.specification.size() > 0)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);
        // The view type is stored on the item view as its tag.
        holder.itemView.setTag(viewType);
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        if (getItemViewType(position) == VIEW_TYPE_SPECIFICATION) {
            bindSpecificationData(position, holder);
        } else {
            bindNormalData(position, holder);
        }
        //计算左右边距
        int smallMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());
        int bigMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        int leftMargin;
        int rightMargin;
        if (position % 2 == 0) {
            leftMargin = bigMargin;
            rightMargin = smallMargin;
        } else if (position % 2 == 1) {
            leftMargin = smallMargin;
            rightMargin = bigMargin;
        } else {
            leftMargin = smallMargin;
            rightMargin = smallMargin;
        }
        // The cast expects the item to sit directly in a RecyclerView. Width is forced to
        // MATCH_PARENT so the card fills its cell.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        layoutParams.leftMargin = leftMargin;
        layoutParams.rightMargin = rightMargin;
        layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
        holder.itemView.setLayoutParams(layoutParams);
    }



    private void bindNormalData(int position, final BaseViewHolder holder) {
        final Goods goods = data.get(position);

        bindCommonData(goods, holder);

        //sale_sku 为0 则 没有库存
        boolean hasStock = goods.productsEntity.sale_sku > 0;
        // With no stock the counter controls are hidden and the sold-out label is shown. Stock
        // here is read from productsEntity.sale_sku, while the add check below reads
        // goods.sale_sku.
        holder.setVisibility(hasStock ? View.VISIBLE : View.GONE, R.id.tv_minus);
        holder.setVisibility(hasStock ? View.VISIBLE : View.GONE, R.id.tv_add);
        holder.setVisibility(hasStock ? View.VISIBLE : View.GONE, R.id.tv_count);
        holder.setVisibility(hasStock ? View.GONE : View.VISIBLE, R.id.tv_sold_out);


        final TextView tvMinus = (TextView) holder.getView(R.id.tv_minus);
        // Clears any animation left on a recycled minus button.
        holder.getView(R.id.tv_minus).clearAnimation();
        // Add rejects when goods.sale_sku < count + 1; for example, 2 in stock with 2 in the cart
        // shows the toast. The minus button animates in only when this person's count is below 1,
        // meaning the first add. EVENT_COUNT_MODIFY is sent only when addCommodity returns true;
        // the adapter does not rebind itself.
        holder.setOnClickListener(R.id.tv_add, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
//                当库存值小于等于购物车值时
                if (goods.sale_sku < SaveCommodityUtils.getGoodsNum(goods.shop_id, goods.product_id) + 1) {
                    ToastUtil.show(context.getString(R.string.库存不足));
                    LogUtil.i("tvAdd1");
                    return;
                }
//                当购物车里没有东西的时候-->展示动画
                if (SaveCommodityUtils.getGoodsNum(goods.shop_id, goods.product_id,orderingPersonBean.getOrderingPersonId()) < 1)
                    tvMinus.setAnimation(getShowAnimation());
//                添加到购物车里
                if (SaveCommodityUtils.addCommodity(goods, "", goods.name,orderingPersonBean.getOrderingPersonId())) {
                    LogUtil.i("tvAdd--->" + SaveCommodityUtils.getGoodsNum(goods.shop_id, goods.product_id));
//                    adapter 的点击事件
                    if (eventListener != null)
                        eventListener.onItemEvent(-1, goods, new RecommendEvent(RecommendEvent.EVENT_COUNT_MODIFY));
                }
            }
        });
        // Reports EVENT_COUNT_MODIFY only when minusCommodity returns true.
        holder.setOnClickListener(R.id.tv_minus, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SaveCommodityUtils.minusCommodity(goods, goods.name,orderingPersonBean.getOrderingPersonId())) {
//                    adapter 的点击事件
                    if (eventListener != null)
                        eventListener.onItemEvent(-1, goods, new RecommendEvent(RecommendEvent.EVENT_COUNT_MODIFY));
                }
            }
        });
        holder.setText(context.getString(R.string.月售format, goods.sales), R.id.tv_sale_num);
        holder.setText(context.getString(R.string.赞,goods.good), R.id.tv_good);
        //显示加减的数量
        final TextView tvMount = (TextView) holder.getView(R.id.tv_count);
        // Runs after the stock visibility step, so a zero count still hides minus and count even
        // when stock exists.
        setCommodityCount(tvMount, tvMinus, goods);
    }
    /**
     * 设置商品数量
     */
    private void setCommodityCount(TextView tvMount, TextView tvMinus, Goods goods) {
        // The total is keyed by goods.productId and the ordering person's id. A count below 1
        // hides both minus and count.
        int totalGoodNum = SaveCommodityUtils.getTotalGoodNum(goods.shop_id, goods.productId,orderingPersonBean.getOrderingPersonId());
        LogUtil.i("----->" + totalGoodNum);
        tvMount.setText(String.valueOf(totalGoodNum));
        if (totalGoodNum < 1) {
            tvMinus.setVisibility(View.GONE);
            tvMount.setVisibility(View.GONE);
        } else {
            tvMinus.setVisibility(View.VISIBLE);
            tvMount.setVisibility(View.VISIBLE);
        }
    }
    private void bindSpecificationData(final int position, BaseViewHolder holder) {
        // Any exception while binding is logged and swallowed, which can leave the row partly
        // bound.
        try{
        final Goods goods = data.get(position);

        bindCommonData(goods, holder);
        //sale_sku 为0 则 没有库存
        boolean hasStock = goods.productsEntity.sale_sku > 0;
        holder.setVisibility(hasStock ? View.VISIBLE : View.GONE, R.id.fl_guige);
        holder.setVisibility(hasStock ? View.GONE : View.VISIBLE, R.id.tv_sold_out);

        // The badge shows the person's total for all specs and is hidden at 0.
        int totalGoodNum = SaveCommodityUtils.getTotalGoodNum(goods.shop_id, goods.productId,orderingPersonBean.getOrderingPersonId());
        holder.setText(String.valueOf(totalGoodNum), R.id.tv_guige_num);
//        显示设置图标中数字
        holder.setVisibility(totalGoodNum > 0 ? View.VISIBLE : View.GONE, R.id.tv_guige_num);
        // Unlike add and minus, the spec tap reports the real position.
        holder.setOnClickListener(R.id.tv_guige, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
//                    adapter 的点击事件
                if (eventListener != null)
                    eventListener.onItemEvent(position, goods, new RecommendEvent(RecommendEvent.EVENT_SPECIFICATION));
            }
        });

        holder.setText(context.getString(R.string.月售format, goods.sales), R.id.tv_sale_num);
        holder.setText(context.getString(R.string.赞,goods.good), R.id.tv_good);
        }catch (Exception e){
            e.printStackTrace();
            Log.d("jyw", "bindSpecificationData: 出问题了...");
        }
    }
    /**
     * Spins twice (720°) about the centre while sliding in from two widths to the right and fading
     * in, all over 300ms with one shared interpolator.
     */
    private Animation getShowAnimation() {
        AnimationSet animationSet = new AnimationSet(true);

        //旋转
        RotateAnimation rotate = new RotateAnimation(0, 720,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        //位移
        TranslateAnimation translate = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 2f,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f);


        animationSet.addAnimation(rotate);
        animationSet.addAnimation(translate);
        AlphaAnimation alpha = new AlphaAnimation(0, 1);
        animationSet.addAnimation(alpha);
        animationSet.setDuration(300);
        return animationSet;
    }

    /**
     * Mirrors the show animation: spins, slides out two widths to the right and fades out over
     * 300ms.
     */
    private Animation getHiddenAnimation() {
        AnimationSet animationSet = new AnimationSet(true);

        //旋转
        RotateAnimation rotate = new RotateAnimation(0, 720,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        //位移
        TranslateAnimation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0,
                Animation.RELATIVE_TO_SELF,
                2,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f);


        animationSet.addAnimation(rotate);
        animationSet.addAnimation(translate);
        AlphaAnimation alpha = new AlphaAnimation(1, 0);
        animationSet.addAnimation(alpha);
        animationSet.setDuration(300);
        return animationSet;
    }

    /**
     * The comment above says the first character is the ¥ sign, which is shrunk to 14dp. This
     * expects a non-empty formatted string.
     */
    private SpannableString getFormatPriceStr(String price) {
        //将单价里面的¥缩小
        String priceStr = NumberFormatUtils.getInstance().format(Utils.parseDouble(price));
        SpannableString span = new SpannableString(priceStr);
        AbsoluteSizeSpan yenSpan = new AbsoluteSizeSpan(14, true);
        span.setSpan(yenSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }



    @Override
    public int getLayoutResourceId(int viewType) {
        if (viewType == VIEW_TYPE_SPECIFICATION) {
            return R.layout.list_item_shop_ad_specification_layout;
        } else {
            return R.layout.list_item_shop_ad_normal_layout;
        }
    }

    /**
     * 返回的事件类
     */
    public static class RecommendEvent extends ItemEvent {
        /**
         * Type codes handed to ItemEvent, telling listeners whether the spec button was tapped or
         * a count changed.
         */
        public static final int EVENT_SPECIFICATION = 18;
        public static final int EVENT_COUNT_MODIFY = 19;
        public RecommendEvent(int type) {
            super(type);
        }
    }
    /**
     * Fills the parts both layouts share: rounded photo, title, formatted price and the whole-card
     * click, which reports position -1.
     */
    private void bindCommonData(final Goods goods, BaseViewHolder holder) {
        Utils.LoadRoundPicture(context, "" + goods.productsEntity.photo, (ImageView) holder.getView(R.id.iv_picture));
        holder.setText(goods.productsEntity.title, R.id.tv_name);
        holder.setText(getFormatPriceStr(goods.productsEntity.price), R.id.tv_price);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClick(-1, goods);
            }
        });
    }
}
