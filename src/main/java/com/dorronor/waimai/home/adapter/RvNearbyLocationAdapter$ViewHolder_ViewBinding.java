/*
 * Binds the three views of a location-list row into a RvNearbyLocationAdapter.ViewHolder, and
 * releases them on a single unbind call.
 */
package com.dorronor.waimai.home.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorronor.waimai.R;

public class RvNearbyLocationAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind. A second unbind then throws instead of touching the holder.
   */
  private RvNearbyLocationAdapter.ViewHolder target;

  public RvNearbyLocationAdapter$ViewHolder_ViewBinding(RvNearbyLocationAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each id must exist in the row layout with the given view class, otherwise construction fails
    // and names the field.
    target.rlItem = Utils.findRequiredViewAsType(source, R.id.rl_item, "field 'rlItem'", RelativeLayout.class);
    target.tvMainTitle = Utils.findRequiredViewAsType(source, R.id.tv_main_title, "field 'tvMainTitle'", TextView.class);
    target.tvSubTitle = Utils.findRequiredViewAsType(source, R.id.tv_sub_title, "field 'tvSubTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    RvNearbyLocationAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlItem = null;
    target.tvMainTitle = null;
    target.tvSubTitle = null;
  }
}
