/*
 * Connects MultiPersonOrderingActivity's fields to views found under a root view and sends taps on
 * five of those views to its onViewClicked. Each tap goes through a DebouncingOnClickListener,
 * which filters rapid repeated taps. unbind reverses this: it clears the fields and detaches the
 * listeners, and it can run only once per binding.
 */
package com.dorronor.waimai.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorronor.waimai.R;

public class MultiPersonOrderingActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while the bindings are live; unbind sets it to null and uses that to reject a second
   * call.
   */
  private MultiPersonOrderingActivity target;

  /**
   * Views that got click listeners are kept so unbind can detach them.
   */
  private View ivCloseView;

  private View flAddOrderingPersonView;

  private View tvSettlementView;

  private View tvUnlockView;

  private View llGoZitiView;

  public MultiPersonOrderingActivity_ViewBinding(MultiPersonOrderingActivity target) {
    // Uses the window's decor view as the root, so every id in the activity's layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  public MultiPersonOrderingActivity_ViewBinding(MultiPersonOrderingActivity target, View source) {
    this.target = target;

    // A required lookup fails with an error naming the field when the id is missing or the view
    // has a different type.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    View view;
    // Each clickable view is found, cast into its field, kept for unbind, and given a listener
    // that forwards to onViewClicked.
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onViewClicked'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    ivCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.textView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fl_add_ordering_person, "field 'flAddOrderingPerson' and method 'onViewClicked'");
    target.flAddOrderingPerson = Utils.castView(view, R.id.fl_add_ordering_person, "field 'flAddOrderingPerson'", FrameLayout.class);
    flAddOrderingPersonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llTitle = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'llTitle'", LinearLayout.class);
    target.rvPersons = Utils.findRequiredViewAsType(source, R.id.rv_persons, "field 'rvPersons'", RecyclerView.class);
    target.flLocked = Utils.findRequiredViewAsType(source, R.id.fl_locked, "field 'flLocked'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_settlement, "field 'tvSettlement' and method 'onViewClicked'");
    target.tvSettlement = Utils.castView(view, R.id.tv_settlement, "field 'tvSettlement'", TextView.class);
    tvSettlementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_unlock, "field 'tvUnlock' and method 'onViewClicked'");
    target.tvUnlock = Utils.castView(view, R.id.tv_unlock, "field 'tvUnlock'", TextView.class);
    tvUnlockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTotalPrice = Utils.findRequiredViewAsType(source, R.id.tv_total_price, "field 'tvTotalPrice'", TextView.class);
    target.flEmptyView = Utils.findRequiredViewAsType(source, R.id.fl_empty_view, "field 'flEmptyView'", FrameLayout.class);
    target.tvGoZiti = Utils.findRequiredViewAsType(source, R.id.tv_go_ziti, "field 'tvGoZiti'", TextView.class);
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_go_ziti, "field 'llGoZiti' and method 'onViewClicked'");
    target.llGoZiti = Utils.castView(view, R.id.ll_go_ziti, "field 'llGoZiti'", LinearLayout.class);
    llGoZitiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MultiPersonOrderingActivity target = this.target;
    // Calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the activity from holding the views after unbind.
    target.tvTitle = null;
    target.ivClose = null;
    target.textView = null;
    target.flAddOrderingPerson = null;
    target.llTitle = null;
    target.rvPersons = null;
    target.flLocked = null;
    target.tvSettlement = null;
    target.tvUnlock = null;
    target.tvTotalPrice = null;
    target.flEmptyView = null;
    target.tvGoZiti = null;
    target.tvTips = null;
    target.llGoZiti = null;

    // Detaching the listeners stops these views from calling back into the activity.
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
    flAddOrderingPersonView.setOnClickListener(null);
    flAddOrderingPersonView = null;
    tvSettlementView.setOnClickListener(null);
    tvSettlementView = null;
    tvUnlockView.setOnClickListener(null);
    tvUnlockView = null;
    llGoZitiView.setOnClickListener(null);
    llGoZitiView = null;
  }
}
