/*
 * Fills the four view fields of the address-search row holder from its item view and nulls them in
 * unbind. Each lookup is required: an absent id or a view of another type stops binding with an
 * error naming the field. The target is cleared first in unbind, so a second call throws instead
 * of nulling the fields again.
 */
package com.dorronor.waimai.home.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorronor.waimai.R;

public class RvSearchAddressAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RvSearchAddressAdapter.ViewHolder target;

  public RvSearchAddressAdapter$ViewHolder_ViewBinding(RvSearchAddressAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.rlRootItem = Utils.findRequiredViewAsType(source, R.id.rl_root_item, "field 'rlRootItem'", RelativeLayout.class);
    target.tvMainTitle = Utils.findRequiredViewAsType(source, R.id.tv_main_title, "field 'tvMainTitle'", TextView.class);
    target.tvDistance = Utils.findRequiredViewAsType(source, R.id.tv_distance, "field 'tvDistance'", TextView.class);
    target.tvSubTitle = Utils.findRequiredViewAsType(source, R.id.tv_sub_title, "field 'tvSubTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    RvSearchAddressAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlRootItem = null;
    target.tvMainTitle = null;
    target.tvDistance = null;
    target.tvSubTitle = null;
  }
}
