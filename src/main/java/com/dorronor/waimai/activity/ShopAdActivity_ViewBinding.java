/*
 * Binds the ad screen's view fields to views in a layout and sends clicks on seven of them to the
 * activity's onViewClicked. The constructor looks up each view by id, casts it to the field's type
 * and stores it on the activity. For each clickable view it also keeps the view in a private
 * field, so unbind can later remove the listener. unbind may run only once, after the constructor:
 * it clears every bound field on the activity, drops the listeners and forgets the activity.
 */
package com.dorronor.waimai.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.classic.common.MultipleStatusView;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.wohou.waimai.R;

public class ShopAdActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in. unbind sets this to null, and the null also marks that
   * bindings were already cleared.
   */
  private ShopAdActivity target;

  /**
   * Clickable views are kept apart from the activity's fields so unbind can still reach them after
   * it has nulled those fields.
   */
  private View tvTipsClickView;
  private View tvSubmitClickView;
  private View tvSelectedClickView;
  private View llBottomClickView;
  private View tvBottomTipClickView;
  private View tvZitiClickView;
  private View rlShopCartClickView;

  /**
   * Searches from the window's decor view, so the activity's layout must already be set. If it is
   * not, no id is found and the first required lookup fails.
   */
  public ShopAdActivity_ViewBinding(ShopAdActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required. A missing id or a view of the wrong class makes the library throw
   * IllegalStateException naming the quoted field, so binding stops at the first bad view and the
   * fields after it stay unset.
   */
  public ShopAdActivity_ViewBinding(final ShopAdActivity target, View source) {
    this.target = target;

    // Holds each clickable view between its lookup, its cast, saving it for unbind and registering
    // its listener.
    View view;
    target.backIv = Utils.findRequiredViewAsType(source, R.id.back_iv, "field 'backIv'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.contentView = Utils.findRequiredViewAsType(source, R.id.content_view, "field 'contentView'", RecyclerView.class);
    target.statusview = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.statusview, "field 'statusview'", MultipleStatusView.class);
    target.minatoSheetLayout = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.minatoSheetLayout, "field 'minatoSheetLayout'", BottomSheetLayout.class);
    target.bottomShopCartSheetLayout = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.bottomShopCartSheetLayout, "field 'bottomShopCartSheetLayout'", BottomSheetLayout.class);
    target.ivCoucou = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.iv_coucou, "field 'ivCoucou'", ImageView.class);
    target.tvCost = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.tvCost, "field 'tvCost'", TextView.class);
    target.tvOldCost = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.tv_old_cost, "field 'tvOldCost'", TextView.class);
    // The view is found untyped first so that one instance can be cast into the field, kept for
    // unbind and given a listener.
    view = Utils.findRequiredView(source, com.dorronor.waimai.R.id.tvTips, "field 'tvTips' and method 'onViewClicked'");
    target.tvTips = Utils.castView(view, com.dorronor.waimai.R.id.tvTips, "field 'tvTips'", TextView.class);
    tvTipsClickView = view;
    // The debouncing listener ignores further clicks until its posted reset runs, so a quick
    // double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All seven listeners call the same handler and pass the tapped view, so the activity can
        // only tell them apart by that view.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvSubmit, "field 'tvSubmit' and method 'onViewClicked'");
    target.tvSubmit = Utils.castView(view, R.id.tvSubmit, "field 'tvSubmit'", TextView.class);
    tvSubmitClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.dorronor.waimai.R.id.tv_selected, "field 'tvSelected' and method 'onViewClicked'");
    target.tvSelected = Utils.castView(view, com.dorronor.waimai.R.id.tv_selected, "field 'tvSelected'", TextView.class);
    tvSelectedClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.dorronor.waimai.R.id.ll_bottom, "field 'llBottom' and method 'onViewClicked'");
    target.llBottom = Utils.castView(view, com.dorronor.waimai.R.id.ll_bottom, "field 'llBottom'", LinearLayout.class);
    llBottomClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.dorronor.waimai.R.id.tv_bottom_tip, "field 'tvBottomTip' and method 'onViewClicked'");
    target.tvBottomTip = Utils.castView(view, com.dorronor.waimai.R.id.tv_bottom_tip, "field 'tvBottomTip'", TextView.class);
    tvBottomTipClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.dorronor.waimai.R.id.tv_ziti, "field 'tvZiti' and method 'onViewClicked'");
    target.tvZiti = Utils.castView(view, com.dorronor.waimai.R.id.tv_ziti, "field 'tvZiti'", TextView.class);
    tvZitiClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Cart image and count get no listener. Taps in the cart area are handled only through
    // rlShopCart below.
    target.imgCart = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.imgCart, "field 'imgCart'", ImageView.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tvCount, "field 'tvCount'", TextView.class);
    view = Utils.findRequiredView(source, com.dorronor.waimai.R.id.rl_shopCart, "field 'rlShopCart' and method 'onViewClicked'");
    target.rlShopCart = Utils.castView(view, com.dorronor.waimai.R.id.rl_shopCart, "field 'rlShopCart'", RelativeLayout.class);
    rlShopCartClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rlRoot = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.rl_root, "field 'rlRoot'", RelativeLayout.class);
    target.bottomFormatSheetLayout = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.bottomFormatSheetLayout, "field 'bottomFormatSheetLayout'", BottomSheetLayout.class);
  }

  @Override
  public void unbind() {
    // The activity is copied to a local before the field is cleared. That lets the method both
    // detect a repeated call and still null the activity's fields.
    ShopAdActivity target = this.target;
    // On a second call this.target is already null, so it throws here before touching any view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backIv = null;
    target.titleTv = null;
    target.contentView = null;
    target.statusview = null;
    target.minatoSheetLayout = null;
    target.bottomShopCartSheetLayout = null;
    target.ivCoucou = null;
    target.tvCost = null;
    target.tvOldCost = null;
    target.tvTips = null;
    target.tvSubmit = null;
    target.tvSelected = null;
    target.llBottom = null;
    target.tvBottomTip = null;
    target.tvZiti = null;
    target.imgCart = null;
    target.tvCount = null;
    target.rlShopCart = null;
    target.rlRoot = null;
    target.bottomFormatSheetLayout = null;

    // Each listener captures the activity, so it is removed here. Left attached, it would keep the
    // activity reachable through its views after unbind.
    tvTipsClickView.setOnClickListener(null);
    tvTipsClickView = null;
    tvSubmitClickView.setOnClickListener(null);
    tvSubmitClickView = null;
    tvSelectedClickView.setOnClickListener(null);
    tvSelectedClickView = null;
    llBottomClickView.setOnClickListener(null);
    llBottomClickView = null;
    tvBottomTipClickView.setOnClickListener(null);
    tvBottomTipClickView = null;
    tvZitiClickView.setOnClickListener(null);
    tvZitiClickView = null;
    rlShopCartClickView.setOnClickListener(null);
    rlShopCartClickView = null;
  }
}
