/*
 * Shows a live replay's products as numbered rows, collapsed to the first three until showAll
 * switches to the full list. Each bind sets the row's size, margins and visibility for the current
 * mode and points the row click either to a link route or to a shop screen selecting that product.
 */
package com.dorronor.waimai.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorronor.common.adapter.BaseViewHolder;
import com.dorronor.common.utils.JHRoute;
import com.dorronor.waimai.R;
import com.dorronor.waimai.activity.ShopActivity;
import com.dorronor.waimai.model.LiveListDataBean;
import com.liaoinstan.springview.utils.DensityUtil;

public class MyLiveReplayGoodsAdapter  extends MyBaseRvAdapter<LiveListDataBean.DataBean.LiveItemBean.ProductBean> {

    private static final String TAG = "jyw";
    /**
     * Shared by all rows; while false, rows from position 3 on are collapsed to zero size.
     */
    private boolean isShowAll = false;
    /**
     * Holds the most recently bound row view; each bind overwrites it.
     */
    private View itemView;

    public MyLiveReplayGoodsAdapter(Context context,RecyclerView recyclerView) {
        super(context);
        // The RecyclerView's layout params are cast to LinearLayout.LayoutParams, so it must sit
        // in a LinearLayout; its left margin becomes minus 8dp, offsetting the 8dp left margin
        // each visible row gets.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
        int margin8 = DensityUtil.dip2px(context, 8);
        params.setMargins(-margin8, 0, 0, 0);
        recyclerView.setLayoutParams(params);
    }

    @Override
    public int getLayoutResourceId(int viewType) {
        return R.layout.item_replay_goods_itemview;
    }
    @Override
    public void bandData(BaseViewHolder holder, LiveListDataBean.DataBean.LiveItemBean.ProductBean itemData, int position) {

        itemView = holder.itemView;

        int width = itemView.getWidth();
        TextView tv_name = (TextView) holder.getView(R.id.tv_name);
        TextView tv_price = (TextView) holder.getView(R.id.tv_price);
        ImageView iv_icon = (ImageView) holder.getView(R.id.iv_icon);
        TextView tv_number = (TextView) holder.getView(R.id.tv_number);

        tv_name.setText(itemData.getName());
        tv_price.setText(itemData.getPrice());
        // Numbers are one-based, e.g. position 0 shows 1.
        tv_number.setText((position+1)+"");

        Glide.with(mContext).load(itemData.getCoverImgUrl()).into(iv_icon);

        RecyclerView.LayoutParams itemViewLayoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        if (isShowAll){
            itemViewLayoutParams.height= RecyclerView.LayoutParams.WRAP_CONTENT;
            itemViewLayoutParams.width= RecyclerView.LayoutParams.MATCH_PARENT;
            itemViewLayoutParams.setMargins(DensityUtil.dip2px(mContext, 8), 0, 0, DensityUtil.dip2px(mContext, 8));
            itemView.setVisibility(View.VISIBLE);
        }else {
            // Both branches set every size, margin and visibility field because holders are
            // recycled between positions; e.g. with 5 products collapsed, rows 1 to 3 stay visible
            // and rows 4 and 5 take no space.
            if (position>=3){
                itemView.setVisibility(View.GONE);
                itemViewLayoutParams.height= 0;
                itemViewLayoutParams.width= 0;
                itemViewLayoutParams.setMargins(0, 0, 0, 0);
            } else {
                itemViewLayoutParams.height= RecyclerView.LayoutParams.WRAP_CONTENT;
                itemViewLayoutParams.width= RecyclerView.LayoutParams.MATCH_PARENT;
                itemViewLayoutParams.setMargins(DensityUtil.dip2px(mContext, 8), 0, 0, DensityUtil.dip2px(mContext, 8));
                itemView.setVisibility(View.VISIBLE);
            }
        }
        itemView.setLayoutParams(itemViewLayoutParams);


        // Set after the base class's row listener, so it replaces that one and OnActionListener
        // callbacks do not fire for this adapter.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A non-empty product type other than waimai is routed by its link; an empty or
                // null type, or waimai, opens the shop screen with the shop and product ids.
                if (!TextUtils.isEmpty(itemData.product_type) && !itemData.product_type.equals("waimai") ) {
                    //如果不是外卖商品，直接通过link跳转
                    JHRoute.route(itemData.link);
                } else {
                    Intent intent = ShopActivity.buildSelectProductIntent(mContext, itemData.shop_id,
                            itemData.getProduct_id());
                    mContext.startActivity(intent);
                }
            }
        });


    }


    public void showAll() {
        // Flips the mode, so a second call returns to the collapsed three rows; every row is
        // rebound to apply it.
        isShowAll=!isShowAll;
        Log.d(TAG, "showAll:  == " + isShowAll);
        notifyDataSetChanged();
    }
}
