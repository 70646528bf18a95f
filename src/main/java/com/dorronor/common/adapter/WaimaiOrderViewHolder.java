/*
 * Binds one delivery order item into a list row and builds its row of action buttons from the
 * server's show_btn map. bindData fills the header fields; then initBtn clears the bottom layout
 * and appends one view per enabled key in a fixed order, so the on-screen order follows the
 * if-chain, not the map. Every button, tap area and finished countdown reports a string action key
 * with the bean to the listener from getOnActionClickListener. Timed buttons use CountdownView and
 * hide themselves when it reaches zero.
 */
package com.dorronor.common.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.Date;
import java.util.HashMap;

public class WaimaiOrderViewHolder extends AbsCommonOrderViewHolder {

    private static final String TAG = "jyw";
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



    public WaimaiOrderViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        context = itemView.getContext();
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void bindData(final CommonOrderItemBean bean) {
        vBg.setOnClickListener(v -> {
            if (getOnActionClickListener() != null) {
                getOnActionClickListener().invoke("waimai_order_list", bean);
            }
        });
        Glide.with(context).load(bean.getShop_logo() + "").into(ivShopHead);
        tvShopName.setText(bean.getShop_title());
        // getDateline must be a decimal seconds value; generateTimeButton also reads it as
        // seconds, and Long.parseLong throws on null or any other text.
        tvOrderTime.setText(Utils.convertDate(Long.parseLong(bean.getDateline()), null));
        orderCommodity.setText(bean.product_title);
        // The shown price is amount plus money; for example "18" and "2.5" give 20.5 before
        // NumberFormatUtils formats it.
        tvOrderPrice.setText(NumberFormatUtils.getInstance().format(Utils.parseDouble(bean.amount) + Utils.parseDouble(bean.money)) + "");
        tvOrderStatus.setTextColor(context.getResources().getColor(R.color.title_color));
        // Unlike the dine-in row, the status text comes from getMsg rather than
        // order_status_label.
        tvOrderStatus.setText(bean.getMsg());
        if (bean.products != null) {
            bean.products.size();
        }
        // The button row is rebuilt on every bind; otherwise a recycled row would keep the buttons
        // of the previous order.
        initBtn(Laybottom, bean);
        all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getOnActionClickListener() != null) {
                    getOnActionClickListener().invoke("waimai_all", bean);
                }
            }
        });

        // The shop name and the logo both send "waimai_goShop"; the shoplayout container gets no
        // tap handler in this holder.
        tvShopName.setOnClickListener(v -> {
            if (getOnActionClickListener() != null) {
                getOnActionClickListener().invoke("waimai_goShop", bean);
            }
        });

        ivShopHead.setOnClickListener(v -> {
            if (getOnActionClickListener() != null) {
                getOnActionClickListener().invoke("waimai_goShop", bean);
            }
        });

        // Delete only shows a toast and logs the order id; nothing is sent to the action listener.
        tvDel.setOnClickListener((v) -> {
            ToastUtil.show("准备删除该订单");
            Log.d(TAG, "bindData: 准备删除该订单 === " + bean.getOrder_id());
        });
    }


    /**
     * Hides the bottom layout when show_btn is null or empty and shows it otherwise.
     * removeAllViews runs in both cases, so no stale buttons survive view reuse.
     */
    private void initBtn(LinearLayout layoutButton, final CommonOrderItemBean bean) {
        boolean empty = bean.show_btn == null || bean.show_btn.size() == 0;
        layoutButton.setVisibility(empty ? View.GONE : View.VISIBLE);
        layoutButton.removeAllViews();
        if (empty) {
            return;
        }

        HashMap<String, String> showBtn = bean.show_btn;
        /**
         * 在这里改变Btn的显示情况---在这里改变Btn的显示情况---在这里改变Btn的显示情况
         */
        if (showBtn.containsKey("endtime") && valideButton(showBtn.get("endtime"))) {
            // The endtime key adds a payment countdown whose length is pay_ltime in minutes,
            // counted from the order's dateline.
            generateTimeButton(layoutButton, "waimai_CancleOrder2", bean.pay_ltime, bean.getDateline(), bean);
        }
        if (showBtn.containsKey("admin") && valideButton(showBtn.get("admin"))) {
            generateButton(layoutButton, R.string.申请客服介入, "waimai_kefu", bean);
        }
        if (showBtn.containsKey("see") && valideButton(showBtn.get("see"))) {
            generateButton(layoutButton, R.string.查看评价, "waimai_lookevaluate", bean);
        }
        if (showBtn.containsKey("confirm") && valideButton(showBtn.get("confirm"))) {
            // A pei_type of "3" switches the confirm label to the pickup text; any other value,
            // including null, uses the delivered text.
            generateButton(layoutButton, "3".equals(bean.pei_type) ? R.string.确认自提 : R.string.确认送达, "waimai_confirm", bean);
        }
        if (showBtn.containsKey("comment") && valideButton(showBtn.get("comment"))) {
            generateButton(layoutButton, R.string.去评论, "waimai_toevaluate", bean);
        }
        if (showBtn.containsKey("payback") && valideButton(showBtn.get("payback"))) {
            // refund deadline in seconds: order accept time plus the refund window in minutes
            long refundClickTime = Integer.parseInt(bean.refund_ltime) * 60 + Long.parseLong(bean.shop_jiedan_time);
            // For example, refund_ltime "15" and shop_jiedan_time "1000" give 900 + 1000 = 1900.
            // Integer.parseInt and Long.parseLong throw if either value is null or not a number.
            Log.d(TAG, "initBtn: 计算后得到后台传递的可退款时间点 == " + refundClickTime);
            // This is the current time in whole seconds, so it can be compared with the refund
            // deadline.
            long longTime = new Date().getTime() / 1000;
            Log.d(TAG, "initBtn: 当前的long时间点 == " + longTime);

            // The refund button is added only while the deadline is still ahead. For example, a
            // deadline of 1900 with now at 1600 leaves 300 s, which is passed on as 300000 ms to
            // the countdown; at or after the deadline no button appears.
            if (refundClickTime > longTime) {
                long realTime = refundClickTime - longTime;
                if(realTime > 0){
                    realTime = realTime * 1000;
                }
                generateButton(layoutButton, R.string.申请退款, "waimai_refundorder", bean,realTime);
            }

        }
        if (showBtn.containsKey("cui") && valideButton(showBtn.get("cui"))) {
            generateButton(layoutButton, R.string.催单, "waimai_reminder", bean);
        }
        if (showBtn.containsKey("again") && valideButton(showBtn.get("again"))) {
            generateButton(layoutButton, R.string.再来一单, "waimai_again", bean);
        }
        if (showBtn.containsKey("canel") && valideButton(showBtn.get("canel"))) {
            generateButton(layoutButton, R.string.取消订单, "waimai_CancleOrder", bean);
        }
        if ( showBtn.containsKey("refund_detail") && valideButton(showBtn.get("refund_detail")) ) {
            generateButton(layoutButton, R.string.退款进度, "waimai_refund_detail" , bean);
        }
        // detail is added whenever the key is present, whatever its value, unlike the keys above,
        // which require "1". Its action is the same "waimai_all" that tapping the row sends.
        if (showBtn.containsKey("detail")) {
            generateButton(layoutButton, R.string.查看详情, "waimai_all", bean);
        }
    }


    /**
     * Adds a tappable countdown for the remaining payment time. leftTime is the payment window in
     * milliseconds minus the time elapsed since startTime (in seconds). For example, minutes "15"
     * and startTime 1000 with now at 1300000 ms give 900000 - 300000 = 600000 ms. If
     * Utils.parseInt yields zero or less, nothing is added.
     */
    private void generateTimeButton(LinearLayout parent, final String action, String minutes, String startTime, final CommonOrderItemBean bean) {
        int min = Utils.parseInt(minutes);
        if (min <= 0) return;
        Date date = new Date();
        long leftTime = min * 60 * 1000 - (date.getTime() - Long.parseLong(startTime) * 1000L);
        View view = inflater.inflate(R.layout.item_btn_time_layout, parent, false);
        CountdownView countdownView = view.findViewById(R.id.countdown);
        countdownView.start(leftTime);
        view.setTag(action);
        // When the countdown ends, the view hides and the given action (waimai_CancleOrder2 from
        // initBtn) is sent without any tap.
        countdownView.setOnCountdownEndListener(cv -> {
            view.setVisibility(View.GONE);
            if (getOnActionClickListener() != null) {
                getOnActionClickListener().invoke(action, bean);
            }
        });
        // A tap sends "waimai_topay", not the action stored in the tag; taps that
        // Utils.isFastDoubleClick flags are dropped.
        view.setOnClickListener(v -> {
            if (Utils.isFastDoubleClick()) {
                return;
            }
            if (getOnActionClickListener() != null) {
                getOnActionClickListener().invoke("waimai_topay", bean);
            }
        });
        parent.addView(view);
    }

    /**
     * Only the exact string "1" enables a button; null, "0" or any other value leaves it out.
     */
    private boolean valideButton(String check) {
        return "1".equals(check);
    }

    /**
     * Builds the plain bordered button: the string resource id becomes the label, and callAction
     * is stored as the tag and sent with the bean on tap.
     */
    private void generateButton(ViewGroup parent, int text, final String callAction, final CommonOrderItemBean bean) {
        TextView textView = (TextView) inflater.inflate(R.layout.item_btn_layout_withborder, parent, false);
        textView.setText(text);
        textView.setTag(callAction);
        textView.setOnClickListener(v -> {
            if (getOnActionClickListener() != null) {
                getOnActionClickListener().invoke(callAction, bean);
            }
        });
        parent.addView(textView);
    }

    /**
     * 添加退款按钮
     */
    private View generateButton(ViewGroup parent, int text, final String callAction, final CommonOrderItemBean bean,Long leftTime) {

        // Builds the refund variant, which holds a label and its own CountdownView; a tap sends
        // callAction just as the plain button does.
        final View view = inflater.inflate(R.layout.item_btn_layout_withtime, parent, false);
        view.setTag(callAction);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getOnActionClickListener() != null) {
                    getOnActionClickListener().invoke(callAction, bean);
                }
            }
        });

        TextView textView = view.findViewById(R.id.tv_btn);
        CountdownView countdownView = view.findViewById(R.id.refund_countdown);

        // leftTime is in milliseconds. When the countdown ends, the button hides itself but sends
        // no action, unlike the payment countdown.
        countdownView.start(leftTime);
        countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                view.setVisibility(View.GONE);
            }
        });

        textView.setText(text);
        parent.addView(view);

        return view;
    }
}
