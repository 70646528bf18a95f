/*
 * Renders nearby shops as RecyclerView rows, filling logo, score, sales, delivery method, minimum
 * order, freight, time, distance, badges and the per-shop cart count. Tapping a row opens
 * ShopActivity for that shop. Rows are appended by addItemDataList and removed by clear, and both
 * calls rebind every row. The constructor's type string picks how activities are drawn: "1" gives
 * separate word-and-title rows, "2" gives one strip of bordered tags plus pickup and refund tags.
 * With more than three activities, a toggle row collapses the list to three or expands it, tracked
 * by the holder's showActivity flag.
 */
package com.dorronor.waimai.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.dorronor.mall.adapter.RvNearbyAdapter;
import com.dorronor.waimai.R;
import com.dorronor.waimai.activity.ShopActivity;
import com.dorronor.waimai.model.ShopItems;
import com.dorronor.waimai.overlay.PeiTypeBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NewBusinessAdapter extends RecyclerView.Adapter<NewBusinessAdapter.ViewHolder> {
    private Context              mContext;
    /**
     * Never null since it is created here; addItemDataList appends to it, clear empties it and
     * getItemCount reads its size.
     */
    private List<ShopItems>      mDataList     = new ArrayList<>();
    /**
     * Only "1" and "2" draw activities; for any other value createActivityItem leaves the activity
     * container empty.
     */
    private String               mType;

    public NewBusinessAdapter(Context context, String type) {
        mContext = context;
        mType = type;
        mDataList.clear();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // so layout params from the XML are applied.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_rv_nearby, viewGroup, false);
        return new ViewHolder(view);
    }

    /**
     * Appends rather than replaces; call clear first to replace the list. dataList must be
     * non-null, since addAll reads it.
     */
    public void addItemDataList(List<ShopItems> dataList) {
        if (mDataList != null) {
            mDataList.addAll(dataList);
        }
        // Rebinds every row, not just the new ones, so cart counts and activity lists are
        // recomputed for all shops.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ShopItems items = mDataList.get(position);

        Glide.with(mContext)
                .load(items.getLogo())
                .into(holder.ivLogo);

        holder.tvTitle.setText(items.getTitle());

        holder.tvScore.setText(items.getAvg_score());

        // The orders value goes into the sold template as text, e.g. orders "12" gives 已售12单.
        holder.tvSellCount.setText(String.format("已售%s单", items.getOrders()));

        // 显示该商铺购物车里商品的个数，如果数量0 则隐藏该控件
        int shopCartCommCount = SaveCommodityUtils.getShopCartCommCount(items.getShop_id());

        if (shopCartCommCount > 0) {
            holder.tvShopCarCount.setVisibility(View.VISIBLE);
            // Locale.CHINESE fixes how %d renders the count, independent of the device locale.
            holder.tvShopCarCount.setText(String.format(Locale.CHINESE, "%d", shopCartCommCount));
        } else {
            holder.tvShopCarCount.setVisibility(View.GONE);
        }

        // The badge shows only when yyst is exactly "0"; null or any other value hides it.
        holder.tvHasProfing.setVisibility("0".equals(items.getYyst()) ? View.VISIBLE : View.GONE);

        // Null or empty tips hide the label; setText still runs, so a recycled view never keeps an
        // old tip.
        holder.tvTips.setVisibility(TextUtils.isEmpty(items.getTips_label()) ? View.GONE : View.VISIBLE);
        holder.tvTips.setText(items.getTips_label());


        // peiType must be non-null, and getColor must be hex digits without a leading '#', e.g.
        // "FF6600" becomes "#FF6600"; Color.parseColor throws IllegalArgumentException for
        // anything it cannot parse.
        PeiTypeBean peiType = items.getPeiType();

        // RvNearbyAdapter.buildDrawable builds the delivery tag's background from the same peiType
        // that supplies its text color and label.
        holder.tvDelivery.setBackground(RvNearbyAdapter.buildDrawable(peiType, mContext));
        holder.tvDelivery.setTextColor(Color.parseColor("#" + peiType.getColor()));
        holder.tvDelivery.setText(peiType.getLabel());

        if ("1".equals(mDataList.get(position).getIs_new())) {
            holder.ivNewLabel.setVisibility(View.VISIBLE);
        } else {
            holder.ivNewLabel.setVisibility(View.GONE);
        }

        // min_amount is parsed to a double with Utils.parseDouble and reformatted by the shared
        // NumberFormatUtils instance before it goes into the minimum-order text.
        String minPrice = NumberFormatUtils.getInstance().format(Utils.parseDouble(items.getMin_amount()));
        holder.tvStartDelivery.setText(String.format("起送%s", minPrice));

        // For reduced freight, the main label shows the reduced starting price and the price tag
        // shows the full freight struck through.
        if ("1".equals(items.getIs_reduce_pei())) {
            holder.tvDeliveryMoney.setText(String.format("配送￥%s起", items.getReduceEd_freight()));

            SpannableString spannableString = new SpannableString(String.format("￥%s", items.getFreight()));

            // The span runs from 0 to length, so with freight "5" both characters of "￥5" are
            // struck through.
            spannableString.setSpan(new StrikethroughSpan(), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvDeliveryPriceTag.setText(spannableString);
        } else {
            String freightStr = "";
            // Freight that parses to zero or below shows the free-delivery string resource instead
            // of a price.
            if (Utils.parseDouble(items.getFreight()) <= 0) {
                freightStr = mContext.getString(R.string.免费配送);
            } else {
                freightStr = String.format("配送￥%s", items.getFreight());
            }
            holder.tvDeliveryMoney.setText(freightStr);
            // The price tag is emptied because holders are reused; otherwise a shop without
            // reduced freight could show another shop's struck-through price.
            holder.tvDeliveryPriceTag.setText("");
        }

        // pei_time goes into the minutes template as text, e.g. "30" gives 30分钟.
        holder.tvTime.setText(String.format("%s分钟", items.getPei_time()));

        holder.tvDistance.setText(items.getJuli_label());

        List<ShopItems.HuodongBean> huodong = mDataList.get(position).getHuodong();

        // The isEmpty test is included in size <= 3, so this branch covers zero to three
        // activities; huodong must be non-null. These shops get all rows built and the toggle
        // hidden.
        if (huodong.isEmpty() || huodong.size() <= 3) {
            holder.rlActivityCount.setVisibility(View.GONE);
            createActivityItem(holder, items, huodong);
        } else {
            // With more than three activities, every row is built, then collapsed to the first
            // three, and showActivity is reset so a reused holder does not start out expanded.
            holder.rlActivityCount.setVisibility(View.VISIBLE);
            createActivityItem(holder, items, huodong);

            hideActivity(holder);
            holder.showActivity = false;
        }

        if ("1".equals(items.getIs_ziti())) {
            holder.tvZiti.setVisibility(View.VISIBLE);
        } else {
            holder.tvZiti.setVisibility(View.GONE);
        }

        if ("1".equals(items.getIs_refund())) {
            holder.tvRefund.setVisibility(View.VISIBLE);
        } else {
            holder.tvRefund.setVisibility(View.GONE);
        }

        holder.clItem.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, ShopActivity.class);
            String shop_id = mDataList.get(position).getShop_id();
            intent.putExtra(ShopActivity.SHOP_ID, shop_id);
            // FLAG_ACTIVITY_NEW_TASK lets the launch work when mContext is not an Activity, as
            // Android requires when starting an activity from such a context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        });

        // Each tap flips showActivity and applies it. The flag lives in the holder, so the state
        // follows the row view until the next bind resets it to collapsed.
        holder.rlActivityCount.setOnClickListener(v -> {
            if (holder.showActivity) {
                holder.showActivity = false;
                hideActivity(holder);
            } else {
                holder.showActivity = true;
                showActivity(holder);
            }
        });
    }

    /**
     * ButterKnife.bind fills these fields through NewBusinessAdapter$ViewHolder_ViewBinding, so
     * each id must exist in item_rv_nearby.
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

        /**
         * True while all activities of the bound shop are shown; it matters only when the toggle
         * row is visible.
         */
        boolean showActivity;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Empties the list and rebinds, leaving zero rows.
     */
    public void clear() {
        mDataList.clear();
        notifyDataSetChanged();
    }


    /**
     * 隐藏活动
     */
    private void hideActivity(ViewHolder view) {
        // Walks from the end down to index 3, hiding each child, so indexes 0 to 2 keep their
        // visibility. With five children, index 5 is past the end and getChildAt returns null, so
        // it is skipped; indexes 4 and 3 are hidden, and at 2 the loop breaks.
        int childCount = view.llActivity.getChildCount();
        while (childCount > 0) {
            if (childCount <= 2) {
                break;
            }
            View childAt = view.llActivity.getChildAt(childCount);
            if (childAt != null) {
                childAt.setVisibility(View.GONE);
            }
            childCount--;
        }

        // With mType "2" the container holds a single child, so only this arrow changes.
        view.ivNearbyArrow.setImageResource(R.mipmap.ic_nearby_arrow_down);
    }

    /**
     * 显示所有活动
     */
    private void showActivity(ViewHolder view) {
        int childCount = view.llActivity.getChildCount();
        // Makes every child visible, undoing hideActivity; i stays below getChildCount, so no
        // child here is null.
        for (int i = 0; i < childCount; i++) {
            View childAt = view.llActivity.getChildAt(i);
            childAt.setVisibility(View.VISIBLE);
        }

        view.ivNearbyArrow.setImageResource(R.mipmap.ic_nearby_arrow_up);
    }


    /**
     * 创建活动
     */
    private void createActivityItem(ViewHolder view, ShopItems items, List<ShopItems.HuodongBean> list) {
        int size = list.size();

        // Clears rows from the shop previously bound to this holder; without it, reused holders
        // would stack up activity views.
        view.llActivity.removeAllViews();

        View contentView;

        switch (mType) {
            case "1":
                // Shows the total count, e.g. five activities gives 5个活动, even when the list is
                // collapsed to three.
                view.tvActivityCount.setText(String.format("%s个活动", size));

                for (int j = 0; j < size; j++) {
                    contentView = LayoutInflater.from(mContext).inflate(R.layout.item_nearby_activity, view.llActivity, false);
                    TextView tvWord = contentView.findViewById(R.id.tv_word);
                    TextView tvDescription = contentView.findViewById(R.id.tv_description);
                    ShopItems.HuodongBean bean = list.get(j);

                    tvWord.setText(bean.getWord());
                    // Each activity's color must be hex digits without '#'; it sets the background
                    // of the word label.
                    tvWord.setBackgroundColor(Color.parseColor("#" + bean.getColor()));
                    tvDescription.setText(bean.getTitle());

                    view.llActivity.addView(contentView);
                }
                break;
            case "2":
                // In this style the features row is hidden for every bound shop.
                view.rlFeatures.setVisibility(View.GONE);
                // One container holds all of the shop's tags; its root must be a ViewGroup, since
                // it is cast before tags are added.
                contentView = LayoutInflater.from(mContext).inflate(R.layout.item_nearby_activity2, view.llActivity, false);
                TextView textView = null;
                for (int i = 0; i < size; i++) {
                    ShopItems.HuodongBean huodongBean = list.get(i);
                    ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                    // Margins and padding are raw pixels, not dp, while setTextSize(10) is in sp,
                    // its default unit.
                    params.setMarginStart(8);
                    params.setMarginEnd(8);
                    params.topMargin = 4;

                    textView = new TextView(mContext);
                    textView.setText(huodongBean.getTitle());
                    textView.setPadding(8, 4, 8, 4);
                    textView.setTextSize(10);
                    textView.setBackgroundResource(R.drawable.bg_stroke_nearby);
                    textView.setTextColor(Color.parseColor("#" + huodongBean.getColor()));

                    ((ViewGroup) contentView).addView(textView, params);
                }

                // Pickup and refund tags are always added after the activity tags, but stay GONE
                // and take no space when their flag is not "1".
                textView = new TextView(mContext);
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                params.setMarginStart(8);
                params.setMarginEnd(8);
                params.topMargin = 4;

                TextView textView2 = new TextView(mContext);
                ViewGroup.MarginLayoutParams params2 = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                params2.setMarginStart(8);
                params2.setMarginEnd(8);
                params2.topMargin = 4;

                if ("1".equals(items.getIs_ziti())) {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(R.string.支持自提);
                    textView.setPadding(8, 4, 8, 4);
                    textView.setTextSize(10);
                    textView.setBackgroundResource(R.drawable.bg_stroke_nearby_gray);
                } else {
                    textView.setVisibility(View.GONE);
                }

                if ("1".equals(items.getIs_refund())) {
                    textView2.setVisibility(View.VISIBLE);
                    textView2.setText(R.string.极速退款);
                    textView2.setPadding(8, 4, 8, 4);
                    textView2.setTextSize(10);
                    textView2.setBackgroundResource(R.drawable.bg_stroke_nearby_gray);
                } else {
                    textView2.setVisibility(View.GONE);
                }

                ((ViewGroup) contentView).addView(textView, params);
                ((ViewGroup) contentView).addView(textView2, params2);

                view.llActivity.addView(contentView);
                break;
        }
    }


    @Override
    public int getItemCount() {
        return mDataList.size();
    }
}
