/*
 * Connects the order-details screen's layout views to fields of OrderDetailsGMSActivity and sends
 * taps on sixteen of them to that activity's onClick. The constructors look up every view by id
 * under one root and assign it to the target. For each clickable view they also keep a reference
 * in a private field here. unbind must run at most once after binding: it clears the target's
 * fields, then detaches the listeners through those kept references, so neither side keeps the
 * other reachable.
 */
package com.dorronor.waimai.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.iwgang.countdownview.CountdownView;

import com.classic.common.MultipleStatusView;
import com.coorchice.library.SuperTextView;
import com.google.android.gms.maps.MapView;
import com.dorronor.common.widget.ListViewForListView;
import com.dorronor.waimai.R;

/**
 * Binding of one activity instance; the binding belongs to that activity and is not reused for
 * another.
 */
public class OrderDetailsGMSActivity_ViewBinding implements Unbinder {
  /**
   * This field also marks state: it is non-null while bound and null after unbind, which lets a
   * second unbind call be detected.
   */
  private OrderDetailsGMSActivity target;

  /**
   * Each viewNNN field keeps a view that received a click listener, so unbind can reach the view
   * after the target's own field for it has been nulled.
   */
  private View view2131231148;

  private View view2131232203;

  private View view2131232202;

  private View view2131232201;

  private View view2131232200;

  private View view2131232163;

  private View view2131232207;

  private View view2131231084;

  private View view2131231057;

  private View view2131231061;

  private View view2131232228;

  private View view2131232199;

  private View view2131232229;

  private View view2131232230;

  private View view2131230901;

  private View view2131231049;

  /**
   * Uses the window's decor view as the search root, so every id is looked up across the whole
   * activity window; the content view must already be set, or the first required lookup fails.
   */
  public OrderDetailsGMSActivity_ViewBinding(OrderDetailsGMSActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Fields are assigned in the order listed, so a missing or wrongly typed view throws an
   * IllegalStateException partway through, leaving earlier fields set and later ones unset.
   */
  public OrderDetailsGMSActivity_ViewBinding(final OrderDetailsGMSActivity target, View source) {
    this.target = target;

    // Reused for each clickable view so it can be both cast into the target field and stored in
    // the matching viewNNN field.
    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // Clickable views are found untyped first and then cast, so a failure message names both the
    // field and the onClick method that depend on this id.
    view = Utils.findRequiredView(source, R.id.tv_order_status, "field 'tvOrderStatus' and method 'onClick'");
    target.tvOrderStatus = Utils.castView(view, R.id.tv_order_status, "field 'tvOrderStatus'", TextView.class);
    view2131232203 = view;
    // The library's debouncing listener drops a second click that arrives before the main thread
    // has processed the first, so fast double taps reach onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every clickable view routes to this same method with the tapped view, so onClick has to
        // tell the sources apart by v's id; the listener also captures target, which is why unbind
        // removes it.
        target.onClick(v);
      }
    });
    // Views that are only displayed go through findRequiredViewAsType, which fails if the id is
    // absent or the view is not of the given class.
    target.mLayOrderDescription = Utils.findRequiredViewAsType(source, R.id.order_description, "field 'mLayOrderDescription'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.stv_four, "field 'stvFour' and method 'onClick'");
    target.stvFour = Utils.castView(view, R.id.stv_four, "field 'stvFour'", SuperTextView.class);
    view2131232200 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.stv_three, "field 'stvThree' and method 'onClick'");
    target.stvThree = Utils.castView(view, R.id.stv_three, "field 'stvThree'", SuperTextView.class);
    view2131232201 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.stv_two, "field 'stvTwo' and method 'onClick'");
    target.stvTwo = Utils.castView(view, R.id.stv_two, "field 'stvTwo'", SuperTextView.class);
    view2131232202 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.stv_one, "field 'stvOne' and method 'onClick'");
    target.stvOne = Utils.castView(view, R.id.stv_one, "field 'stvOne'", SuperTextView.class);
    view2131232199 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvStaff = Utils.findRequiredViewAsType(source, R.id.tv_staff, "field 'tvStaff'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_staff_call, "field 'ivStaffCall' and method 'onClick'");
    target.ivStaffCall = Utils.castView(view, R.id.iv_staff_call, "field 'ivStaffCall'", ImageView.class);
    view2131231148 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Only the field is assigned here; no map lifecycle calls are made by the binding.
    target.mapStaff = Utils.findRequiredViewAsType(source, R.id.map_staff, "field 'mapStaff'", MapView.class);
    target.rlStaffInfo = Utils.findRequiredViewAsType(source, R.id.rl_staff_info, "field 'rlStaffInfo'", RelativeLayout.class);
    target.tvShopName = Utils.findRequiredViewAsType(source, R.id.tv_shop_name, "field 'tvShopName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_shop_name, "field 'llShopName' and method 'onClick'");
    target.llShopName = Utils.castView(view, R.id.ll_shop_name, "field 'llShopName'", LinearLayout.class);
    view2131232163 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.llAllcomm = Utils.findRequiredViewAsType(source, R.id.ll_allcomm, "field 'llAllcomm'", LinearLayout.class);
    target.tvDeliveryPrices = Utils.findRequiredViewAsType(source, R.id.tv_delivery_prices, "field 'tvDeliveryPrices'", TextView.class);
    target.tvPackingPrices = Utils.findRequiredViewAsType(source, R.id.tv_packing_prices, "field 'tvPackingPrices'", TextView.class);
    // Bound with the ListViewForListView class, so the layout must declare that class or a
    // subclass for the cast to succeed.
    target.mYouhuiListview = Utils.findRequiredViewAsType(source, R.id.youhui, "field 'mYouhuiListview'", ListViewForListView.class);
    target.tvDeliveryTime = Utils.findRequiredViewAsType(source, com.wohou.waimai.R.id.tv_delivery_time, "field 'tvDeliveryTime'", TextView.class);
    target.tvDeliveryAddress = Utils.findRequiredViewAsType(source, R.id.tv_delivery_address, "field 'tvDeliveryAddress'", TextView.class);
    target.tvDeliveryMode = Utils.findRequiredViewAsType(source, R.id.tv_delivery_mode, "field 'tvDeliveryMode'", TextView.class);
    target.llDelivery = Utils.findRequiredViewAsType(source, R.id.ll_delivery, "field 'llDelivery'", LinearLayout.class);
    target.tvOrderNum = Utils.findRequiredViewAsType(source, R.id.tv_order_num, "field 'tvOrderNum'", TextView.class);
    target.tvOrderPayway = Utils.findRequiredViewAsType(source, R.id.tv_order_payway, "field 'tvOrderPayway'", TextView.class);
    target.tvOrderTime = Utils.findRequiredViewAsType(source, R.id.tv_order_time, "field 'tvOrderTime'", TextView.class);
    target.tvOrderNote = Utils.findRequiredViewAsType(source, R.id.tv_order_note, "field 'tvOrderNote'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_saoma, "field 'ivSaoma' and method 'onClick'");
    target.ivSaoma = Utils.castView(view, R.id.iv_saoma, "field 'ivSaoma'", ImageView.class);
    view2131231084 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_redbag, "field 'ivRedbag' and method 'onClick'");
    target.ivRedbag = Utils.castView(view, R.id.iv_redbag, "field 'ivRedbag'", ImageView.class);
    view2131231057 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_call, "field 'ivCall' and method 'onClick'");
    target.ivCall = Utils.castView(view, R.id.iv_call, "field 'ivCall'", ImageView.class);
    view2131231049 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_complain, "field 'ivComplain' and method 'onClick'");
    target.ivComplain = Utils.castView(view, R.id.iv_complain, "field 'ivComplain'", ImageView.class);
    view2131231061 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.StvSeven, "field 'StvSeven' and method 'onClick'");
    target.StvSeven = Utils.castView(view, R.id.StvSeven, "field 'StvSeven'", SuperTextView.class);
    view2131232207 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.StvEight, "field 'StvEight' and method 'onClick'");
    target.StvEight = Utils.castView(view, R.id.StvEight, "field 'StvEight'", SuperTextView.class);
    view2131232228 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.Stvfive, "field 'STvFive' and method 'onClick'");
    target.STvFive = Utils.castView(view, R.id.Stvfive, "field 'STvFive'", SuperTextView.class);
    view2131232229 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.StvSix, "field 'mStvSix' and method 'onClick'");
    target.mStvSix = Utils.castView(view, R.id.StvSix, "field 'mStvSix'", SuperTextView.class);
    view2131232230 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The sixteenth and last clickable view; the sixteen stored views match the sixteen
    // setOnClickListener(null) calls in unbind.
    view = Utils.findRequiredView(source, R.id.again, "field 'mTvagain' and method 'onClick'");
    target.mTvagain = Utils.castView(view, R.id.again, "field 'mTvagain'", SuperTextView.class);
    view2131230901 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Remaining display-only views; none of them gets a listener, so unbind only nulls their
    // fields.
    target.multiplestatusview = Utils.findRequiredViewAsType(source, R.id.multiplestatusview, "field 'multiplestatusview'", MultipleStatusView.class);
    target.countdownView = Utils.findRequiredViewAsType(source, R.id.countdown, "field 'countdownView'", CountdownView.class);
    target.persongUser = Utils.findRequiredViewAsType(source, R.id.personguser, "field 'persongUser'", TextView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.SwipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.tvYouhui = Utils.findRequiredViewAsType(source, R.id.tv_youhui, "field 'tvYouhui'", TextView.class);
    target.tvTotalPrice = Utils.findRequiredViewAsType(source, R.id.tv_total_price, "field 'tvTotalPrice'", TextView.class);
  }

  @Override
  public void unbind() {
    // A local copy is taken so the binding's own field can be cleared before the activity's fields
    // are reset.
    OrderDetailsGMSActivity target = this.target;
    // A second call finds target already null and throws instead of running setOnClickListener on
    // views whose fields are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so the binding no longer holds the activity even if a later step throws.
    this.target = null;

    // Nulling the activity's fields lets the view hierarchy be released while the activity object
    // lives on.
    target.tvTitle = null;
    target.toolbar = null;
    target.tvOrderStatus = null;
    target.mLayOrderDescription = null;
    target.stvFour = null;
    target.stvThree = null;
    target.stvTwo = null;
    target.stvOne = null;
    target.tvStaff = null;
    target.ivStaffCall = null;
    target.mapStaff = null;
    target.rlStaffInfo = null;
    target.tvShopName = null;
    target.llShopName = null;
    target.llAllcomm = null;
    target.tvDeliveryPrices = null;
    target.tvPackingPrices = null;
    target.mYouhuiListview = null;
    target.tvDeliveryTime = null;
    target.tvDeliveryAddress = null;
    target.tvDeliveryMode = null;
    target.llDelivery = null;
    target.tvOrderNum = null;
    target.tvOrderPayway = null;
    target.tvOrderTime = null;
    target.tvOrderNote = null;
    target.ivSaoma = null;
    target.ivRedbag = null;
    target.ivCall = null;
    target.ivComplain = null;
    target.StvSeven = null;
    target.StvEight = null;
    target.STvFive = null;
    target.mStvSix = null;
    target.mTvagain = null;
    target.multiplestatusview = null;
    target.countdownView = null;
    target.persongUser = null;
    target.mSwipeRefreshLayout = null;
    target.tvYouhui = null;
    target.tvTotalPrice = null;

    // Removing each listener drops the anonymous listener and the activity it captured from the
    // view; the field is then nulled so the binding holds no view either.
    view2131232203.setOnClickListener(null);
    view2131232203 = null;
    view2131232200.setOnClickListener(null);
    view2131232200 = null;
    view2131232201.setOnClickListener(null);
    view2131232201 = null;
    view2131232202.setOnClickListener(null);
    view2131232202 = null;
    view2131232199.setOnClickListener(null);
    view2131232199 = null;
    view2131231148.setOnClickListener(null);
    view2131231148 = null;
    view2131232163.setOnClickListener(null);
    view2131232163 = null;
    view2131231084.setOnClickListener(null);
    view2131231084 = null;
    view2131231057.setOnClickListener(null);
    view2131231057 = null;
    view2131231049.setOnClickListener(null);
    view2131231049 = null;
    view2131231061.setOnClickListener(null);
    view2131231061 = null;
    view2131232207.setOnClickListener(null);
    view2131232207 = null;
    view2131232228.setOnClickListener(null);
    view2131232228 = null;
    view2131232229.setOnClickListener(null);
    view2131232229 = null;
    view2131232230.setOnClickListener(null);
    view2131232230 = null;
    view2131230901.setOnClickListener(null);
    view2131230901 = null;
  }
}
