/*
 * Shows nearby shops in a RecyclerView, one row per ShopItems entry, and opens ShopActivity for
 * the shop that is tapped. Callers fill the list with addItemDataList and empty it with clear;
 * each triggers a full refresh. onBindViewHolder copies one shop's fields into the row, taking the
 * cart count from SaveCommodityUtils and the delivery badge background from
 * RvNearbyAdapter.buildDrawable. createActivityItem rebuilds the promotion rows on every bind.
 * When there are more than three, hideActivity collapses them to the first three, and the row's
 * toggle switches between hideActivity and showActivity.
 */
package com.dorronor.waimai.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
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
import com.dorronor.mall.adapter.RvNearbyAdapter;
import com.dorronor.waimai.R;
import com.dorronor.waimai.activity.ShopActivity;
import com.dorronor.waimai.model.ShopItems;
import com.dorronor.waimai.overlay.PeiTypeBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 附近商家
 */
@Deprecated
public class RvBusinessAdapter extends RecyclerView.Adapter<RvBusinessAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Grows only through addItemDataList and empties only through clear; the positions
     * RecyclerView passes in index straight into it.
     */
    private List<ShopItems> mDataList = new ArrayList<>();

    public RvBusinessAdapter(Context context) {
        this.mContext = context;
        mDataList.clear();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_rv_nearby, viewGroup, false);
        return new ViewHolder(view);
    }

    /**
     * Appends after the existing entries rather than replacing them, so successive pages
     * accumulate; notifyDataSetChanged then rebinds every visible row.
     */
    public void addItemDataList(List<ShopItems> shopItemsList) {
        if (mDataList != null) {
            mDataList.addAll(shopItemsList);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ShopItems shopItems = mDataList.get(position);
        Glide.with(mContext).load(shopItems.getLogo()).into(holder.ivLogo);
        holder.tvTitle.setText(shopItems.getTitle());
        holder.tvScore.setText(shopItems.getAvg_score());
        holder.tvSellCount.setText(String.format("月售%s单", shopItems.getOrders()));

        //动态设置购物的数量
        int cartCount = SaveCommodityUtils.getShopCartCommCount(shopItems.getShop_id());
        // A count of zero or less hides the badge, so a recycled row from a shop with items in its
        // cart does not keep showing a stale number.
        if (cartCount > 0) {
            holder.tvShopCarCount.setVisibility(View.VISIBLE);
            holder.tvShopCarCount.setText(String.format(Locale.CHINESE, "%d", cartCount));
        } else {
            holder.tvShopCarCount.setVisibility(View.GONE);
        }

        // 是否有商家证件
        holder.tvHasProfing.setVisibility("0".equals(shopItems.getYyst()) ? View.VISIBLE : View.GONE);
        // TextUtils.isEmpty treats null as empty, so the tips view is hidden both for a missing
        // label and for an empty one.
        holder.tvTips.setVisibility(!TextUtils.isEmpty(shopItems.getTips_label()) ? View.VISIBLE : View.GONE);
        holder.tvTips.setText(shopItems.getTips_label());

        //配送类型
        PeiTypeBean peiTypeBean = shopItems.getPeiType();
        // The text colour is built by putting # in front of peiTypeBean.getColor(), so the colour
        // string must be a bare hex value; Color.parseColor throws IllegalArgumentException if the
        // result is not a valid colour.
        holder.tvDelivery.setBackground(RvNearbyAdapter.buildDrawable(peiTypeBean, mContext));
        holder.tvDelivery.setTextColor(Color.parseColor("#" + peiTypeBean.getColor()));
        holder.tvDelivery.setText(peiTypeBean.getLabel());

        //是否新店
        if ("1".equals(mDataList.get(position).getIs_new())) {
            holder.ivNewLabel.setVisibility(View.VISIBLE);
        } else {
            holder.ivNewLabel.setVisibility(View.GONE);
        }

        // min_amount arrives as a string; Utils.parseDouble parses it and NumberFormatUtils
        // formats it before it is placed after 起送.
        String minAmount = NumberFormatUtils.getInstance().format(Utils.parseDouble(shopItems.getMin_amount()));
        holder.tvStartDelivery.setText(String.format("起送%s", minAmount));
        holder.tvDeliveryMoney.setText(String.format("配送￥%s", shopItems.getFreight()));
        holder.tvTime.setText(String.format("%s分钟", shopItems.getPei_time()));
        holder.tvDistance.setText(shopItems.getJuli_label());

        //商家活动
        final List<ShopItems.HuodongBean> activityList = mDataList.get(position).getHuodong();
        holder.tvActivityCount.setText(String.format("%s个活动", activityList.size()));
        // Up to three promotions are all shown and the toggle row is hidden. With five, all five
        // rows are built, then hideActivity hides indices 3 and 4, and the toggle row appears with
        // a down arrow.
        if (activityList.isEmpty() || activityList.size() <= 3) {
            holder.rlActivityCount.setVisibility(View.GONE);
            createActivityItem(holder, activityList);
        } else {
            holder.rlActivityCount.setVisibility(View.VISIBLE);
            createActivityItem(holder, activityList);
            hideActivity(holder);
        }

        //是否支持自提
        String isZiti = shopItems.getIs_ziti();
        if ("1".equals(isZiti)) {
            holder.tvZiti.setVisibility(View.VISIBLE);
        } else {
            holder.tvZiti.setVisibility(View.GONE);
        }

        //是否支持退款
        String isRefund = shopItems.getIs_refund();
        if ("1".equals(isRefund)) {
            holder.tvRefund.setVisibility(View.VISIBLE);
        } else {
            holder.tvRefund.setVisibility(View.GONE);
        }

        //整条Item的点击事件
        holder.clItem.setOnClickListener(view -> {
            Intent intent = new Intent(mContext, ShopActivity.class);
            String shopId = mDataList.get(position).getShop_id();
            intent.putExtra(ShopActivity.SHOP_ID, shopId);
            mContext.startActivity(intent);
        });

        // Chooses the toggle direction from the last promotion row: if it is visible the list
        // counts as expanded and is collapsed, otherwise it is expanded.
        holder.rlActivityCount.setOnClickListener(v -> {
            int shownCount = holder.llActivity.getChildCount();
            if (shownCount > 0 && holder.llActivity.getChildAt(shownCount - 1).getVisibility() == View.VISIBLE) {
                hideActivity(holder);
            } else {
                showActivity(holder);
            }
        });
    }

    public void clear() {
        mDataList.clear();
        notifyDataSetChanged();
    }


    /**
     * Walks down from childCount to 3, hiding each row. The first step asks for index childCount,
     * one past the last child; getChildAt returns null for it and the null check skips it. With 5
     * children, indices 4 and 3 are hidden and 0 to 2 stay visible. With three or fewer, nothing
     * is hidden.
     */
    private void hideActivity(ViewHolder holder) {
        int childCount = holder.llActivity.getChildCount();
        while (childCount > 0 && childCount > 2) {
            View childAt = holder.llActivity.getChildAt(childCount);
            if (childAt != null) {
                childAt.setVisibility(View.GONE);
            }
            childCount--;
        }
        holder.ivNearbyArrow.setImageResource(R.mipmap.ic_nearby_arrow_down);
    }

    /**
     * Makes every promotion row visible and turns the arrow up, undoing hideActivity.
     */
    private void showActivity(ViewHolder holder) {
        int childCount = holder.llActivity.getChildCount();
        for (int i = 0; i < childCount; i++) {
            holder.llActivity.getChildAt(i).setVisibility(View.VISIBLE);
        }
        holder.ivNearbyArrow.setImageResource(R.mipmap.ic_nearby_arrow_up);
    }

    /**
     * removeAllViews must come first because holders are recycled; without it, rows from the
     * previously bound shop would stay above the new ones. Each promotion inflates one
     * item_nearby_activity row with its word on a background of its hex colour and its title as
     * the description.
     */
    private void createActivityItem(ViewHolder holder, List<ShopItems.HuodongBean> activityList) {
        int size = activityList.size();
        holder.llActivity.removeAllViews();
        for (int i = 0; i < size; i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_nearby_activity, holder.llActivity, false);
            TextView tvTitle = view.findViewById(R.id.tv_word);
            TextView tvDescription = view.findViewById(R.id.tv_description);

            ShopItems.HuodongBean huodongBean = activityList.get(i);
            tvTitle.setText(huodongBean.getWord());
            tvTitle.setBackgroundColor(Color.parseColor("#" + huodongBean.getColor()));
            tvDescription.setText(huodongBean.getTitle());
            holder.llActivity.addView(view);
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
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

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
