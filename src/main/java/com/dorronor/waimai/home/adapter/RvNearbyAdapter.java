/*
 * Fills a list of nearby shops for the home fragment, one row per ShopItems entry. Rows are
 * appended through addItemDataList and emptied with clear, and both redraw the list.
 * onBindViewHolder writes title, score, sales, delivery type, prices, time, distance, pickup and
 * refund flags and a cart badge into the holder's views. It then rebuilds the activity block
 * through createActivityItem, which changes with mType. A tap on a row opens ShopActivity for that
 * shop. A tap on the activity-count bar toggles the shared mShowActivity flag and calls
 * hideActivity or showActivity on that row.
 */
package com.dorronor.waimai.home.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.dorronor.common.utils.NumberFormatUtils;
import com.dorronor.common.utils.SaveCommodityUtils;
import com.dorronor.common.utils.Utils;
import com.dorronor.waimai.R;
import com.dorronor.waimai.activity.ShopActivity;
import com.dorronor.waimai.home.fragment.HomeFragment;
import com.dorronor.waimai.model.ShopItems;
import com.dorronor.waimai.overlay.PeiTypeBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Deprecated
public class RvNearbyAdapter extends RecyclerView.Adapter<RvNearbyAdapter.ViewHolder> {

    /**
     * Supplies the Context for inflation and for the Glide requests, resolves strings, and starts
     * ShopActivity. All of these assume the fragment is attached.
     */
    private HomeFragment mFragment;
    /**
     * A single flag for the whole adapter, read and flipped by every row's activity-count click
     * listener, so a tap on one row decides which branch the next tap on any row takes.
     */
    private boolean mShowActivity = true;
    /**
     * 1 只显示活动数和背景颜色
     * 2 显示活动详情
     */
    private String mType;
    /**
     * Backing list, created empty and never replaced. It grows only through addItemDataList and
     * shrinks only through clear.
     */
    private List<ShopItems> mDataList = new ArrayList<>();

    /**
     * The list style passed here becomes mType. A null or empty value makes createActivityItem
     * leave the activity area empty.
     */
    public RvNearbyAdapter(HomeFragment fragment, String listStyle) {
        this.mFragment = fragment;
        this.mType = listStyle;
        mDataList.clear();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates with the parent but without attaching, which leaves attachment to RecyclerView.
        View itemView = LayoutInflater.from(mFragment.getContext()).inflate(R.layout.item_rv_nearby, viewGroup, false);
        return new ViewHolder(itemView);
    }

    /**
     * Appends to the existing rows rather than replacing them, then redraws every row. A null list
     * makes addAll throw.
     */
    public void addItemDataList(List<ShopItems> list) {
        if (mDataList != null) {
            mDataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
        // Every view is written from the item at position i, and the click lambda below captures
        // the same i.
        final ShopItems shopItem = mDataList.get(i);
        // 图片
        Glide.with(mFragment).load(shopItem.getLogo()).into(viewHolder.ivLogo);
        viewHolder.tvTitle.setText(shopItem.getTitle());
        viewHolder.tvScore.setText(shopItem.getAvg_score());
        viewHolder.tvSellCount.setText(String.format("已售%s单", shopItem.getOrders()));

        // Gets the cart item count for this shop from SaveCommodityUtils. The badge is shown only
        // when the count is positive, for example 3 gives "3".
        int commCount = SaveCommodityUtils.getShopCartCommCount(shopItem.getShop_id());
        if (commCount > 0) {
            viewHolder.tvShopCarCount.setVisibility(View.VISIBLE);
            viewHolder.tvShopCarCount.setText(String.format(Locale.CHINESE, "%d", commCount));
        }

        // The proofing label is shown only when yyst is the string "0". Any other value, including
        // null, hides it.
        viewHolder.tvHasProfing.setVisibility("0".equals(shopItem.getYyst()) ? View.VISIBLE : View.GONE);
        viewHolder.tvTips.setVisibility(!TextUtils.isEmpty(shopItem.getTips_label()) ? View.VISIBLE : View.GONE);
        viewHolder.tvTips.setText(shopItem.getTips_label());

        // The delivery badge takes its text, its text colour and its background drawable from
        // PeiTypeBean. The drawable is built by the mall module's RvNearbyAdapter.
        PeiTypeBean peiType = shopItem.getPeiType();
        Drawable drawable = com.dorronor.mall.adapter.RvNearbyAdapter.buildDrawable(peiType, mFragment.getContext());
        // The colour is stored without '#'. For example "ff6600" becomes "#ff6600".
        // Color.parseColor throws IllegalArgumentException on a malformed value.
        viewHolder.tvDelivery.setTextColor(Color.parseColor("#" + peiType.getColor()));
        viewHolder.tvDelivery.setText(peiType.getLabel());
        viewHolder.tvDelivery.setBackground(drawable);

        if ("1".equals(mDataList.get(i).getIs_new())) {
            viewHolder.ivNewLabel.setVisibility(View.VISIBLE);
        }
        // The minimum order is parsed to a double and formatted by NumberFormatUtils, then wrapped
        // as "起送…".
        String spannedMinSendPrice = NumberFormatUtils.getInstance().format(Utils.parseDouble(shopItem.getMin_amount()));
        viewHolder.tvStartDelivery.setText(String.format("起送%s", spannedMinSendPrice));

        // With reduced delivery, the reduced fee appears as "配送￥X起" and the normal fee appears
        // beside it struck through. For example reduceEd_freight 3 and freight 5 show "配送￥3起" and
        // a struck "￥5".
        if ("1".equals(shopItem.getIs_reduce_pei())) {
            viewHolder.tvDeliveryMoney.setText(String.format("配送￥%s起", shopItem.getReduceEd_freight()));
            SpannableString spannableString = new SpannableString(String.format("￥%s", shopItem.getFreight()));
            // The strikethrough spans the whole string, from 0 to its length, so it also covers
            // the ￥ sign.
            spannableString.setSpan(new StrikethroughSpan(), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.tvDeliveryPriceTag.setText(spannableString);
        } else {
            String deliveryMoney;
            // A freight that parses to zero or less shows the free-delivery string. Otherwise it
            // shows "配送￥" followed by the raw freight text. The price tag is emptied so a recycled
            // row carries no struck-out price.
            if (Utils.parseDouble(shopItem.getFreight()) <= 0) {
                deliveryMoney = mFragment.getString(R.string.免费配送);
            } else {
                deliveryMoney = String.format("配送￥%s", shopItem.getFreight());
            }
            viewHolder.tvDeliveryMoney.setText(deliveryMoney);
            viewHolder.tvDeliveryPriceTag.setText("");
        }
        viewHolder.tvTime.setText(String.format("%s分钟", shopItem.getPei_time()));
        viewHolder.tvDistance.setText(shopItem.getJuli_label());

        //活动标签
        List<ShopItems.HuodongBean> activityList = mDataList.get(i).getHuodong();
        // With more than 3 activities, the count bar is shown, all activity views are built, and
        // then hideActivity collapses the list. With 3 or fewer, the bar is hidden and the list
        // stays fully expanded.
        if (!activityList.isEmpty() && activityList.size() > 3) {
            viewHolder.rlActivityCount.setVisibility(View.VISIBLE);
            createActivityItem(viewHolder, shopItem, activityList);
            hideActivity(viewHolder);
        } else {
            viewHolder.rlActivityCount.setVisibility(View.GONE);
            createActivityItem(viewHolder, shopItem, activityList);
        }

        // The self-pickup and refund labels are driven by is_ziti and is_refund equal to "1". Both
        // branches set visibility, so a recycled row is always reset.
        if ("1".equals(shopItem.getIs_ziti())) {
            viewHolder.tvZiti.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvZiti.setVisibility(View.GONE);
        }

        if ("1".equals(shopItem.getIs_refund())) {
            viewHolder.tvRefund.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvRefund.setVisibility(View.GONE);
        }

        //点击事件
        viewHolder.clItem.setOnClickListener(v -> {
            Intent intent = new Intent(mFragment.getContext(), ShopActivity.class);
            String shopId = mDataList.get(i).getShop_id();
            intent.putExtra(ShopActivity.SHOP_ID, shopId);
            mFragment.startActivity(intent);
        });

        // Toggles the adapter-wide flag. When it was true, the tap collapses this row. When it was
        // false, the tap expands it.
        viewHolder.rlActivityCount.setOnClickListener(view -> {
            if (mShowActivity) {
                mShowActivity = false;
                hideActivity(viewHolder);
            } else {
                mShowActivity = true;
                showActivity(viewHolder);
            }
        });
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    /**
     * Empties the backing list and redraws. The adapter stays usable for later addItemDataList
     * calls.
     */
    public void clear() {
        mDataList.clear();
        notifyDataSetChanged();
    }

    /**
     * Holds the views of one item_rv_nearby row. ButterKnife fills the annotated fields in the
     * constructor, and each id must exist in that layout.
     */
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
        TextView tvActivityCount;
        @BindView(R.id.rl_activity_count)
        RelativeLayout rlActivityCount;
        @BindView(R.id.iv_nearby_arrow)
        ImageView ivNearbyArrow;
        @BindView(R.id.ll_activity)
        LinearLayout llActivity;
        @BindView(R.id.tv_shop_car_count)
        TextView tvShopCarCount;
        @BindView(R.id.tv_has_proofing)
        TextView tvHasProfing;
        @BindView(R.id.tv_tips)
        TextView tvTips;
        @BindView(R.id.rl_features)
        RelativeLayout rlFeatures;
        @BindView(R.id.tv_delivery_price_tag)
        TextView tvDeliveryPriceTag;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Walks the children from getChildCount() down to 1 and hides those with index above 2, so
     * children 0 to 2 stay visible. For example, with 5 children, indices 3 and 4 are hidden. The
     * first index, equal to the count, has no child, and getChildAt returns null there, which the
     * null check skips.
     */
    private void hideActivity(ViewHolder viewHolder) {
        for (int i = viewHolder.llActivity.getChildCount(); i > 0; i--) {
            if (i > 2) {
                View view = viewHolder.llActivity.getChildAt(i);
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
            }
        }
        viewHolder.ivNearbyArrow.setImageResource(R.mipmap.ic_nearby_arrow_down);
    }

    /**
     * Makes every child of llActivity visible and switches the arrow to point up.
     */
    private void showActivity(ViewHolder viewHolder) {
        int childCount = viewHolder.llActivity.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = viewHolder.llActivity.getChildAt(i);
            view.setVisibility(View.VISIBLE);
        }

        viewHolder.ivNearbyArrow.setImageResource(R.mipmap.ic_nearby_arrow_up);
    }

    /**
     * Clears llActivity first so that a recycled holder never keeps activity views from an earlier
     * shop. When mType is null or empty, the method returns right after clearing.
     */
    private void createActivityItem(ViewHolder viewHolder, ShopItems shopItem, List<ShopItems.HuodongBean> data) {
        int size = data.size();
        viewHolder.llActivity.removeAllViews();
        if (TextUtils.isEmpty(mType)) {
            return;
        }
        switch (mType) {
            case "1":
                // Type "1" shows the activity count, for example 5 activities give "5个活动". It
                // inflates one item_nearby_activity row per activity, with the word on a coloured
                // background and the title beside it.
                viewHolder.tvActivityCount.setText(String.format("%s个活动", size));
                for (int i = 0; i < size; i++) {
                    View view = LayoutInflater.from(mFragment.getContext()).inflate(R.layout.item_nearby_activity, viewHolder.llActivity, false);
                    TextView tvWord = (TextView) view.findViewById(R.id.tv_word);
                    TextView tvActivity = (TextView) view.findViewById(R.id.tv_description);
                    ShopItems.HuodongBean bean = data.get(i);
                    tvWord.setText(bean.getWord());
                    // As with the delivery colour, the stored colour gets a '#' prefix before
                    // parsing.
                    tvWord.setBackgroundColor(Color.parseColor("#" + bean.getColor()));
                    tvActivity.setText(bean.getTitle());
                    viewHolder.llActivity.addView(view);
                }
                break;
            case "2":
                // Type "2" hides rlFeatures and places one inflated container in llActivity. Every
                // activity is a bordered chip inside that container.
                viewHolder.rlFeatures.setVisibility(View.GONE);
                ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(mFragment.getContext()).inflate(R.layout.item_nearby_activity2, viewHolder.llActivity, false);
                TextView tvActivity;
                for (int i = 0; i < size; i++) {
                    ShopItems.HuodongBean bean = data.get(i);
                    // The margins and padding are set in raw pixels, not dp. setTextSize(10) is in
                    // sp.
                    ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                    lp.setMarginStart(8);
                    lp.setMarginEnd(8);
                    lp.topMargin = 4;

                    tvActivity = new TextView(mFragment.getContext());
                    tvActivity.setText(bean.getTitle());
                    tvActivity.setPadding(8, 4, 8, 4);
                    tvActivity.setTextSize(10);
                    tvActivity.setBackgroundResource(R.drawable.bg_stroke_nearby);
                    tvActivity.setTextColor(Color.parseColor("#" + bean.getColor()));
                    viewGroup.addView(tvActivity, lp);
                }
                // The tvActivity variable is reused for a self-pickup chip that follows the
                // activity chips.
                tvActivity = new TextView(mFragment.getContext());
                final ViewGroup.MarginLayoutParams zitiLp = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                zitiLp.setMarginStart(8);
                zitiLp.setMarginEnd(8);
                zitiLp.topMargin = 4;

                TextView tvTui = new TextView(mFragment.getContext());
                final ViewGroup.MarginLayoutParams tuiLp = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                tuiLp.setMarginStart(8);
                tuiLp.setMarginEnd(8);
                tuiLp.topMargin = 4;
                // The pickup and refund chips are styled only when their flags are "1". Otherwise
                // they are added but set to GONE, so the container always ends with these two
                // views.
                if ("1".equals(shopItem.getIs_ziti())) {
                    tvActivity.setVisibility(View.VISIBLE);
                    tvActivity.setText(R.string.支持自提);
                    tvActivity.setPadding(8, 4, 8, 4);
                    tvActivity.setTextSize(10);
                    tvActivity.setBackgroundResource(R.drawable.bg_stroke_nearby_gray);
                } else {
                    tvActivity.setVisibility(View.GONE);
                }
                if ("1".equals(shopItem.getIs_refund())) {
                    tvTui.setVisibility(View.VISIBLE);
                    tvTui.setText(R.string.极速退款);
                    tvTui.setPadding(8, 4, 8, 4);
                    tvTui.setTextSize(10);
                    tvTui.setBackgroundResource(R.drawable.bg_stroke_nearby_gray);
                } else {
                    tvTui.setVisibility(View.GONE);
                }

                viewGroup.addView(tvActivity, zitiLp);
                viewGroup.addView(tvTui, tuiLp);

                // The container holding all chips becomes llActivity's only child.
                viewHolder.llActivity.addView(viewGroup);
                break;
            default:
                break;
        }
    }
}
