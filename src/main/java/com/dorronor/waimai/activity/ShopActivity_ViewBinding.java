/*
 * Finds each widget of the shop screen by resource id under a root view and stores it in the
 * matching field of a ShopActivity. It also attaches click listeners to eleven of those views, and
 * every one of them forwards to the activity's single onBindClick method. All binding happens in
 * the two-argument constructor, so the activity's fields can be used as soon as construction
 * returns, provided its layout is already in place. Each clickable view is also kept in a private
 * field so that unbind can later detach its listener. unbind reverses the work, nulling every
 * bound field and listener, and it succeeds only once per instance.
 */
package com.dorronor.waimai.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.classic.common.MultipleStatusView;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.google.android.material.tabs.TabLayout;
import com.dorronor.waimai.R;
import com.dorronor.waimai.widget.MaxLineFlowLayoutNew;
import com.dorronor.waimai.widget.MyLiveEnterView;
import com.dorronor.waimai.widget.MyOrderDetailHeadLinearLayout;

public class ShopActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity. It is non-null from construction until unbind, and after that it is null,
   * which is how a repeated unbind is detected.
   */
  private ShopActivity target;

  /**
   * Keeps the view that received a listener so unbind can remove it again. Each ...Clickable field
   * below follows the same pattern, one for each view wired to onBindClick.
   */
  private View tvTipsClickable;

  private View tvSubmitClickable;

  private View llBottomClickable;

  private View ivMoreClickable;

  private View tvSelectedClickable;

  private View tvZitiClickable;

  private View tvBottomTipClickable;

  private View clRedPacketClickable;

  private View mLiveingViewClickable;

  private View mLiveReplayViewClickable;

  private View ivCoucouClickable;

  /**
   * Starts the search at the window's decor view, so the activity's content view must be set
   * before this runs, or the required lookups below fail.
   */
  public ShopActivity_ViewBinding(ShopActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Binds against an explicit root view. Every lookup below is required, so construction throws if
   * the layout lacks any of these ids or holds a view of an incompatible type; a field is never
   * silently left null.
   */
  public ShopActivity_ViewBinding(final ShopActivity target, View source) {
    this.target = target;

    // Reused for each view that needs both a field and a click listener, so each such id is looked
    // up once.
    View view;
    // The quoted description is used only in the error raised when the id is absent or the view is
    // not an ImageView.
    target.ivShopLogo = Utils.findRequiredViewAsType(source, R.id.iv_shop_logo, "field 'ivShopLogo'", ImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarTab = Utils.findRequiredViewAsType(source, R.id.toolbar_tab, "field 'toolbarTab'", TabLayout.class);
    target.mainVpContainer = Utils.findRequiredViewAsType(source, R.id.main_vp_container, "field 'mainVpContainer'", ViewPager.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", CoordinatorLayout.class);
    target.imgCart = Utils.findRequiredViewAsType(source, R.id.imgCart, "field 'imgCart'", ImageView.class);
    target.tvCount = Utils.findRequiredViewAsType(source, com.wohou.waimai.R.id.tvCount, "field 'tvCount'", TextView.class);
    target.rlShopCart = Utils.findRequiredViewAsType(source, R.id.rl_shopCart, "field 'rlShopCart'", RelativeLayout.class);
    target.tvCost = Utils.findRequiredViewAsType(source, R.id.tvCost, "field 'tvCost'", TextView.class);
    // For views that also get a listener, the view is first found as a plain View and then cast
    // for the field. The field and the listener therefore share one lookup, and the description
    // names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.tvTips, "field 'tvTips' and method 'onBindClick'");
    target.tvTips = Utils.castView(view, R.id.tvTips, "field 'tvTips'", TextView.class);
    tvTipsClickable = view;
    // The debouncing listener ignores clicks that arrive before its re-enable step has run on the
    // main thread. A rapid double tap therefore normally reaches onBindClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on so that onBindClick can tell the eleven sources apart, for
        // example by id. The anonymous class captures target, which is why unbind removes these
        // listeners.
        target.onBindClick(p0);
      }
    });
    view = Utils.findRequiredView(source, com.wohou.waimai.R.id.tvSubmit, "field 'tvSubmit' and method 'onBindClick'");
    target.tvSubmit = Utils.castView(view, com.wohou.waimai.R.id.tvSubmit, "field 'tvSubmit'", TextView.class);
    tvSubmitClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBindClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_bottom, "field 'llBottom' and method 'onBindClick'");
    target.llBottom = Utils.castView(view, R.id.ll_bottom, "field 'llBottom'", LinearLayout.class);
    llBottomClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBindClick(p0);
      }
    });
    target.rlBottom = Utils.findRequiredViewAsType(source, R.id.ll_shop_cart_bottom, "field 'rlBottom'", LinearLayout.class);
    target.cvJiesuanBar = Utils.findRequiredViewAsType(source, R.id.cv_jiesuan_bar, "field 'cvJiesuanBar'", CardView.class);
    target.anim_mask_layout = Utils.findRequiredViewAsType(source, com.wohou.waimai.R.id.content_view, "field 'anim_mask_layout'", ViewGroup.class);
    target.shopCartLayout = Utils.findRequiredViewAsType(source, R.id.bottomShopCartSheetLayout, "field 'shopCartLayout'", BottomSheetLayout.class);
    target.minatoLayout = Utils.findRequiredViewAsType(source, R.id.minatoLayout, "field 'minatoLayout'", BottomSheetLayout.class);
    target.formatLayout = Utils.findRequiredViewAsType(source, R.id.bottomFormatSheetLayout, "field 'formatLayout'", BottomSheetLayout.class);
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.contentLayout, "field 'contentLayout'", FrameLayout.class);
    target.statusView = Utils.findRequiredViewAsType(source, R.id.main_multiplestatusview, "field 'statusView'", MultipleStatusView.class);
    // Same find, cast, remember and listen sequence as above. The order matters only in that the
    // cast must succeed before the listener is attached; a failed cast throws and leaves this view
    // without a listener.
    view = Utils.findRequiredView(source, R.id.iv_more, "field 'ivMore' and method 'onBindClick'");
    target.ivMore = Utils.castView(view, R.id.iv_more, "field 'ivMore'", ImageView.class);
    ivMoreClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBindClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_selected, "field 'tvSelected' and method 'onBindClick'");
    target.tvSelected = Utils.castView(view, R.id.tv_selected, "field 'tvSelected'", TextView.class);
    tvSelectedClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBindClick(p0);
      }
    });
    target.tvOldCost = Utils.findRequiredViewAsType(source, R.id.tv_old_cost, "field 'tvOldCost'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_ziti, "field 'tvZiti' and method 'onBindClick'");
    target.tvZiti = Utils.castView(view, R.id.tv_ziti, "field 'tvZiti'", TextView.class);
    tvZitiClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBindClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_bottom_tip, "field 'tvBottomTip' and method 'onBindClick'");
    target.tvBottomTip = Utils.castView(view, R.id.tv_bottom_tip, "field 'tvBottomTip'", TextView.class);
    tvBottomTipClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBindClick(p0);
      }
    });
    target.tvDeliverPrice = Utils.findRequiredViewAsType(source, com.wohou.waimai.R.id.tv_delivery_price, "field 'tvDeliverPrice'", TextView.class);
    target.tvPindan = Utils.findRequiredViewAsType(source, R.id.tv_pindan, "field 'tvPindan'", TextView.class);
    target.tvCouponPrice = Utils.findRequiredViewAsType(source, R.id.tv_coupon_price, "field 'tvCouponPrice'", TextView.class);
    target.tvCouponsInfo = Utils.findRequiredViewAsType(source, R.id.tv_coupons_info, "field 'tvCouponsInfo'", TextView.class);
    target.tvGetCoupon = Utils.findRequiredViewAsType(source, R.id.tv_getCoupon, "field 'tvGetCoupon'", TextView.class);
    target.clCoupons = Utils.findRequiredViewAsType(source, R.id.cl_coupons, "field 'clCoupons'", ConstraintLayout.class);
    // The red-packet row as a whole is clickable. The text views inside it below are bound only as
    // fields and get no listener of their own.
    view = Utils.findRequiredView(source, R.id.cl_red_packet, "field 'clRedPacket' and method 'onBindClick'");
    target.clRedPacket = Utils.castView(view, R.id.cl_red_packet, "field 'clRedPacket'", ConstraintLayout.class);
    clRedPacketClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBindClick(p0);
      }
    });
    target.tvRedPacketPrice = Utils.findRequiredViewAsType(source, R.id.tv_red_packet_price, "field 'tvRedPacketPrice'", TextView.class);
    target.tvHongbaoLingqu = Utils.findRequiredViewAsType(source, R.id.tv_lingqu, "field 'tvHongbaoLingqu'", TextView.class);
    target.tvRedPacketInfo = Utils.findRequiredViewAsType(source, R.id.tv_red_packet_info, "field 'tvRedPacketInfo'", TextView.class);
    target.ivHeaderBg = Utils.findRequiredViewAsType(source, R.id.iv_header_bg, "field 'ivHeaderBg'", ImageView.class);
    target.tvShopName = Utils.findRequiredViewAsType(source, R.id.tv_shop_name, "field 'tvShopName'", TextView.class);
    target.tvShopStatus = Utils.findRequiredViewAsType(source, R.id.tv_shop_status, "field 'tvShopStatus'", TextView.class);
    target.tvAnnouncement = Utils.findRequiredViewAsType(source, R.id.tv_announcement, "field 'tvAnnouncement'", TextView.class);
    target.tvDeliveryInfo = Utils.findRequiredViewAsType(source, R.id.tv_delivery_info, "field 'tvDeliveryInfo'", TextView.class);
    target.tvActivityTag = Utils.findRequiredViewAsType(source, R.id.tv_activity_tag, "field 'tvActivityTag'", TextView.class);
    target.tvActivityCount = Utils.findRequiredViewAsType(source, R.id.tv_activity_count, "field 'tvActivityCount'", TextView.class);
    target.tvActivityInfo = Utils.findRequiredViewAsType(source, R.id.tv_activity_info, "field 'tvActivityInfo'", TextView.class);
    target.clActivities = Utils.findRequiredViewAsType(source, R.id.cl_activities, "field 'clActivities'", ConstraintLayout.class);
    target.llActivityTagContainer = Utils.findRequiredViewAsType(source, com.wohou.waimai.R.id.ll_activity_tag_container, "field 'llActivityTagContainer'", LinearLayout.class);
    target.tvActivityCount2 = Utils.findRequiredViewAsType(source, com.wohou.waimai.R.id.tv_activity_count2, "field 'tvActivityCount2'", TextView.class);
    target.clYouhui = Utils.findRequiredViewAsType(source, com.wohou.waimai.R.id.cl_youhui, "field 'clYouhui'", ConstraintLayout.class);
    target.tvDeliveryTime = Utils.findRequiredViewAsType(source, com.wohou.waimai.R.id.tv_delivery_time, "field 'tvDeliveryTime'", TextView.class);
    target.clDeliveryInfo = Utils.findRequiredViewAsType(source, R.id.cl_delivery_info, "field 'clDeliveryInfo'", ConstraintLayout.class);
    target.tvAnnouncementDetail = Utils.findRequiredViewAsType(source, com.wohou.waimai.R.id.tv_announcement_detail, "field 'tvAnnouncementDetail'", TextView.class);
    target.clAnnouncement = Utils.findRequiredViewAsType(source, com.wohou.waimai.R.id.cl_announcement, "field 'clAnnouncement'", ConstraintLayout.class);
    target.nsvDetail = Utils.findRequiredViewAsType(source, R.id.nsv_detail, "field 'nsvDetail'", NestedScrollView.class);
    target.head = Utils.findRequiredViewAsType(source, R.id.head, "field 'head'", FrameLayout.class);
    target.fmBehavior = Utils.findRequiredViewAsType(source, R.id.fm_behavior, "field 'fmBehavior'", FrameLayout.class);
    // Uses only findRequiredView with no type check, so this view just has to exist; any View
    // subclass satisfies it.
    target.vForegroundLayer = Utils.findRequiredView(source, R.id.v_foreground_layer, "field 'vForegroundLayer'");
    target.fmBottomArrow = Utils.findRequiredViewAsType(source, R.id.fm_bottom_arrow, "field 'fmBottomArrow'", FrameLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.mMaxLineActivitys = Utils.findRequiredViewAsType(source, R.id.maxLineActivitys, "field 'mMaxLineActivitys'", MaxLineFlowLayoutNew.class);
    // Both live entry views are MyLiveEnterView instances sharing the same handler, so onBindClick
    // must distinguish them by the view it receives.
    view = Utils.findRequiredView(source, R.id.mLiveingView, "field 'mLiveingView' and method 'onBindClick'");
    target.mLiveingView = Utils.castView(view, R.id.mLiveingView, "field 'mLiveingView'", MyLiveEnterView.class);
    mLiveingViewClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBindClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mLiveReplayView, "field 'mLiveReplayView' and method 'onBindClick'");
    target.mLiveReplayView = Utils.castView(view, R.id.mLiveReplayView, "field 'mLiveReplayView'", MyLiveEnterView.class);
    mLiveReplayViewClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBindClick(p0);
      }
    });
    target.mLlHuodongCard = Utils.findRequiredViewAsType(source, R.id.ll_huodongcard, "field 'mLlHuodongCard'", MyOrderDetailHeadLinearLayout.class);
    // This view gets a listener but has no field in the activity, so the description names only
    // the method and there is no castView step.
    view = Utils.findRequiredView(source, R.id.iv_coucou, "method 'onBindClick'");
    ivCoucouClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBindClick(p0);
      }
    });
  }

  /**
   * Detaches everything the constructor attached. It can succeed at most once per binding
   * instance.
   */
  @Override
  public void unbind() {
    // The reference is copied to a local so the instance field can be cleared first while the
    // activity's fields stay reachable for the clearing below.
    ShopActivity target = this.target;
    // A second call finds null here and throws, so callers must ensure unbind runs only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the bound views. Any code that reads
    // these fields after unbind sees null and must guard against it.
    target.ivShopLogo = null;
    target.toolbar = null;
    target.toolbarTab = null;
    target.mainVpContainer = null;
    target.rootLayout = null;
    target.imgCart = null;
    target.tvCount = null;
    target.rlShopCart = null;
    target.tvCost = null;
    target.tvTips = null;
    target.tvSubmit = null;
    target.llBottom = null;
    target.rlBottom = null;
    target.cvJiesuanBar = null;
    target.anim_mask_layout = null;
    target.shopCartLayout = null;
    target.minatoLayout = null;
    target.formatLayout = null;
    target.contentLayout = null;
    target.statusView = null;
    target.ivMore = null;
    target.tvSelected = null;
    target.tvOldCost = null;
    target.tvZiti = null;
    target.tvBottomTip = null;
    target.tvDeliverPrice = null;
    target.tvPindan = null;
    target.tvCouponPrice = null;
    target.tvCouponsInfo = null;
    target.tvGetCoupon = null;
    target.clCoupons = null;
    target.clRedPacket = null;
    target.tvRedPacketPrice = null;
    target.tvHongbaoLingqu = null;
    target.tvRedPacketInfo = null;
    target.ivHeaderBg = null;
    target.tvShopName = null;
    target.tvShopStatus = null;
    target.tvAnnouncement = null;
    target.tvDeliveryInfo = null;
    target.tvActivityTag = null;
    target.tvActivityCount = null;
    target.tvActivityInfo = null;
    target.clActivities = null;
    target.llActivityTagContainer = null;
    target.tvActivityCount2 = null;
    target.clYouhui = null;
    target.tvDeliveryTime = null;
    target.clDeliveryInfo = null;
    target.tvAnnouncementDetail = null;
    target.clAnnouncement = null;
    target.nsvDetail = null;
    target.head = null;
    target.fmBehavior = null;
    target.vForegroundLayer = null;
    target.fmBottomArrow = null;
    target.tvTitle = null;
    target.mMaxLineActivitys = null;
    target.mLiveingView = null;
    target.mLiveReplayView = null;
    target.mLlHuodongCard = null;

    // Listeners are removed before the references are dropped because each anonymous listener
    // holds the activity. Leaving one on its view would keep the activity reachable for as long as
    // that view lives. Every Clickable field was set in the constructor, so none is null here; the
    // check above stops a repeated call before it reaches this point.
    tvTipsClickable.setOnClickListener(null);
    tvTipsClickable = null;
    tvSubmitClickable.setOnClickListener(null);
    tvSubmitClickable = null;
    llBottomClickable.setOnClickListener(null);
    llBottomClickable = null;
    ivMoreClickable.setOnClickListener(null);
    ivMoreClickable = null;
    tvSelectedClickable.setOnClickListener(null);
    tvSelectedClickable = null;
    tvZitiClickable.setOnClickListener(null);
    tvZitiClickable = null;
    tvBottomTipClickable.setOnClickListener(null);
    tvBottomTipClickable = null;
    clRedPacketClickable.setOnClickListener(null);
    clRedPacketClickable = null;
    mLiveingViewClickable.setOnClickListener(null);
    mLiveingViewClickable = null;
    mLiveReplayViewClickable.setOnClickListener(null);
    mLiveReplayViewClickable = null;
    // ivCoucou has no activity field to clear, so removing its listener is its only cleanup.
    ivCoucouClickable.setOnClickListener(null);
    ivCoucouClickable = null;
  }
}
