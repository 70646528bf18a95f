/*
 * Binds one dine-in order item, a CommonOrderItemBean, into a list row. The constructor wires the
 * ButterKnife-annotated view fields and caches the row's Context. bindData fills the shop logo,
 * name, formatted time, product title, summed price and status label. Taps on the background, the
 * whole row and the shop area send a string action key plus the bean to the listener from
 * getOnActionClickListener, which is checked for null on each tap, so the list owner decides what
 * each key does.
 */
package com.dorronor.common.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.iwgang.countdownview.CountdownView;

import com.bumptech.glide.Glide;
import com.dorronor.common.model.CommonOrderItemBean;
import com.dorronor.common.utils.NumberFormatUtils;
import com.dorronor.common.utils.ToastUtil;
import com.dorronor.common.utils.Utils;
import com.dorronor.common.widget.RoundImageView;
import com.dorronor.waimai.R;

public class TangShiOrderViewHolder extends AbsCommonOrderViewHolder {

    private static final String TAG = "TangShiOrderViewHolder";
    @BindView(R.id.all_rlay)
    LinearLayout all;
    @BindView(R.id.iv_shop_head)
    RoundImageView ivShopHead;
    @BindView(R.id.tv_shop_name)
    TextView tvShopName;
    @BindView(R.id.tv_order_time)
    TextView tvOrderTime;
    @BindView(R.id.tv_order_status)
    TextView tvOrderStatus;
    @BindView(R.id.order_commodity)
    TextView orderCommodity;
    @BindView(R.id.tv_order_price)
    TextView tvOrderPrice;
    @BindView(R.id.tv_left)
    TextView tvLeft;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.bottom_lay)
    LinearLayout Laybottom;
    @BindView(R.id.left1_tv)
    TextView mtvLeft1;
    @BindView(R.id.left2_tv)
    TextView mTvleft2;
    @BindView(R.id.laytime)
    LinearLayout laytime;
    @BindView(R.id.countdown)
    CountdownView time;
    private Context context;
    private LayoutInflater inflater;

    @BindView(R.id.layshop)
    LinearLayout shoplayout;

    @BindView(R.id.v_bg)
    View vBg;

    @BindView(R.id.tv_del)
    TextView tvDel;

    public TangShiOrderViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        context = itemView.getContext();
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void bindData(final CommonOrderItemBean bean) {
        vBg.setOnClickListener(v -> {
            if (getOnActionClickListener() != null) {
                getOnActionClickListener().invoke("tang_shi_order_list", bean);
            }
        });
        // Appending "" turns a null logo into the text "null" instead of passing null to Glide.
        Glide.with(context).load(bean.getShop_logo() + "").into(ivShopHead);
        tvShopName.setText(bean.getShop_title());
        // getDateline must hold a decimal number string; Long.parseLong throws
        // NumberFormatException on null or any other text.
        tvOrderTime.setText(Utils.convertDate(Long.parseLong(bean.getDateline()), null));
        orderCommodity.setText(bean.product_title);
        // The shown price is amount plus money, each parsed through Utils.parseDouble; for example
        // "20.5" and "3" give 23.5 before formatting.
        tvOrderPrice.setText(NumberFormatUtils.getInstance().format(Utils.parseDouble(bean.amount) + Utils.parseDouble(bean.money)) + "");
        tvOrderStatus.setTextColor(context.getResources().getColor(R.color.title_color));
        tvOrderStatus.setText(bean.order_status_label);

        all.setOnClickListener(v -> {
            if (getOnActionClickListener() != null) {
                getOnActionClickListener().invoke("tang_shi_all", bean);
            }
        });

        shoplayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getOnActionClickListener() != null) {
                    getOnActionClickListener().invoke("waimai_goShop", bean);
                }
            }
        });

        // Delete only shows a toast and logs the order id; unlike the other taps, it sends nothing
        // to the action listener.
        tvDel.setOnClickListener((v) -> {
            ToastUtil.show("准备删除该订单");
            Log.d(TAG, "bindData: 准备删除该订单 === " + bean.getOrder_id());
        });
    }
}
