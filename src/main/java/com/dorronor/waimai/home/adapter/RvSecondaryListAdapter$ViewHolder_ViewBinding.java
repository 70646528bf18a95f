/*
 * Fills the secondary-list row holder's three view fields from its item view and nulls them in
 * unbind. A missing id or a view of the wrong type stops binding with an error naming the field.
 * Clearing the target first makes a second unbind throw rather than run again.
 */
package com.dorronor.waimai.home.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorronor.waimai.R;

public class RvSecondaryListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RvSecondaryListAdapter.ViewHolder target;

  public RvSecondaryListAdapter$ViewHolder_ViewBinding(RvSecondaryListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.rlRootItem = Utils.findRequiredViewAsType(source, R.id.rl_root_item, "field 'rlRootItem'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivChooseState = Utils.findRequiredViewAsType(source, R.id.iv_choose_state, "field 'ivChooseState'", ImageView.class);
  }

  @Override
  public void unbind() {
    RvSecondaryListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlRootItem = null;
    target.tvTitle = null;
    target.ivChooseState = null;
  }
}
