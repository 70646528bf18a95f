/*
 * Binds the views of an order details screen to fields of an OrderDetailsActivity and sends clicks
 * on nine of them to that activity's single onClick method. The two-argument constructor looks up
 * each view by id under a root view, casts it to the field's type and assigns it. Views that take
 * clicks are also kept in private fields here, so that unbind can detach their listeners later.
 * unbind clears every field it assigned and every listener it set, and it works only once: a
 * second call throws. The one-argument constructor uses the activity window's decor view as the
 * root, so the activity's content view must already be set.
 */
package com.dorronor.waimai.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.iwgang.countdownview.CountdownView;

import com.amap.api.maps.MapView;
import com.classic.common.MultipleStatusView;
import com.dorronor.common.widget.ListViewForListView;
import com.dorronor.common.widget.RoundImageView;
import com.dorronor.waimai.R;
import com.dorronor.waimai.widget.MyOrderDetailHeadLinearLayout;

public class OrderDetailsActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields get filled. unbind sets this to null, and that is how a second
     * unbind call is detected.
     */
    private OrderDetailsActivity target;

    /**
     * One field per view that got a click listener. The field is kept only so unbind can remove
     * the listener again. It is not read anywhere else.
     */
    private View view7f09090c;
    private View view7f0904cb;
    private View view7f090462;
    private View view7f090359;
    private View view7f09034d;
    private View view7f0902e6;
    private View view7f0902f1;
    private View view7f09046b;
    private View view7f09046c;

    public OrderDetailsActivity_ViewBinding(OrderDetailsActivity target) {
        // The decor view is the root of the whole window. Every lookup below searches beneath it,
        // so this constructor must run after the activity's layout has been inflated.
        this(target, target.getWindow().getDecorView());
    }
    /**
     * Each Utils lookup throws when its id is not found under source. The quoted description names
     * the field or method in that error message. All of these views are therefore required, and a
     * layout missing any one of them makes construction fail.
     */
    public OrderDetailsActivity_ViewBinding(final OrderDetailsActivity target, View source) {
        this.target = target;

        View view;
        // Looks up the view untyped and then casts it in a separate step. The same View instance
        // is needed three times: for the typed field, for the stored reference and for the
        // listener.
        view = Utils.findRequiredView(source, R.id.tv_order_status, "field \'tvOrderStatus\' and method \'onClick\'");
        target.tvOrderStatus = Utils.castView(view, R.id.tv_order_status, "field \'tvOrderStatus\'", TextView.class);
        view7f09090c = view;
        // ButterKnife's debouncing listener ignores further clicks until the current click has
        // been handled and a reset has been posted to the main thread. A rapid double tap
        // therefore reaches onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                // Every listener in this constructor forwards to the same target.onClick. That
                // method has to tell the views apart by the id of the view it receives.
                target.onClick(p0);
            }
        });
        // Views that take no clicks are found and cast in one call. No reference to them is kept
        // here.
        target.mLayOrderDescription = Utils.findRequiredViewAsType(source, R.id.order_description, "field \'mLayOrderDescription\'", LinearLayout.class);
        target.rlStaff = Utils.findRequiredViewAsType(source, R.id.rl_staff, "field \'rlStaff\'", RelativeLayout.class);
        target.tvStaffPhone = Utils.findRequiredViewAsType(source, R.id.tv_staff_phone, "field \'tvStaffPhone\'", TextView.class);
        view = Utils.findRequiredView(source, R.id.map_staff, "field \'mapStaff\' and method \'onClick\'");
        // The map view takes clicks as well, so a tap on the map also reaches onClick.
        target.mapStaff = Utils.castView(view, R.id.map_staff, "field \'mapStaff\'", MapView.class);
        view7f0904cb = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvShopName = Utils.findRequiredViewAsType(source, R.id.tv_shop_name, "field \'tvShopName\'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_shop_name, "field \'llShopName\' and method \'onClick\'");
        target.llShopName = Utils.castView(view, R.id.ll_shop_name, "field \'llShopName\'", LinearLayout.class);
        view7f090462 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.llAllcomm = Utils.findRequiredViewAsType(source, R.id.ll_allcomm, "field \'llAllcomm\'", LinearLayout.class);
        target.llStaffInfo = Utils.findRequiredViewAsType(source, R.id.ll_staff_info, "field \'llStaffInfo\'", LinearLayout.class);
        target.tvDeliveryPrices = Utils.findRequiredViewAsType(source, R.id.tv_delivery_prices, "field \'tvDeliveryPrices\'", TextView.class);
        target.tvPackingPrices = Utils.findRequiredViewAsType(source, R.id.tv_packing_prices, "field \'tvPackingPrices\'", TextView.class);
        // The list is typed as the library's ListViewForListView, so the layout element must be
        // that class or a subclass of it. Otherwise the cast fails.
        target.mYouhuiListview = Utils.findRequiredViewAsType(source, R.id.youhui, "field \'mYouhuiListview\'", ListViewForListView.class);
        target.tvDeliveryTime = Utils.findRequiredViewAsType(source, com.wohou.waimai.R.id.tv_delivery_time, "field \'tvDeliveryTime\'", TextView.class);
        target.tvEstimatedDeliveryTime = Utils.findRequiredViewAsType(source, R.id.tv_estimated_delivery_time, "field \'tvEstimatedDeliveryTime\'", TextView.class);
        target.tvDeliveryAddress = Utils.findRequiredViewAsType(source, R.id.tv_delivery_address, "field \'tvDeliveryAddress\'", TextView.class);
        target.tvZitiAddress = Utils.findRequiredViewAsType(source, R.id.tv_ziti_address, "field \'tvZitiAddress\'", TextView.class);
        target.tvDeliveryMode = Utils.findRequiredViewAsType(source, R.id.tv_delivery_mode, "field \'tvDeliveryMode\'", TextView.class);
        target.llDelivery = Utils.findRequiredViewAsType(source, R.id.ll_delivery, "field \'llDelivery\'", LinearLayout.class);
        target.llAddr = Utils.findRequiredViewAsType(source, R.id.ll_addr, "field \'llAddr\'", LinearLayout.class);
        target.tvOrderNum = Utils.findRequiredViewAsType(source, R.id.tv_order_num, "field \'tvOrderNum\'", TextView.class);
        target.tvOrderPayway = Utils.findRequiredViewAsType(source, R.id.tv_order_payway, "field \'tvOrderPayway\'", TextView.class);
        target.tvOrderTime = Utils.findRequiredViewAsType(source, R.id.tv_order_time, "field \'tvOrderTime\'", TextView.class);
        target.tvOrderNote = Utils.findRequiredViewAsType(source, R.id.tv_order_note, "field \'tvOrderNote\'", TextView.class);
        // The next four image views follow the same pattern: a typed field on the activity plus a
        // stored reference and a click listener.
        view = Utils.findRequiredView(source, R.id.iv_saoma, "field \'ivSaoma\' and method \'onClick\'");
        target.ivSaoma = Utils.castView(view, R.id.iv_saoma, "field \'ivSaoma\'", ImageView.class);
        view7f090359 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_redbag, "field \'ivRedbag\' and method \'onClick\'");
        target.ivRedbag = Utils.castView(view, R.id.iv_redbag, "field \'ivRedbag\'", ImageView.class);
        view7f09034d = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_call, "field \'ivCall\' and method \'onClick\'");
        target.ivCall = Utils.castView(view, R.id.iv_call, "field \'ivCall\'", ImageView.class);
        view7f0902e6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_complain, "field \'ivComplain\' and method \'onClick\'");
        target.ivComplain = Utils.castView(view, R.id.iv_complain, "field \'ivComplain\'", ImageView.class);
        view7f0902f1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.statusview = Utils.findRequiredViewAsType(source, R.id.multiplestatusview, "field \'statusview\'", MultipleStatusView.class);
        // Two separate CountdownView instances are bound, one to countdownView and one to
        // refundCountdown.
        target.countdownView = Utils.findRequiredViewAsType(source, R.id.countdown, "field \'countdownView\'", CountdownView.class);
        target.refundCountdown = Utils.findRequiredViewAsType(source, R.id.refund_countdown, "field \'refundCountdown\'", CountdownView.class);
        target.llRefundtime = Utils.findRequiredViewAsType(source, R.id.ll_refundtime, "field \'llRefundtime\'", LinearLayout.class);
        target.persongUser = Utils.findRequiredViewAsType(source, R.id.personguser, "field \'persongUser\'", TextView.class);
        target.tvAddressTag = Utils.findRequiredViewAsType(source, R.id.tv_address_tag, "field \'tvAddressTag\'", TextView.class);
        target.ivStaffHead = Utils.findRequiredViewAsType(source, R.id.iv_staff_head, "field \'ivStaffHead\'", RoundImageView.class);
        target.tvStaffName = Utils.findRequiredViewAsType(source, R.id.tv_staff_name, "field \'tvStaffName\'", TextView.class);
        target.tvStaffTable = Utils.findRequiredViewAsType(source, R.id.tv_staff_table, "field \'tvStaffTable\'", TextView.class);
        target.tvYouhui = Utils.findRequiredViewAsType(source, R.id.tv_youhui, "field \'tvYouhui\'", TextView.class);
        target.tvTotalPrice = Utils.findRequiredViewAsType(source, R.id.tv_total_price, "field \'tvTotalPrice\'", TextView.class);
        target.llBtnContainer = Utils.findRequiredViewAsType(source, R.id.ll_btn_container, "field \'llBtnContainer\'", LinearLayout.class);
        target.llContentCard = Utils.findRequiredViewAsType(source, R.id.ll_content_card, "field \'llContentCard\'", LinearLayout.class);
        target.llHead = Utils.findRequiredViewAsType(source, R.id.ll_head, "field \'llHead\'", LinearLayout.class);
        // The cast requires the layout to use the app's own MyOrderDetailHeadLinearLayout here,
        // not a plain LinearLayout.
        target.llOrderdetailHead = Utils.findRequiredViewAsType(source, R.id.ll_orderdetail_head, "field \'llOrderdetailHead\'", MyOrderDetailHeadLinearLayout.class);
        target.tvTotal = Utils.findRequiredViewAsType(source, R.id.tv_total, "field \'tvTotal\'", TextView.class);
        target.nsvScroll = Utils.findRequiredViewAsType(source, R.id.nsv_scroll, "field \'nsvScroll\'", NestedScrollView.class);
        target.backIv = Utils.findRequiredViewAsType(source, com.wohou.waimai.R.id.back_iv, "field \'backIv\'", ImageView.class);
        target.titleTv = Utils.findRequiredViewAsType(source, com.wohou.waimai.R.id.title_tv, "field \'titleTv\'", TextView.class);
        target.rlStaffInfo = Utils.findRequiredViewAsType(source, R.id.rl_staff_info, "field \'rlStaffInfo\'", RelativeLayout.class);
        // This view is bound only for its click. The activity has no field for it, so the
        // description names only the method, and the stored reference is the binding's only handle
        // on the view.
        view = Utils.findRequiredView(source, R.id.ll_staff_bounty, "method \'onClick\'");
        view7f09046b = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_staff_call, "method \'onClick\'");
        view7f09046c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // Copies the target into a local, because the field is cleared before the view fields are
        // reset through it.
        OrderDetailsActivity target = this.target;
        // Guards against a second unbind. The target field is null only after a previous call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Drops the binding's reference to the activity before anything else. Any later unbind
        // then fails at the guard above.
        this.target = null;

        // Resets each view field that the constructor assigned, so the activity stops referring to
        // views of a layout that is being released. A field added to the constructor must also be
        // added here, or it keeps its old view.
        target.tvOrderStatus = null;
        target.mLayOrderDescription = null;
        target.rlStaff = null;
        target.tvStaffPhone = null;
        target.mapStaff = null;
        target.tvShopName = null;
        target.llShopName = null;
        target.llAllcomm = null;
        target.llStaffInfo = null;
        target.tvDeliveryPrices = null;
        target.tvPackingPrices = null;
        target.mYouhuiListview = null;
        target.tvDeliveryTime = null;
        target.tvEstimatedDeliveryTime = null;
        target.tvDeliveryAddress = null;
        target.tvZitiAddress = null;
        target.tvDeliveryMode = null;
        target.llDelivery = null;
        target.llAddr = null;
        target.tvOrderNum = null;
        target.tvOrderPayway = null;
        target.tvOrderTime = null;
        target.tvOrderNote = null;
        target.ivSaoma = null;
        target.ivRedbag = null;
        target.ivCall = null;
        target.ivComplain = null;
        target.statusview = null;
        target.countdownView = null;
        target.refundCountdown = null;
        target.llRefundtime = null;
        target.persongUser = null;
        target.tvAddressTag = null;
        target.ivStaffHead = null;
        target.tvStaffName = null;
        target.tvStaffTable = null;
        target.tvYouhui = null;
        target.tvTotalPrice = null;
        target.llBtnContainer = null;
        target.llContentCard = null;
        target.llHead = null;
        target.llOrderdetailHead = null;
        target.tvTotal = null;
        target.nsvScroll = null;
        target.backIv = null;
        target.titleTv = null;
        target.rlStaffInfo = null;

        // Each anonymous listener captures target. Removing the listener from the view breaks the
        // link from the view hierarchy back to the activity. Nulling the stored field then drops
        // this binding's hold on the view.
        view7f09090c.setOnClickListener(null);
        view7f09090c = null;
        view7f0904cb.setOnClickListener(null);
        view7f0904cb = null;
        view7f090462.setOnClickListener(null);
        view7f090462 = null;
        view7f090359.setOnClickListener(null);
        view7f090359 = null;
        view7f09034d.setOnClickListener(null);
        view7f09034d = null;
        view7f0902e6.setOnClickListener(null);
        view7f0902e6 = null;
        view7f0902f1.setOnClickListener(null);
        view7f0902f1 = null;
        // The two views bound for clicks only are cleared here and nowhere else, because the
        // activity has no fields for them.
        view7f09046b.setOnClickListener(null);
        view7f09046b = null;
        view7f09046c.setOnClickListener(null);
        view7f09046c = null;
    }
}
