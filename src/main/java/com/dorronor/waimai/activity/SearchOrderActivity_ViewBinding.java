/*
 * Binds SearchOrderActivity's view fields to views found by id under a source view, and sends
 * clicks on the back and clean icons to the activity's onViewClicked through debouncing listeners.
 * unbind does the reverse: it clears every field, detaches both listeners and drops the target, so
 * a second unbind throws.
 */
package com.dorronor.waimai.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorronor.waimai.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

public class SearchOrderActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks this binding as already released.
   */
  private SearchOrderActivity target;

  /**
   * Kept because unbind must remove the click listeners from these views after the target's fields
   * are cleared.
   */
  private View ivBackView;
  private View ivCleanView;

  public SearchOrderActivity_ViewBinding(SearchOrderActivity target) {
    // Looks views up under the window's decor view, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  public SearchOrderActivity_ViewBinding(final SearchOrderActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent; the description string names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // Drops rapid repeat clicks, then passes the clicked view so onViewClicked can branch on its
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    target.tvBtn = Utils.findRequiredViewAsType(source, R.id.tv_btn, "field 'tvBtn'", TextView.class);
    target.nsvList = Utils.findRequiredViewAsType(source, R.id.nsv_list, "field 'nsvList'", NestedScrollView.class);
    target.rvShop = Utils.findRequiredViewAsType(source, R.id.rv_shop, "field 'rvShop'", RecyclerView.class);
    target.srlReferesh = Utils.findRequiredViewAsType(source, R.id.srl_referesh, "field 'srlReferesh'", SmartRefreshLayout.class);
    target.clTitle = Utils.findRequiredViewAsType(source, com.wohou.waimai.R.id.cl_title, "field 'clTitle'", ConstraintLayout.class);
    target.tflHistorySearch = Utils.findRequiredViewAsType(source, R.id.tfl_history_search, "field 'tflHistorySearch'", TagFlowLayout.class);
    // Bound as a plain View, so no cast is checked for this field.
    target.vDivider = Utils.findRequiredView(source, R.id.v_divider, "field 'vDivider'");
    // The clean icon uses the same handler as the back icon; only the view id tells them apart.
    view = Utils.findRequiredView(source, R.id.iv_clean, "field 'ivClean' and method 'onViewClicked'");
    target.ivClean = Utils.castView(view, R.id.iv_clean, "field 'ivClean'", ImageView.class);
    ivCleanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.rlHistorySearch = Utils.findRequiredViewAsType(source, R.id.rl_history_search, "field 'rlHistorySearch'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    SearchOrderActivity target = this.target;
    // Rejects a second unbind instead of clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.etSearch = null;
    target.tvBtn = null;
    target.nsvList = null;
    target.rvShop = null;
    target.srlReferesh = null;
    target.clTitle = null;
    target.tflHistorySearch = null;
    target.vDivider = null;
    target.ivClean = null;
    target.rlHistorySearch = null;

    // Uses the saved view references because the target's fields were nulled just above.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ivCleanView.setOnClickListener(null);
    ivCleanView = null;
  }
}
