/*
 * Fills the coupon holder's image field from the item view when ButterKnife binds it, and nulls
 * that field again on unbind.
 */
package com.dorronor.waimai.home.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorronor.waimai.R;

public class RvCoupons2Adapter$ViewHolder_ViewBinding implements Unbinder {
  private RvCoupons2Adapter.ViewHolder target;

  public RvCoupons2Adapter$ViewHolder_ViewBinding(RvCoupons2Adapter.ViewHolder target,
      View source) {
    this.target = target;

    target.ivCoupons = Utils.findRequiredViewAsType(source, R.id.iv_coupons, "field 'ivCoupons'", ImageView.class);
  }

  @Override
  public void unbind() {
    RvCoupons2Adapter.ViewHolder target = this.target;
    // A second unbind call fails here, because the first one already dropped the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCoupons = null;
  }
}
