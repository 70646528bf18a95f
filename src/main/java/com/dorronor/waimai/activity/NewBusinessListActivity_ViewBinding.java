/*
 * Wires NewBusinessListActivity's view fields to views found by id under the decor view or a given
 * root. It also routes taps on the three floating tabs to the activity's onClick through
 * debouncing listeners. The three tab views are kept in this object as well, so unbind can detach
 * their listeners after the activity's fields are nulled. Each lookup fails if the view is missing
 * or has the wrong type.
 */
package com.dorronor.waimai.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorronor.waimai.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class NewBusinessListActivity_ViewBinding implements Unbinder {
  private NewBusinessListActivity target;

  /**
   * Held apart from the activity's fields so unbind can still reach these views after clearing
   * target.
   */
  private View llSortView;
  private View llFilterView;
  private View llCategoriesView;

  public NewBusinessListActivity_ViewBinding(NewBusinessListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public NewBusinessListActivity_ViewBinding(final NewBusinessListActivity target, View source) {
    this.target = target;

    View view;
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.rvNearby = Utils.findRequiredViewAsType(source, R.id.rv_nearby, "field 'rvNearby'", RecyclerView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // The view is found first and cast second because the raw view is needed both for the field
    // and for attaching the click listener.
    view = Utils.findRequiredView(source, R.id.ll_floating_sort, "field 'llSort' and method 'onClick'");
    target.llSort = Utils.castView(view, R.id.ll_floating_sort, "field 'llSort'", LinearLayout.class);
    llSortView = view;
    // Taps pass through ButterKnife's DebouncingOnClickListener to the activity's onClick, where
    // the clicked view's id picks the popup.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_floating_filter, "field 'llFilter' and method 'onClick'");
    target.llFilter = Utils.castView(view, R.id.ll_floating_filter, "field 'llFilter'", LinearLayout.class);
    llFilterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_floating_all_categories, "field 'llCategories' and method 'onClick'");
    target.llCategories = Utils.castView(view, R.id.ll_floating_all_categories, "field 'llCategories'", LinearLayout.class);
    llCategoriesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvFloatingAllCategories = Utils.findRequiredViewAsType(source, R.id.tv_floating_all_categories, "field 'tvFloatingAllCategories'", TextView.class);
    target.tvFloatingSort = Utils.findRequiredViewAsType(source, R.id.tv_floating_sort, "field 'tvFloatingSort'", TextView.class);
    target.empty = Utils.findRequiredView(source, com.wohou.waimai.R.id.empty, "field 'empty'");
  }

  @Override
  public void unbind() {
    NewBusinessListActivity target = this.target;
    // Calling unbind twice throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.rvNearby = null;
    target.ivBack = null;
    target.tvTitle = null;
    target.llSort = null;
    target.llFilter = null;
    target.llCategories = null;
    target.tvFloatingAllCategories = null;
    target.tvFloatingSort = null;
    target.empty = null;

    // Listeners are removed through the views stored here, since the activity's matching fields
    // were already set to null above.
    llSortView.setOnClickListener(null);
    llSortView = null;
    llFilterView.setOnClickListener(null);
    llFilterView = null;
    llCategoriesView.setOnClickListener(null);
    llCategoriesView = null;
  }
}
