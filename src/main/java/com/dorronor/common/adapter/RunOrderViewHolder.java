/*
 * Fills one order row from a CommonOrderItemBean and passes each tap on it to the holder's action
 * listener as a string key plus that bean. The constructor binds the declared view fields once.
 * bindData then sets the type label and icon, the text fields and the fee, and picks which of the
 * two action buttons (tvPay, tvOne) appear, based on the code RunOrderStatus.dealWith returns for
 * getBtn(). Listeners are set again on every bind, so a reused row reports the bean it currently
 * shows. Each listener reads getOnActionClickListener() at tap time, so with no listener set a tap
 * does nothing beyond local effects.
 */
package com.dorronor.common.adapter;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.coorchice.library.SuperTextView;
import com.dorronor.common.model.CommonOrderItemBean;
import com.dorronor.common.utils.RunOrderStatus;
import com.dorronor.common.utils.ToastUtil;
import com.dorronor.waimai.R;

public class RunOrderViewHolder extends AbsCommonOrderViewHolder {


    @BindView(R.id.stv_type)
    SuperTextView stvType;
    @BindView(R.id.tv_order_info)
    TextView tvOrderInfo;
    @BindView(R.id.tv_order_msg)
    TextView tvOrderMsg;
    @BindView(R.id.tv_gou_addr)
    TextView tvGouAddr;
    @BindView(R.id.tv_fa_addr)
    TextView tvFaAddr;
    @BindView(R.id.tv_pei_amount)
    TextView tvPeiAmount;
    @BindView(R.id.ll_pei_amount)
    LinearLayout llPeiAmount;
    @BindView(R.id.tv_one)
    TextView tvOne;
    @BindView(R.id.tv_pay)
    TextView tvPay;
    @BindView(R.id.ll_order)
    LinearLayout llOrder;
    @BindView(R.id.iv_gou)
    ImageView ivGou;
    @BindView(R.id.v_bg)
    View vBg;
    @BindView(R.id.tv_del)
    TextView tvDel;
    private static final String TAG = "RunOrderViewHolder";

    public RunOrderViewHolder(View itemView) {
        super(itemView);
        // Fills every @BindView field through RunOrderViewHolder_ViewBinding; this must finish
        // before bindData, which dereferences those fields without null checks.
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bindData(CommonOrderItemBean runOrderItemBean) {
        // The lambda captures this bind's bean, so re-registering on each bind keeps a recycled
        // row from reporting the order it showed before.
        vBg.setOnClickListener(v -> {
            if (getOnActionClickListener() != null) {
                getOnActionClickListener().invoke("run_order_list", runOrderItemBean);
            }
        });
        //显示类型
        if ("mai".equals(runOrderItemBean.getFrom())) {
            // Reached only when getFrom() is "mai"; calling equals on the literal keeps a null
            // getFrom() from throwing, and values other than "mai" or "song" leave the label and
            // icon as they were.
            stvType.setText(R.string.帮我买);
            ivGou.setImageResource(R.mipmap.icon_gou);
        } else if ("song".equals(runOrderItemBean.getFrom())) {
            stvType.setText(R.string.帮我送);
            ivGou.setImageResource(R.mipmap.icon_fa);
        }
        //商家信息
        tvOrderMsg.setText(runOrderItemBean.getMsg());
        //商品信息
        if (runOrderItemBean.getProduct() != null && runOrderItemBean.getProduct().size() > 0) {
            // Each product is followed by one space, so a list ["a", "b"] becomes "a b " with a
            // trailing space.
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < runOrderItemBean.getProduct().size(); i++) {
                builder.append(runOrderItemBean.getProduct().get(i) + " ");
            }
            tvOrderInfo.setText(builder.toString());
        } else {
            // Clearing explicitly matters for reused rows, which would otherwise keep the product
            // text of an earlier order.
            tvOrderInfo.setText(null);
        }
        //购买地址
        tvGouAddr.setText(runOrderItemBean.getM_addr());

        //发货地址
        tvFaAddr.setText(runOrderItemBean.getS_addr());

        //配送费
        tvPeiAmount.setText("￥" + runOrderItemBean.getPei_amount());

        //整个Item点击事件
        llOrder.setOnClickListener(view -> {
            // A tap anywhere on llOrder forwards "run_detail", separate from the "run_order_list"
            // key sent by vBg.
            if (getOnActionClickListener() != null) {
                getOnActionClickListener().invoke("run_detail", runOrderItemBean);
            }
        });

        //按状态码显示操作按钮
        switch (RunOrderStatus.dealWith(runOrderItemBean.getBtn())) {
            // Each handled code sets tvPay and tvOne together: tvPay carries the pay or comment
            // action, and tvOne carries the single secondary action. For example, code 105 shows
            // tvPay sending "run_pay" and tvOne sending "run_cancel".
            case 110:
                tvPay.setVisibility(View.GONE);
                tvOne.setVisibility(View.VISIBLE);
                tvOne.setText("确认订单");
                tvOne.setOnClickListener(v -> {
                    if (getOnActionClickListener() != null) {
                        getOnActionClickListener().invoke("run_confirm", runOrderItemBean);
                    }
                });
                break;
            // Code 104 hides both buttons, and their old listeners stay attached but cannot be
            // tapped while gone.
            case 104:
                tvPay.setVisibility(View.GONE);
                tvOne.setVisibility(View.GONE);
                break;
            case 103:
                tvPay.setVisibility(View.GONE);
                tvOne.setVisibility(View.VISIBLE);
                tvOne.setText("催单");
                tvOne.setOnClickListener(v -> {
                    if (getOnActionClickListener() != null) {
                        getOnActionClickListener().invoke("run_cui", runOrderItemBean);
                    }
                });
                break;
            // Code 105 is the only case that offers paying and cancelling together.
            case 105:
                tvPay.setVisibility(View.VISIBLE);
                tvPay.setText("立即支付");
                tvPay.setOnClickListener(v -> {
                    if (getOnActionClickListener() != null) {
                        getOnActionClickListener().invoke("run_pay", runOrderItemBean);
                    }
                });
                tvOne.setVisibility(View.VISIBLE);
                tvOne.setText("取消订单");
                tvOne.setOnClickListener(v -> {
                    if (getOnActionClickListener() != null) {
                        getOnActionClickListener().invoke("run_cancel", runOrderItemBean);
                    }
                });
                break;
            // Code 106 offers payment only; tvOne is hidden.
            case 106:
                tvPay.setVisibility(View.VISIBLE);
                tvPay.setText("立即支付");
                tvPay.setOnClickListener(v -> {
                    if (getOnActionClickListener() != null) {
                        getOnActionClickListener().invoke("run_pay", runOrderItemBean);
                    }
                });
                tvOne.setVisibility(View.GONE);
                break;
            case 107:
                tvPay.setVisibility(View.GONE);
                tvOne.setVisibility(View.VISIBLE);
                tvOne.setText("取消订单");
                tvOne.setOnClickListener(v -> {
                    if (getOnActionClickListener() != null) {
                        getOnActionClickListener().invoke("run_cancel", runOrderItemBean);
                    }
                });
                break;
            // Code 108 reuses tvPay as a comment button, so its text and listener must both be
            // replaced here, not left at "立即支付".
            case 108:
                tvPay.setVisibility(View.VISIBLE);
                tvPay.setText("评价");
                tvPay.setOnClickListener(v -> {
                    if (getOnActionClickListener() != null) {
                        getOnActionClickListener().invoke("run_comment", runOrderItemBean);
                    }
                });
                tvOne.setVisibility(View.VISIBLE);
                tvOne.setText("再来一单");
                tvOne.setOnClickListener(v -> {
                    if (getOnActionClickListener() != null) {
                        getOnActionClickListener().invoke("run_again", runOrderItemBean);
                    }
                });
                break;
            case 109:
                tvPay.setVisibility(View.GONE);
                tvOne.setVisibility(View.VISIBLE);
                tvOne.setText("再来一单");
                tvOne.setOnClickListener(v -> {
                    if (getOnActionClickListener() != null) {
                        getOnActionClickListener().invoke("run_again", runOrderItemBean);
                    }
                });
                break;
            // Any other code changes neither button, so their visibility, text and listeners
            // remain whatever the previous bind of this view set.
            default:
                break;
        }

        // The toast and the log of the order id run on every tap, even when no listener is set to
        // receive "del".
        tvDel.setOnClickListener(v -> {
            ToastUtil.show("准备删除该订单");
            Log.d(TAG, "bindData: 准备删除该订单 === " + runOrderItemBean.getOrder_id());
            if (getOnActionClickListener() != null) {
                getOnActionClickListener().invoke("del", runOrderItemBean);
            }
        });

    }
}
