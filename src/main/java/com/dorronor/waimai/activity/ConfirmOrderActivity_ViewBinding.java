/*
 * Binds the confirm-order screen's views to fields of a ConfirmOrderActivity and routes clicks on
 * twelve of them to that activity's single onClick method. The constructor looks up each view by
 * resource id inside a source view. It casts the view to the field's declared type and assigns it
 * straight onto the activity, so those activity fields must be visible within this package.
 * Clickable views are also kept in this binding's own fields so that unbind can detach their
 * listeners later. Binding must happen once the layout is in place, and unbind may run only once,
 * because a second call throws.
 */
package com.dorronor.waimai.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.classic.common.MultipleStatusView;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.dorronor.waimai.R;

/**
 * Implements ButterKnife's Unbinder so the activity can release everything bound here through one
 * unbind call.
 */
public class ConfirmOrderActivity_ViewBinding implements Unbinder {
  /**
   * The activity that receives the bound views. Unbind sets it to null, and that is how a repeated
   * unbind is detected.
   */
  private ConfirmOrderActivity target;

  /**
   * Kept only so unbind can remove the click listener attached in the constructor; the activity's
   * own tvToPay field is cleared separately. The eleven fields below serve the same purpose for
   * the other clickable views.
   */
  private View tvToPayView;

  private View llServiceTimeView;

  private View llPaymentMethodView;

  private View llRedView;

  private View llCouponView;

  private View etMessageView;

  private View llShopNameView;

  private View tvVipCardNameView;

  private View rlVipCardContainerView;

  private View llDeliveryVipCardInfoView;

  private View clAddressView;

  private View clShopAddressView;

  /**
   * Binds against the window's decor view, so it must run after the activity has set its content
   * view; before that, the required lookups find nothing and throw.
   */
  public ConfirmOrderActivity_ViewBinding(ConfirmOrderActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required. If the layout lacks any one of these ids, or holds one with an
   * incompatible class, construction throws and the activity is left only partly bound.
   */
  public ConfirmOrderActivity_ViewBinding(final ConfirmOrderActivity target, View source) {
    this.target = target;

    // Scratch reference reused for each clickable view: the view is found once, cast into the
    // activity field, remembered in this binding and given a listener.
    View view;
    // The description string is used only to build the exception message when the id is absent.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvTobePaid = Utils.findRequiredViewAsType(source, R.id.tv_tobePaid, "field 'tvTobePaid'", TextView.class);
    // Fetched as a plain View first, so the same instance can be cast into the typed field and
    // also be stored untyped for unbind.
    view = Utils.findRequiredView(source, R.id.tv_toPay, "field 'tvToPay' and method 'onClick'");
    target.tvToPay = Utils.castView(view, R.id.tv_toPay, "field 'tvToPay'", TextView.class);
    tvToPayView = view;
    // A DebouncingOnClickListener drops any click that arrives while an earlier click from any
    // such listener is still being handled, until the main thread re-enables them. A quick double
    // tap on pay therefore reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every clickable view forwards to this same method, which must tell the views apart by
        // v's id. Debouncing happens before this call, so onClick itself does not see the dropped
        // taps.
        target.onClick(v);
      }
    });
    target.llPay = Utils.findRequiredViewAsType(source, R.id.ll_pay, "field 'llPay'", LinearLayout.class);
    target.tvServiceTime = Utils.findRequiredViewAsType(source, R.id.tv_service_time, "field 'tvServiceTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_service_time, "field 'llServiceTime' and method 'onClick'");
    target.llServiceTime = Utils.castView(view, R.id.ll_service_time, "field 'llServiceTime'", LinearLayout.class);
    llServiceTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvPaymentMethod = Utils.findRequiredViewAsType(source, R.id.tv_payment_method, "field 'tvPaymentMethod'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_payment_method, "field 'llPaymentMethod' and method 'onClick'");
    target.llPaymentMethod = Utils.castView(view, R.id.ll_payment_method, "field 'llPaymentMethod'", LinearLayout.class);
    llPaymentMethodView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvRed = Utils.findRequiredViewAsType(source, R.id.tv_red, "field 'tvRed'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_red, "field 'llRed' and method 'onClick'");
    target.llRed = Utils.castView(view, R.id.ll_red, "field 'llRed'", LinearLayout.class);
    llRedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvCoupon = Utils.findRequiredViewAsType(source, R.id.tv_coupon, "field 'tvCoupon'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_coupon, "field 'llCoupon' and method 'onClick'");
    target.llCoupon = Utils.castView(view, R.id.ll_coupon, "field 'llCoupon'", LinearLayout.class);
    llCouponView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.llAllcomm = Utils.findRequiredViewAsType(source, R.id.ll_allcomm, "field 'llAllcomm'", LinearLayout.class);
    target.llDeliveryFee = Utils.findRequiredViewAsType(source, R.id.ll_delivery_fee, "field 'llDeliveryFee'", LinearLayout.class);
    target.tvDeliveryFee = Utils.findRequiredViewAsType(source, R.id.tv_delivery_fee, "field 'tvDeliveryFee'", TextView.class);
    target.llPackingFee = Utils.findRequiredViewAsType(source, R.id.ll_packing_fee, "field 'llPackingFee'", LinearLayout.class);
    target.tvPackingFee = Utils.findRequiredViewAsType(source, R.id.tv_packing_fee, "field 'tvPackingFee'", TextView.class);
    target.tvNumberProducts = Utils.findRequiredViewAsType(source, R.id.tv_number_products, "field 'tvNumberProducts'", TextView.class);
    target.tvTotal = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'tvTotal'", TextView.class);
    // The message field is bound as a TextView, so any TextView subclass in the layout passes the
    // cast. A tap on it goes through the shared onClick like the rows above.
    view = Utils.findRequiredView(source, R.id.et_message, "field 'etMessage' and method 'onClick'");
    target.etMessage = Utils.castView(view, R.id.et_message, "field 'etMessage'", TextView.class);
    etMessageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvShopName = Utils.findRequiredViewAsType(source, R.id.tv_shop_name, "field 'tvShopName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_shop_name, "field 'llShopName' and method 'onClick'");
    target.llShopName = Utils.castView(view, R.id.ll_shop_name, "field 'llShopName'", LinearLayout.class);
    llShopNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Views that are only assigned, with no listener, need nothing in unbind beyond clearing the
    // activity field.
    target.bottomsheet = Utils.findRequiredViewAsType(source, R.id.bottomsheet, "field 'bottomsheet'", BottomSheetLayout.class);
    target.tvTimeInfo = Utils.findRequiredViewAsType(source, R.id.tv_timeInfo, "field 'tvTimeInfo'", TextView.class);
    target.statusView = Utils.findRequiredViewAsType(source, R.id.multiplestatusview, "field 'statusView'", MultipleStatusView.class);
    target.llYouhui = Utils.findRequiredViewAsType(source, R.id.ll_youhui, "field 'llYouhui'", LinearLayout.class);
    target.tvHuangouTotalPrice = Utils.findRequiredViewAsType(source, R.id.tv_huangou_total_price, "field 'tvHuangouTotalPrice'", TextView.class);
    target.tvHuangouPackagePrice = Utils.findRequiredViewAsType(source, R.id.tv_huangou_package_price, "field 'tvHuangouPackagePrice'", TextView.class);
    target.tvHuangouCount = Utils.findRequiredViewAsType(source, R.id.tv_huangou_count, "field 'tvHuangouCount'", TextView.class);
    target.rvHuangou = Utils.findRequiredViewAsType(source, R.id.rv_huangou, "field 'rvHuangou'", RecyclerView.class);
    target.llHuangou = Utils.findRequiredViewAsType(source, R.id.ll_huangou, "field 'llHuangou'", LinearLayout.class);
    target.tvCardPrice = Utils.findRequiredViewAsType(source, R.id.tv_card_price, "field 'tvCardPrice'", TextView.class);
    target.tvValidDay = Utils.findRequiredViewAsType(source, R.id.tv_valid_day, "field 'tvValidDay'", TextView.class);
    // The card name text and the card container below each get their own listener, so onClick must
    // handle both ids.
    view = Utils.findRequiredView(source, R.id.tv_vip_card_name, "field 'tvVipCardName' and method 'onClick'");
    target.tvVipCardName = Utils.castView(view, R.id.tv_vip_card_name, "field 'tvVipCardName'", TextView.class);
    tvVipCardNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_vip_card_container, "field 'rlVipCardContainer' and method 'onClick'");
    target.rlVipCardContainer = Utils.castView(view, R.id.rl_vip_card_container, "field 'rlVipCardContainer'", RelativeLayout.class);
    rlVipCardContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.llDeliveryVipCard = Utils.findRequiredViewAsType(source, R.id.ll_delivery_vip_card, "field 'llDeliveryVipCard'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_delivery_vip_card_info, "field 'llDeliveryVipCardInfo' and method 'onClick'");
    target.llDeliveryVipCardInfo = Utils.castView(view, R.id.ll_delivery_vip_card_info, "field 'llDeliveryVipCardInfo'", LinearLayout.class);
    llDeliveryVipCardInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvDeliveryVipCard = Utils.findRequiredViewAsType(source, R.id.tv_delivery_vip_card, "field 'tvDeliveryVipCard'", TextView.class);
    target.llFirstOrder = Utils.findRequiredViewAsType(source, R.id.ll_first_order, "field 'llFirstOrder'", LinearLayout.class);
    target.scFirstOrder = Utils.findRequiredViewAsType(source, R.id.sc_first_order, "field 'scFirstOrder'", SwitchCompat.class);
    target.tvWaimai = Utils.findRequiredViewAsType(source, R.id.tv_waimai, "field 'tvWaimai'", TextView.class);
    // Bound as an untyped View with no cast, so any view class with this id is accepted.
    target.vWaimai = Utils.findRequiredView(source, R.id.v_waimai, "field 'vWaimai'");
    target.tvZitiTag = Utils.findRequiredViewAsType(source, R.id.tv_ziti_tag, "field 'tvZitiTag'", TextView.class);
    target.vZiti = Utils.findRequiredView(source, R.id.v_ziti, "field 'vZiti'");
    // The address block and the shop address block are both made clickable here regardless of
    // which one the activity later shows.
    view = Utils.findRequiredView(source, R.id.cl_address, "field 'clAddress' and method 'onClick'");
    target.clAddress = Utils.castView(view, R.id.cl_address, "field 'clAddress'", ConstraintLayout.class);
    clAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_shop_address, "field 'clShopAddress' and method 'onClick'");
    target.clShopAddress = Utils.castView(view, R.id.cl_shop_address, "field 'clShopAddress'", ConstraintLayout.class);
    clShopAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    target.tvContact = Utils.findRequiredViewAsType(source, R.id.tv_contact, "field 'tvContact'", TextView.class);
    target.tvShopAddress = Utils.findRequiredViewAsType(source, R.id.tv_shop_address, "field 'tvShopAddress'", TextView.class);
    target.divider1 = Utils.findRequiredView(source, R.id.divider1, "field 'divider1'");
    target.ivArrow = Utils.findRequiredViewAsType(source, com.wohou.waimai.R.id.iv_arrow, "field 'ivArrow'", ImageView.class);
    target.tvHongbaoName = Utils.findRequiredViewAsType(source, R.id.tv_hongbao_name, "field 'tvHongbaoName'", TextView.class);
    target.tvHongbaoTip = Utils.findRequiredViewAsType(source, R.id.tv_hongbao_tip, "field 'tvHongbaoTip'", TextView.class);
    target.tvHongbaoPackage = Utils.findRequiredViewAsType(source, R.id.tv_hongbao_package, "field 'tvHongbaoPackage'", TextView.class);
    target.rlHongbaoContainer = Utils.findRequiredViewAsType(source, R.id.rl_hongbao_container, "field 'rlHongbaoContainer'", RelativeLayout.class);
    target.ivDeliveryArrow = Utils.findRequiredViewAsType(source, R.id.iv_delivery_arrow, "field 'ivDeliveryArrow'", ImageView.class);
    target.llHuangouBottom = Utils.findRequiredViewAsType(source, R.id.ll_huangou_bottom, "field 'llHuangouBottom'", LinearLayout.class);
    target.tvYouhui = Utils.findRequiredViewAsType(source, R.id.tv_youhui, "field 'tvYouhui'", TextView.class);
    // A ConstraintLayout Group is a helper that refers to other views. The field holds the helper
    // itself, not the views it controls.
    target.groupTitle = Utils.findRequiredViewAsType(source, R.id.group_title, "field 'groupTitle'", Group.class);
    target.scButton = Utils.findRequiredViewAsType(source, R.id.sc_button, "field 'scButton'", SwitchCompat.class);
    target.llBaohu = Utils.findRequiredViewAsType(source, R.id.ll_baohu, "field 'llBaohu'", LinearLayout.class);
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
  }

  /**
   * Releases the activity's view references and the listeners that capture the activity; after
   * this the binding cannot be used again.
   */
  @Override
  public void unbind() {
    ConfirmOrderActivity target = this.target;
    // A second unbind finds target already null and throws instead of repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field resets, so the binding stops holding the activity as soon as unbind
    // starts.
    this.target = null;

    // Nulling the fields lets the views be collected even while the activity object lingers. Any
    // activity code that reads these fields after this point gets null.
    target.tvTitle = null;
    target.toolbar = null;
    target.tvTobePaid = null;
    target.tvToPay = null;
    target.llPay = null;
    target.tvServiceTime = null;
    target.llServiceTime = null;
    target.tvPaymentMethod = null;
    target.llPaymentMethod = null;
    target.tvRed = null;
    target.llRed = null;
    target.tvCoupon = null;
    target.llCoupon = null;
    target.llAllcomm = null;
    target.llDeliveryFee = null;
    target.tvDeliveryFee = null;
    target.llPackingFee = null;
    target.tvPackingFee = null;
    target.tvNumberProducts = null;
    target.tvTotal = null;
    target.etMessage = null;
    target.tvShopName = null;
    target.llShopName = null;
    target.bottomsheet = null;
    target.tvTimeInfo = null;
    target.statusView = null;
    target.llYouhui = null;
    target.tvHuangouTotalPrice = null;
    target.tvHuangouPackagePrice = null;
    target.tvHuangouCount = null;
    target.rvHuangou = null;
    target.llHuangou = null;
    target.tvCardPrice = null;
    target.tvValidDay = null;
    target.tvVipCardName = null;
    target.rlVipCardContainer = null;
    target.llDeliveryVipCard = null;
    target.llDeliveryVipCardInfo = null;
    target.tvDeliveryVipCard = null;
    target.llFirstOrder = null;
    target.scFirstOrder = null;
    target.tvWaimai = null;
    target.vWaimai = null;
    target.tvZitiTag = null;
    target.vZiti = null;
    target.clAddress = null;
    target.clShopAddress = null;
    target.tvAddress = null;
    target.tvContact = null;
    target.tvShopAddress = null;
    target.divider1 = null;
    target.ivArrow = null;
    target.tvHongbaoName = null;
    target.tvHongbaoTip = null;
    target.tvHongbaoPackage = null;
    target.rlHongbaoContainer = null;
    target.ivDeliveryArrow = null;
    target.llHuangouBottom = null;
    target.tvYouhui = null;
    target.groupTitle = null;
    target.scButton = null;
    target.llBaohu = null;
    target.tvTip = null;

    // Each anonymous listener captured the activity as the final target. Removing the listener
    // stops the view from keeping the activity reachable, and the stored view reference is then
    // dropped as well.
    tvToPayView.setOnClickListener(null);
    tvToPayView = null;
    llServiceTimeView.setOnClickListener(null);
    llServiceTimeView = null;
    llPaymentMethodView.setOnClickListener(null);
    llPaymentMethodView = null;
    llRedView.setOnClickListener(null);
    llRedView = null;
    llCouponView.setOnClickListener(null);
    llCouponView = null;
    etMessageView.setOnClickListener(null);
    etMessageView = null;
    llShopNameView.setOnClickListener(null);
    llShopNameView = null;
    tvVipCardNameView.setOnClickListener(null);
    tvVipCardNameView = null;
    rlVipCardContainerView.setOnClickListener(null);
    rlVipCardContainerView = null;
    llDeliveryVipCardInfoView.setOnClickListener(null);
    llDeliveryVipCardInfoView = null;
    clAddressView.setOnClickListener(null);
    clAddressView = null;
    clShopAddressView.setOnClickListener(null);
    clShopAddressView = null;
  }
}
