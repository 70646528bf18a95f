/*
 * Connects the main screen's bottom bar, content frame and four tab rows (home, shopcar, order,
 * mine) to the activity's fields. Clicks on all four tabs go through debounced listeners to one
 * onClick on the activity, which must tell the tabs apart by the clicked view's id. unbind clears
 * the fields and the listeners, and it may run only once. The constructor needs the layout already
 * in place, because a missing required id throws.
 */
package com.dorronor.waimai.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorronor.waimai.R;
import com.dorronor.waimai.home.widget.AppBottomBar;

public class WaiMaiMainActivity_ViewBinding implements Unbinder {
  private WaiMaiMainActivity target;

  /**
   * Each tab view is also kept here, so unbind can remove its listener even after the matching
   * activity field is nulled.
   */
  private View llHomeView;

  private View llShopcarView;

  private View llOrderView;

  private View llMineView;

  public WaiMaiMainActivity_ViewBinding(WaiMaiMainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WaiMaiMainActivity_ViewBinding(final WaiMaiMainActivity target, View source) {
    this.target = target;

    target.mBottomBar = Utils.findRequiredViewAsType(source, R.id.appbar_bottom, "field 'mBottomBar'", AppBottomBar.class);
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.contentLayout, "field 'contentLayout'", FrameLayout.class);
    // The local view variable is reused for each tab, and each is stored in its own field before
    // the next lookup replaces it.
    View view = Utils.findRequiredView(source, R.id.ll_home, "field 'llHome' and method 'onClick'");
    target.llHome = Utils.castView(view, R.id.ll_home, "field 'llHome'", LinearLayout.class);
    llHomeView = view;
    // ButterKnife's debouncing listener drops extra taps that come before the current click has
    // finished, so fast double taps on a tab reach onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_shopcar, "field 'llShopcar' and method 'onClick'");
    target.llShopcar = Utils.castView(view, R.id.ll_shopcar, "field 'llShopcar'", LinearLayout.class);
    llShopcarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_order, "field 'llOrder' and method 'onClick'");
    target.llOrder = Utils.castView(view, R.id.ll_order, "field 'llOrder'", LinearLayout.class);
    llOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_mine, "field 'llMine' and method 'onClick'");
    target.llMine = Utils.castView(view, R.id.ll_mine, "field 'llMine'", LinearLayout.class);
    llMineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    WaiMaiMainActivity target = this.target;
    // If target were not cleared first, a repeated call would null the fields and the listeners
    // again; this check makes the repeat fail instead.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBottomBar = null;
    target.contentLayout = null;
    target.llHome = null;
    target.llShopcar = null;
    target.llOrder = null;
    target.llMine = null;

    // Each anonymous listener captures the activity, so taking it off the tab view lets the
    // activity be freed even if the views live on. The stored references are then dropped as well.
    llHomeView.setOnClickListener(null);
    llHomeView = null;
    llShopcarView.setOnClickListener(null);
    llShopcarView = null;
    llOrderView.setOnClickListener(null);
    llOrderView = null;
    llMineView.setOnClickListener(null);
    llMineView = null;
  }
}
