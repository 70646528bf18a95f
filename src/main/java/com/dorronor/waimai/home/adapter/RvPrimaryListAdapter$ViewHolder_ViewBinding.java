/*
 * Fills the primary-list row holder's two view fields from its item view and clears them again in
 * unbind. Each lookup is required, so a missing id or a view of another type stops binding with an
 * error naming the field.
 */
package com.dorronor.waimai.home.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorronor.waimai.R;

public class RvPrimaryListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RvPrimaryListAdapter.ViewHolder target;

  public RvPrimaryListAdapter$ViewHolder_ViewBinding(RvPrimaryListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.rlRootItem = Utils.findRequiredViewAsType(source, R.id.rl_root_item, "field 'rlRootItem'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    RvPrimaryListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a second unbind fails the check above instead of
    // touching the holder again.
    this.target = null;

    target.rlRootItem = null;
    target.tvTitle = null;
  }
}
