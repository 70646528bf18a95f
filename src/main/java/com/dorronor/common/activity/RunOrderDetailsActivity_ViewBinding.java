/*
 * Connects the views of an order-details layout to fields of RunOrderDetailsActivity and routes
 * taps on four of them to the activity's onViewClicked. The constructor looks up each view by
 * resource id under a root view, checks it against the field's declared type and assigns it. It
 * also keeps its own references to the four clickable views so their listeners can be removed
 * later. unbind undoes this work: it nulls every field it assigned on the activity and then
 * detaches the four listeners. The expected order is to construct once and unbind once, because a
 * second unbind throws.
 */
package com.dorronor.common.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.iwgang.countdownview.CountdownView;

import com.amap.api.maps.MapView;
import com.classic.common.MultipleStatusView;
import com.dorronor.waimai.R;

public class RunOrderDetailsActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields this binding fills; unbind sets it to null, and that null is how a
     * repeated unbind is detected.
     */
    private RunOrderDetailsActivity target;

    /**
     * The clickable views are held here as well as on the activity because unbind nulls the
     * activity's fields before it removes these listeners.
     */
    private View ivCallView;
    private View tvOneView;
    private View tvPayView;
    private View rlOrderEvaluationView;

    /**
     * Binds against the window's decor view, so the activity's layout must already be set, or
     * every required lookup below fails.
     */
    public RunOrderDetailsActivity_ViewBinding(RunOrderDetailsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each lookup searches source for an id and throws if the view is absent or is not of the
     * requested class. The message names the field given in the description string. Every id
     * listed here must therefore exist in the layout that source holds.
     */
    public RunOrderDetailsActivity_ViewBinding(final RunOrderDetailsActivity target, View source) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.llStatusToBePaid = Utils.findRequiredViewAsType(source, R.id.ll_status_to_be_paid, "field 'llStatusToBePaid'", LinearLayout.class);
        target.ivOrderStatus = Utils.findRequiredViewAsType(source, R.id.iv_order_status, "field 'ivOrderStatus'", ImageView.class);
        target.tvOrderStatus = Utils.findRequiredViewAsType(source, R.id.tv_order_status, "field 'tvOrderStatus'", TextView.class);
        target.tvStaff = Utils.findRequiredViewAsType(source, R.id.tv_staff, "field 'tvStaff'", TextView.class);
        target.llStaff = Utils.findRequiredViewAsType(source, R.id.ll_staff, "field 'llStaff'", LinearLayout.class);
        target.mapStaff = Utils.findRequiredViewAsType(source, R.id.map_staff, "field 'mapStaff'", MapView.class);
        target.rlStaffInfo = Utils.findRequiredViewAsType(source, R.id.rl_staff_info, "field 'rlStaffInfo'", RelativeLayout.class);
        target.tvGouAddr = Utils.findRequiredViewAsType(source, R.id.tv_gou_addr, "field 'tvGouAddr'", TextView.class);
        target.tvFaAddr = Utils.findRequiredViewAsType(source, R.id.tv_fa_addr, "field 'tvFaAddr'", TextView.class);
        target.llOrder = Utils.findRequiredViewAsType(source, R.id.ll_order, "field 'llOrder'", LinearLayout.class);
        target.llOrderArticle = Utils.findRequiredViewAsType(source, R.id.ll_order_article, "field 'llOrderArticle'", LinearLayout.class);
        target.tvDeliveryPrices = Utils.findRequiredViewAsType(source, R.id.tv_delivery_prices, "field 'tvDeliveryPrices'", TextView.class);
        target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
        target.llTip = Utils.findRequiredViewAsType(source, R.id.ll_tip, "field 'llTip'", LinearLayout.class);
        target.tvRed = Utils.findRequiredViewAsType(source, R.id.tv_red, "field 'tvRed'", TextView.class);
        target.llRed = Utils.findRequiredViewAsType(source, R.id.ll_red, "field 'llRed'", LinearLayout.class);
        target.tvActuallyPaid = Utils.findRequiredViewAsType(source, R.id.tv_actually_paid, "field 'tvActuallyPaid'", TextView.class);
        target.tvDeliveryTime = Utils.findRequiredViewAsType(source, com.wohou.waimai.R.id.tv_delivery_time, "field 'tvDeliveryTime'", TextView.class);
        target.llDeliveryTime = Utils.findRequiredViewAsType(source, R.id.ll_delivery_time, "field 'llDeliveryTime'", LinearLayout.class);
        target.tvDistance = Utils.findRequiredViewAsType(source, R.id.tv_distance, "field 'tvDistance'", TextView.class);
        target.llDistance = Utils.findRequiredViewAsType(source, R.id.ll_distance, "field 'llDistance'", LinearLayout.class);
        target.tvRider = Utils.findRequiredViewAsType(source, R.id.tv_rider, "field 'tvRider'", TextView.class);
        target.tvRiderPhone = Utils.findRequiredViewAsType(source, R.id.tv_rider_phone, "field 'tvRiderPhone'", TextView.class);
        target.llRider = Utils.findRequiredViewAsType(source, R.id.ll_rider, "field 'llRider'", LinearLayout.class);
        target.llDistribution = Utils.findRequiredViewAsType(source, R.id.ll_distribution, "field 'llDistribution'", LinearLayout.class);
        target.tvOrderId = Utils.findRequiredViewAsType(source, R.id.tv_order_id, "field 'tvOrderId'", TextView.class);
        target.llOrderId = Utils.findRequiredViewAsType(source, R.id.ll_order_id, "field 'llOrderId'", LinearLayout.class);
        target.tvOrderTime = Utils.findRequiredViewAsType(source, R.id.tv_order_time, "field 'tvOrderTime'", TextView.class);
        target.llOrderTime = Utils.findRequiredViewAsType(source, R.id.ll_order_time, "field 'llOrderTime'", LinearLayout.class);
        target.tvPayment = Utils.findRequiredViewAsType(source, R.id.tv_payment, "field 'tvPayment'", TextView.class);
        target.llPayment = Utils.findRequiredViewAsType(source, R.id.ll_payment, "field 'llPayment'", LinearLayout.class);
        target.llInformation = Utils.findRequiredViewAsType(source, R.id.ll_information, "field 'llInformation'", LinearLayout.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
        // A single local is reused for the four clickable views, since each one needs a field
        // assignment, a kept reference and a listener.
        View view;
        // findRequiredView returns the view untyped, so the same reference can receive the
        // listener after castView has checked its type for the field.
        view = Utils.findRequiredView(source, R.id.iv_call, "field 'ivCall' and method 'onViewClicked'");
        target.ivCall = Utils.castView(view, R.id.iv_call, "field 'ivCall'", ImageView.class);
        // Kept so unbind can still reach this view after target.ivCall has been set to null.
        ivCallView = view;
        // The debouncing listener drops a repeat tap that arrives in quick succession before it
        // forwards the click. All four clickable views call the same onViewClicked, which must
        // tell them apart by the view it receives, for example by its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // Uses the final constructor parameter rather than the field, so a click delivered
                // after unbind still reaches the activity instead of a null field.
                target.onViewClicked(clickedView);
            }
        });
        // Same steps as the call view: assign the field, keep the reference, attach a listener
        // that forwards to onViewClicked.
        view = Utils.findRequiredView(source, R.id.tv_one, "field 'tvOne' and method 'onViewClicked'");
        target.tvOne = Utils.castView(view, R.id.tv_one, "field 'tvOne'", TextView.class);
        tvOneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // Third clickable view, bound and wired the same way.
        view = Utils.findRequiredView(source, R.id.tv_pay, "field 'tvPay' and method 'onViewClicked'");
        target.tvPay = Utils.castView(view, R.id.tv_pay, "field 'tvPay'", TextView.class);
        tvPayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // Views that are not clickable go back to the typed lookup, with no kept reference and no
        // listener.
        target.llBtnStatus = Utils.findRequiredViewAsType(source, R.id.ll_btn_status, "field 'llBtnStatus'", LinearLayout.class);
        target.contentView = Utils.findRequiredViewAsType(source, com.wohou.waimai.R.id.content_view, "field 'contentView'", RelativeLayout.class);
        target.statusview = Utils.findRequiredViewAsType(source, R.id.multiplestatusview, "field 'statusview'", MultipleStatusView.class);
        target.tvOrderInfo = Utils.findRequiredViewAsType(source, R.id.tv_order_info, "field 'tvOrderInfo'", TextView.class);
        // Fourth and last clickable view; its listener is the last one cleared in unbind.
        view = Utils.findRequiredView(source, R.id.rl_order_evaluation, "field 'rlOrderEvaluation' and method 'onViewClicked'");
        target.rlOrderEvaluation = Utils.castView(view, R.id.rl_order_evaluation, "field 'rlOrderEvaluation'", RelativeLayout.class);
        rlOrderEvaluationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.llEvaluation = Utils.findRequiredViewAsType(source, R.id.ll_evaluation, "field 'llEvaluation'", LinearLayout.class);
        target.rbEvaluation = Utils.findRequiredViewAsType(source, R.id.rb_evaluation, "field 'rbEvaluation'", RatingBar.class);
        target.rvStatus = Utils.findRequiredViewAsType(source, R.id.rv_status, "field 'rvStatus'", RecyclerView.class);
        target.llOrderDaizf = Utils.findRequiredViewAsType(source, R.id.ll_order_daizf, "field 'llOrderDaizf'", LinearLayout.class);
        target.llOrderDaijd = Utils.findRequiredViewAsType(source, R.id.ll_order_daijd, "field 'llOrderDaijd'", LinearLayout.class);
        target.countdownView = Utils.findRequiredViewAsType(source, R.id.countdown, "field 'countdownView'", CountdownView.class);
        target.ivGou = Utils.findRequiredViewAsType(source, R.id.iv_gou, "field 'ivGou'", ImageView.class);
    }

    @Override
    public void unbind() {
        // Copied into a local so the field can be cleared first, while the remaining steps still
        // reach the activity.
        RunOrderDetailsActivity target = this.target;
        // A second call throws here because the first call already cleared target, so no view is
        // touched twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Releases the activity's references to its views. Any use of these fields after unbind
        // fails with a NullPointerException, so the activity must not read them once unbound.
        target.tvTitle = null;
        target.toolbar = null;
        target.llStatusToBePaid = null;
        target.ivOrderStatus = null;
        target.tvOrderStatus = null;
        target.tvStaff = null;
        target.llStaff = null;
        target.mapStaff = null;
        target.rlStaffInfo = null;
        target.tvGouAddr = null;
        target.tvFaAddr = null;
        target.llOrder = null;
        target.llOrderArticle = null;
        target.tvDeliveryPrices = null;
        target.tvTip = null;
        target.llTip = null;
        target.tvRed = null;
        target.llRed = null;
        target.tvActuallyPaid = null;
        target.tvDeliveryTime = null;
        target.llDeliveryTime = null;
        target.tvDistance = null;
        target.llDistance = null;
        target.tvRider = null;
        target.tvRiderPhone = null;
        target.llRider = null;
        target.llDistribution = null;
        target.tvOrderId = null;
        target.llOrderId = null;
        target.tvOrderTime = null;
        target.llOrderTime = null;
        target.tvPayment = null;
        target.llPayment = null;
        target.llInformation = null;
        target.mRefreshLayout = null;
        // The clickable views' fields are nulled here, but their listeners stay attached until the
        // kept references below are used.
        target.ivCall = null;
        target.tvOne = null;
        target.tvPay = null;
        target.llBtnStatus = null;
        target.contentView = null;
        target.statusview = null;
        target.tvOrderInfo = null;
        target.rlOrderEvaluation = null;
        target.llEvaluation = null;
        target.rbEvaluation = null;
        target.rvStatus = null;
        target.llOrderDaizf = null;
        target.llOrderDaijd = null;
        target.countdownView = null;
        target.ivGou = null;

        // Listeners are removed through the kept references because the activity fields were just
        // nulled. Each anonymous listener captures the activity, so a listener left attached would
        // keep the activity reachable from its view.
        ivCallView.setOnClickListener(null);
        ivCallView = null;
        tvOneView.setOnClickListener(null);
        tvOneView = null;
        tvPayView.setOnClickListener(null);
        tvPayView = null;
        // After this line, every reference this binding held is cleared, leaving the object with
        // nothing to act on.
        rlOrderEvaluationView.setOnClickListener(null);
        rlOrderEvaluationView = null;
    }
}
