/*
 * Turns a list of ShopItems into RecyclerView rows for nearby shops, or into one placeholder row
 * when the list is empty. Callers supply data through addItemDataList and clear, and both refresh
 * the whole list; getItemCount and getItemViewType then choose between one placeholder row and one
 * row per item. onBindViewHolder fills each row's texts, badges and fee labels, then calls
 * createActivityItem to rebuild the promotion area, whose layout depends on the mode string given
 * at construction. When a shop has more than three promotions, a toggle row switches between
 * hideActivity and showActivity and keeps the current state in the view's tag.
 */
package com.dorronor.mall.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.dorronor.common.utils.JHRoute;
import com.dorronor.common.utils.NumberFormatUtils;
import com.dorronor.common.utils.SaveCommodityUtils;
import com.dorronor.common.utils.Utils;
import com.dorronor.common.widget.LabelView;
import com.dorronor.waimai.R;
import com.dorronor.waimai.activity.ShopActivity;
import com.dorronor.waimai.model.ShopItems;
import com.dorronor.waimai.overlay.PeiTypeBean;
import com.dorronor.waimai.widget.MaxLineFlowLayout;
import com.dorronor.waimai.widget.MyLiveStreamingTagView;
import com.liaoinstan.springview.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RvNearbyAdapter extends RecyclerView.Adapter<RvNearbyAdapter.ViewHolder> {

    /**
     * Log tag, the adapter's simple class name.
     */
    public static final String TAG = RvNearbyAdapter.class.getSimpleName();
    /**
     * The two view-type values only have to differ from each other; VIEW_TYPE_EMPTY marks the
     * placeholder row shown when there is no data.
     */
    private static final int VIEW_TYPE_NORMAL = 18;
    private static final int VIEW_TYPE_EMPTY = 19;
    /**
     * Used for inflation, image loading, string resources and starting ShopActivity from row
     * clicks.
     */
    private Context mContext;
    /**
     * Mode: "detail" puts each promotion on its own line and may show the features row. "short"
     * shows promotions and pickup/refund as small chips. An empty value or any other value leaves
     * the promotion container empty.
     */
    private String mType;
    /**
     * addItemDataList appends to this list and clear empties it; onBindViewHolder reads it by
     * adapter position.
     */
    private List<ShopItems> mDataList = new ArrayList<>();

    public RvNearbyAdapter(Context context, String type) {
        this.mContext = context;
        this.mType = type;
        mDataList.clear();
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Normal rows inflate the full shop layout and bind its views. Any other type gets the
        // no-shop layout with binding skipped, so that holder's fields stay null.
        if (viewType == VIEW_TYPE_NORMAL) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_rv_nearby, parent, false);
            return new ViewHolder(view, true);
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_no_shop_layout, parent, false);
        return new ViewHolder(view, false);
    }


    /**
     * Appends rather than replaces, so pages of results pile up until clear is called. A null
     * argument makes addAll throw. notifyDataSetChanged redraws every row, which also replaces the
     * placeholder with real rows.
     */
    public void addItemDataList(List<ShopItems> itemDataList) {
        if (mDataList != null) {
            mDataList.addAll(itemDataList);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The placeholder holder has no bound views, so this early return is what keeps its null
        // fields from being touched.
        if (getItemViewType(position) == VIEW_TYPE_EMPTY) {
            return;
        }
        final ShopItems item = mDataList.get(position);
        // The live tag shows only when is_live is exactly "1"; any other value, including null,
        // hides it.
        holder.mLiveStreamTagView.setVisibility("1".equals(item.getIs_live()) ? View.VISIBLE : View.GONE);
        Glide.with(mContext).load(item.getLogo()).into(holder.ivLogo);
        holder.tvTitle.setText(item.getTitle());
        holder.tvScore.setText(item.getAvg_score());
        holder.tvSellCount.setText(item.sales_label);
        //设置购物车商品数量
        int cartCount = SaveCommodityUtils.getShopCartCommCount(item.getShop_id());
        if (cartCount > 0) {
            holder.tvShopCarCount.setVisibility(View.VISIBLE);
            holder.tvShopCarCount.setText(String.format(Locale.CHINESE, "%d", cartCount));
        } else {
            holder.tvShopCarCount.setVisibility(View.GONE);
        }
        // A rank entry shows the ranking strip with its label and icon, and a tap routes to
        // rank.link. Without one the strip is hidden, so a reused row does not keep the previous
        // shop's strip.
        if (item.rank != null) {
            holder.llBang.setVisibility(View.VISIBLE);
            holder.tvBang.setText(item.rank.label);
            Utils.LoadUrlImage(mContext,item.rank.icon,holder.ivBang);
            holder.llBang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d(TAG, "onClick: 进入榜单页面...");
                    JHRoute.route(item.rank.link);
                }
            });
        } else {
            holder.llBang.setVisibility(View.GONE);
        }
        //为0时显示，否则隐藏
        holder.tvHasProfing.setVisibility("0".equals(item.getYyst()) ? View.VISIBLE : View.GONE);
        //不为空 说明写了内容
        holder.tvTips.setVisibility(!TextUtils.isEmpty(item.getTips_label()) ? View.VISIBLE : View.GONE);
        // The text is set even when empty, so a reused row loses the earlier shop's tips.
        holder.tvTips.setText(item.getTips_label());
        // The delivery type is used below with no null check, so every item must carry one.
        PeiTypeBean bean = item.getPeiType();
        //配送方式
        holder.tvDelivery.setBackground(buildDrawable(bean, mContext));
        // Padding is 4dp on each side and 2dp at the bottom, converted to pixels; on a 3x screen
        // that is 12px and 6px.
        holder.tvDelivery.setPadding(DensityUtil.dip2px(mContext, 4), 0, DensityUtil.dip2px(mContext, 4), DensityUtil.dip2px(mContext, 2));
        holder.tvDelivery.setTextColor(Utils.parseColor(bean.getColor()));
        holder.tvDelivery.setText(bean.getLabel());

        // A new-shop flag of "1" shows the new badge and does not touch the tag label. Otherwise
        // the badge hides, and the tag label shows tag_info's title on its color, or hides when
        // tag_info is null.
        if (("1").equals(mDataList.get(position).getIs_new())) {
            holder.ivNewLabel.setVisibility(View.VISIBLE);
        } else {
            holder.ivNewLabel.setVisibility(View.GONE);
            if (item.getTag_info() != null) {
                holder.lvLabel.setVisibility(View.VISIBLE);
                holder.lvLabel.setBgColor(Utils.parseColor(item.getTag_info().getColor()));
                holder.lvLabel.setText(item.getTag_info().getTitle());
            } else {
                holder.lvLabel.setVisibility(View.GONE);
            }
        }
        // min_amount is parsed to a double and formatted by NumberFormatUtils before it goes into
        // the start-delivery text.
        String startSendStr = NumberFormatUtils.getInstance().format(Utils.parseDouble(item.getMin_amount()));
        holder.tvStartDelivery.setText(String.format("起送%s", startSendStr));
        // Shops with reduced delivery ("1") show the reduced freight in the fee text and the
        // original freight, struck through end to end, in the price tag. For example, freight "5"
        // with reduced freight "3" gives a fee text with 3 and a struck "￥5".
        if ("1".equals(item.getIs_reduce_pei())) {
            holder.tvDeliveryMoney.setText(String.format("配送￥%s起", item.getReduceEd_freight()));
            SpannableString spannableString = new SpannableString(String.format("￥%s", item.getFreight()));
            spannableString.setSpan(new StrikethroughSpan(), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvDeliveryPriceTag.setText(spannableString);
        } else {
            // Otherwise a freight that parses to zero or less shows the free-delivery string ("0"
            // gives free; "4.5" gives a fee text with 4.5). The strikethrough tag is emptied so a
            // reused row does not keep an old one.
            String customerDelivery = Utils.parseDouble(item.getFreight()) <= 0 ? mContext.getString(R.string.免费配送) : String.format("配送￥%s", item.getFreight());
            holder.tvDeliveryMoney.setText(customerDelivery);
            holder.tvDeliveryPriceTag.setText("");
        }

        // pei_time is inserted as is, so a null value prints as "null" in the minutes label.
        holder.tvTime.setText(String.format("%s分钟", item.getPei_time()));
        holder.tvDistance.setText(item.getJuli_label());

        // A null promotion list is treated as an empty one.
        List<ShopItems.HuodongBean> huodong = mDataList.get(position).getHuodong();
        if (huodong == null) {
            huodong = new ArrayList<>();
        }
        // Up to three promotions, none included, are shown in full with no toggle. With four or
        // more, the toggle appears and the list is built and then collapsed at once by
        // hideActivity, so each bind starts collapsed.
        if (huodong.isEmpty() || (!huodong.isEmpty() && huodong.size() <= 3)) {
            holder.rlActivityCount.setVisibility(View.GONE);
            createActivityItem(holder, item, huodong);
        } else {
            holder.rlActivityCount.setVisibility(View.VISIBLE);
            createActivityItem(holder, item, huodong);
            hideActivity(holder);
        }
        //是否支持自提
        if ("1".equals(item.getIs_ziti())) {
            holder.tvZiti.setVisibility(View.VISIBLE);
        } else {
            holder.tvZiti.setVisibility(View.GONE);
        }
        //是否极速退款
        if ("1".equals(item.getIs_refund())) {
            holder.tvRefund.setVisibility(View.VISIBLE);
        } else {
            holder.tvRefund.setVisibility(View.GONE);
        }
        //详细商铺 需要显示 其余隐藏起来
        if ("detail".equals(mType)) {
            // The features row appears only in detail mode, and only when the shop offers pickup
            // or quick refund. In "short" mode those features appear as chips built by
            // createActivityItem instead.
            if ("1".equals(item.getIs_ziti()) || "1".equals(item.getIs_refund())) {
                holder.rlFeatures.setVisibility(View.VISIBLE);
            } else {
                holder.rlFeatures.setVisibility(View.GONE);
            }
        } else {
            holder.rlFeatures.setVisibility(View.GONE);
        }
        // Tapping the row opens ShopActivity, passing the shop id under ShopActivity.SHOP_ID; the
        // id is looked up from the list when the tap happens.
        holder.clItem.setOnClickListener(view -> {
            Intent shopIntent = new Intent(mContext, ShopActivity.class);
            String shop_id = mDataList.get(position).getShop_id();
            shopIntent.putExtra(ShopActivity.SHOP_ID, shop_id);
            mContext.startActivity(shopIntent);
        });
        // The tag holds the expanded state. It is reset to false on each bind to match the
        // collapsed state just applied, and flipped by each tap.
        holder.rlActivityCount.setTag(false);
        holder.rlActivityCount.setOnClickListener(view -> {
            // Boolean.TRUE.equals treats a missing or non-Boolean tag as collapsed, so the first
            // tap expands.
            if (Boolean.TRUE.equals(view.getTag())) {
                view.setTag(false);
                hideActivity(holder);
            } else {
                view.setTag(true);
                showActivity(holder);
            }
        });
    }


    /**
     * 构建配送方式标签的描边圆角背景
     */
    public static Drawable buildDrawable(PeiTypeBean bean, Context context) {
        // Builds a 1dp outline with 3dp corners, truncated to whole pixels; at density 2 the
        // stroke is 2px and the radius 6px.
        GradientDrawable drawable = new GradientDrawable();
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources()
                .getDisplayMetrics());

        int radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, context.getResources()
                .getDisplayMetrics());

        String lineColor = bean.getLine_color();
        // Adds a leading '#' when it is missing, so "ff0000" and "#ff0000" parse alike.
        // Color.parseColor throws IllegalArgumentException for text it cannot read, and a null
        // line color fails at startsWith.
        lineColor = lineColor.startsWith("#") ? lineColor : "#" + lineColor;
        drawable.setStroke(width, Color.parseColor(lineColor));
        // Radii come in x,y pairs for top-left, top-right, bottom-right and bottom-left, so only
        // the top-left and bottom-right corners are rounded.
        drawable.setCornerRadii(new float[]{radius, radius, 0f, 0f, radius, radius, 0f, 0f});
        return drawable;
    }


    /**
     * After emptying, getItemCount returns 1 and the placeholder row is shown.
     */
    public void clear() {
        mDataList.clear();
        notifyDataSetChanged();
    }

    /**
     * 隐藏活动
     */
    private void hideActivity(ViewHolder holder) {
        // Detail mode hides children from the end down. Other modes cap the flow layout at one
        // line.
        if ("detail".equals(mType)) {
            int childCount = holder.llActivity.getChildCount();
            // With five children, the loop visits indices 5, 4 and 3. Index 5 returns null and is
            // skipped, so 3 and 4 hide and 0 to 2 stay visible.
            while (childCount > 0 && childCount > 2) {
                View childAt = holder.llActivity.getChildAt(childCount);
                if (childAt != null) {
                    childAt.setVisibility(View.GONE);
                }
                childCount--;
            }
        } else {
            // If the first child is a MaxLineFlowLayout, it is capped at one line; otherwise only
            // the arrow changes.
            if (holder.llActivity.getChildCount() > 0 && holder.llActivity.getChildAt(0) instanceof MaxLineFlowLayout) {
                MaxLineFlowLayout maxLineFlowLayout = (MaxLineFlowLayout) holder.llActivity.getChildAt(0);
                maxLineFlowLayout.setMaxLine(1);
            }
        }
        // The down arrow marks the collapsed state for the toggle.
        holder.ivNearbyArrow.setImageResource(R.mipmap.ic_nearby_arrow_down);
    }

    /**
     * 显示活动
     */
    private void showActivity(ViewHolder holder) {
        // Undoes hideActivity: detail mode makes every child visible, and other modes pass -1 to
        // setMaxLine in place of the 1 used when collapsing.
        if ("detail".equals(mType)) {
            int childCount = holder.llActivity.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = holder.llActivity.getChildAt(i);
                childAt.setVisibility(View.VISIBLE);
            }
        } else {
            if (holder.llActivity.getChildCount() > 0 && holder.llActivity.getChildAt(0) instanceof MaxLineFlowLayout) {
                MaxLineFlowLayout maxLineFlowLayout = (MaxLineFlowLayout) holder.llActivity.getChildAt(0);
                maxLineFlowLayout.setMaxLine(-1);
            }
        }
        // The up arrow marks the expanded state.
        holder.ivNearbyArrow.setImageResource(R.mipmap.ic_nearby_arrow_up);
    }

    /***
     * 构建 活动
     */
    private void createActivityItem(ViewHolder holder, ShopItems item, List<ShopItems.HuodongBean> huoDongBeans) {
        int size = huoDongBeans.size();
        // Old promotion views are removed first because holders are reused. This happens even when
        // mType is empty, which leaves the container empty.
        holder.llActivity.removeAllViews();

        if (TextUtils.isEmpty(mType)) {
            return;
        }
        switch (mType) {
            //店铺详情：逐条显示活动
            case "detail":
                // Detail: the count label shows the list size, e.g. 5 for five promotions. Each
                // promotion gets an inflated line whose word sits on a background of '#' plus its
                // color; parseColor throws if the result is not a valid color.
                holder.tvActivityCount.setText(String.format("%s个活动", size));
                for (int i = 0; i < size; i++) {
                    View view = LayoutInflater.from(mContext).inflate(R.layout.item_nearby_activity, holder.llActivity, false);
                    TextView tvWord = view.findViewById(R.id.tv_word);
                    TextView tvDescription = view.findViewById(R.id.tv_description);
                    ShopItems.HuodongBean hdBean = huoDongBeans.get(i);
                    tvWord.setText(hdBean.getWord());
                    tvWord.setBackgroundColor(Color.parseColor("#" + hdBean.getColor()));
                    tvDescription.setText(hdBean.getTitle());
                    holder.llActivity.addView(view);
                }
                break;
            //简略样式：活动与自提、退款以标签形式显示
            case "short":
                // Short: every promotion becomes a small outlined chip inside one inflated
                // container, followed by pickup and refund chips.
                holder.rlFeatures.setVisibility(View.GONE);
                ViewGroup itemView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.item_nearby_activity2, holder.llActivity, false);
                for (int i = 0; i < size; i++) {
                    ShopItems.HuodongBean bean = huoDongBeans.get(i);
                    // Margins and padding here are raw pixels, not dp; text size 10 is in sp, the
                    // default unit of setTextSize(float).
                    ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMarginStart(8);
                    params.setMarginEnd(8);
                    params.topMargin = 4;
                    TextView textView = new TextView(mContext);
                    textView.setText(bean.getTitle());
                    textView.setPadding(8, 4, 8, 4);
                    textView.setTextSize(10);
                    textView.setBackgroundResource(R.drawable.bg_stroke_nearby);
                    textView.setTextColor(Color.parseColor("#" + bean.getColor()));
                    itemView.addView(textView, params);
                }
                // The pickup and refund chips are always added, but they are GONE unless their
                // flag is "1", so they take no space.
                TextView tvZiti = new TextView(mContext);
                ViewGroup.MarginLayoutParams paramsZiTi = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                paramsZiTi.setMarginStart(8);
                paramsZiTi.setMarginEnd(8);
                paramsZiTi.topMargin = 4;

                TextView tvRefund = new TextView(mContext);
                ViewGroup.MarginLayoutParams paramsRefund = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                paramsRefund.setMarginStart(8);
                paramsRefund.setMarginEnd(8);
                paramsRefund.topMargin = 4;

                if ("1".equals(item.getIs_ziti())) {
                    tvZiti.setVisibility(View.VISIBLE);
                    tvZiti.setText(R.string.支持自提);
                    tvZiti.setPadding(8, 4, 8, 4);
                    tvZiti.setTextSize(10);
                    tvZiti.setBackgroundResource(R.drawable.bg_stroke_nearby_gray);
                } else {
                    tvZiti.setVisibility(View.GONE);
                }

                if ("1".equals(item.getIs_refund())) {
                    tvRefund.setVisibility(View.VISIBLE);
                    tvRefund.setText(R.string.极速退款);
                    tvRefund.setPadding(8, 4, 8, 4);
                    tvRefund.setTextSize(10);
                    tvRefund.setBackgroundResource(R.drawable.bg_stroke_nearby_gray);
                } else {
                    tvRefund.setVisibility(View.GONE);
                }
                itemView.addView(tvZiti, paramsZiTi);
                itemView.addView(tvRefund, paramsRefund);
                // The single container becomes llActivity's only child; hideActivity and
                // showActivity check index 0 of llActivity for a MaxLineFlowLayout.
                holder.llActivity.addView(itemView);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 of a null or empty list is the placeholder; every other position is a normal
        // row.
        if ((position == 0) && (mDataList == null || mDataList.isEmpty())) {
            return VIEW_TYPE_EMPTY;
        }
        return VIEW_TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        // There is always at least one row: an empty list gives 1 for the placeholder, and 7 items
        // give 7.
        return mDataList != null && !mDataList.isEmpty() ? mDataList.size() : 1;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cl_item)
        ConstraintLayout clItem;
        @BindView(R.id.iv_logo)
        ImageView ivLogo;
        @BindView(R.id.iv_new_shop)
        ImageView ivNewLabel;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_score)
        TextView tvScore;
        @BindView(R.id.tv_sell_count)
        TextView tvSellCount;
        @BindView(R.id.tv_delivery)
        TextView tvDelivery;
        @BindView(R.id.tv_start_delivery)
        TextView tvStartDelivery;
        @BindView(R.id.tv_delivery_money)
        TextView tvDeliveryMoney;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.tv_distance)
        TextView tvDistance;
        @BindView(R.id.tv_ziti)
        TextView tvZiti;
        @BindView(R.id.tv_refund)
        TextView tvRefund;
        @BindView(R.id.tv_activity_count)
        TextView tvActivityCount;  //活动数量
        @BindView(R.id.rl_activity_count)
        RelativeLayout rlActivityCount;
        @BindView(R.id.iv_nearby_arrow)
        ImageView ivNearbyArrow;
        @BindView(R.id.ll_activity)
        LinearLayout llActivity;  //活动容器
        @BindView(R.id.tv_shop_car_count)
        TextView tvShopCarCount;  //购物车数量
        @BindView(R.id.tv_has_proofing)
        TextView tvHasProfing;  //有防疫承诺
        @BindView(R.id.tv_tips)
        TextView tvTips; //提示标签
        @BindView(R.id.rl_features)
        RelativeLayout rlFeatures;
        @BindView(R.id.tv_delivery_price_tag)
        TextView tvDeliveryPriceTag;  //减免前的配送费，带删除线
        @BindView(R.id.lv_label)
        LabelView lvLabel;
        @BindView(R.id.iv_bang)
        ImageView ivBang;
        @BindView(R.id.tv_bang)
        TextView tvBang;
        @BindView(R.id.ll_bang)
        LinearLayout llBang;
        @BindView(R.id.mLiveStreamTagView)
        MyLiveStreamingTagView mLiveStreamTagView;

        ViewHolder(View itemView, boolean isBind) {
            super(itemView);
            // Binding is skipped for the placeholder layout, so its fields stay null.
            if (isBind) {
                ButterKnife.bind(this, itemView);
            }
        }
    }

}
