/*
 * Finds the title text view and the item layout inside a filter row and stores them on the
 * RvFilterAdapter holder. unbind clears them again. Both lookups are required, so a row layout
 * without either id or with a wrong view type fails here.
 */
package com.dorronor.mall.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorronor.waimai.R;

public class RvFilterAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RvFilterAdapter.ViewHolder target;

  public RvFilterAdapter$ViewHolder_ViewBinding(RvFilterAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.rlItem = Utils.findRequiredViewAsType(source, R.id.rl_item, "field 'rlItem'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    RvFilterAdapter.ViewHolder target = this.target;
    // Unbinding works only once, because the next line nulls the target and a second call then
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.rlItem = null;
  }
}
