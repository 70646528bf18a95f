/*
 * Binds WaiMai_HomeFragment's five view fields and sends clicks on the address text and the
 * back-to-top image into the fragment's click method. Both listeners are ButterKnife
 * DebouncingOnClickListeners, which drop a click that comes right after another. The two clicked
 * views are kept in fields so unbind can detach their listeners as well as null the fragment's
 * fields.
 */
package com.dorronor.waimai.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.classic.common.MultipleStatusView;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.dorronor.common.widget.AutoScrollTextView;
import com.dorronor.waimai.R;

public class WaiMai_HomeFragment_ViewBinding implements Unbinder {
  private WaiMai_HomeFragment target;

  /**
   * Kept only so unbind can remove the listener set on the address view.
   */
  private View addressClickView;
  private View backTopClickView;

  public WaiMai_HomeFragment_ViewBinding(final WaiMai_HomeFragment target, View source) {
    this.target = target;

    View view;
    // Lookup and cast are split here because the raw view is still needed afterwards to attach the
    // click listener.
    view = Utils.findRequiredView(source, R.id.address, "field 'tvAddress' and method 'click'");
    target.tvAddress = Utils.castView(view, R.id.address, "field 'tvAddress'", AutoScrollTextView.class);
    addressClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // The clicked view is passed on, so a single click method serves both the address view and
        // the back-to-top view.
        target.click(clicked);
      }
    });
    target.homeToolbar = Utils.findRequiredViewAsType(source, R.id.home_toolbar, "field 'homeToolbar'", Toolbar.class);
    target.shopList = Utils.findRequiredViewAsType(source, R.id.shop_list, "field 'shopList'", LRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.back_top_iv, "field 'backTopIv' and method 'click'");
    target.backTopIv = Utils.castView(view, R.id.back_top_iv, "field 'backTopIv'", ImageView.class);
    backTopClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.click(clicked);
      }
    });
    target.statusview = Utils.findRequiredViewAsType(source, R.id.home_statusview, "field 'statusview'", MultipleStatusView.class);
  }

  @Override
  public void unbind() {
    WaiMai_HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAddress = null;
    target.homeToolbar = null;
    target.shopList = null;
    target.backTopIv = null;
    target.statusview = null;

    // Removing the listeners drops the anonymous classes' references to the fragment held by these
    // views.
    addressClickView.setOnClickListener(null);
    addressClickView = null;
    backTopClickView.setOnClickListener(null);
    backTopClickView = null;
  }
}
