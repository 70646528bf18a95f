/*
 * Binds the views of one in-store search result row to the fields of
 * InStoreSearchAdapter.NormalViewHolder, and later releases them. The constructor fills every
 * field from the row's inflated view. unbind then nulls those same fields so the holder no longer
 * references the views. The constructor must run first, and unbind may run only once.
 */
package com.dorronor.waimai.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.coorchice.library.SuperTextView;
import com.dorronor.waimai.R;

public class InStoreSearchAdapter$NormalViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields get filled; unbind sets this to null, and that null is how a second unbind
   * is detected.
   */
  private InStoreSearchAdapter.NormalViewHolder target;

  public InStoreSearchAdapter$NormalViewHolder_ViewBinding(InStoreSearchAdapter.NormalViewHolder target,
      View source) {
    this.target = target;

    // Each lookup searches the source view tree for the id and casts the result to the given
    // class. ButterKnife throws IllegalStateException, naming the quoted field, if the view is
    // missing or of another type. So the row layout must contain all fourteen views.
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, com.wohou.waimai.R.id.tvName, "field 'tvName'", TextView.class);
    target.tvSold = Utils.findRequiredViewAsType(source, R.id.tv_sold, "field 'tvSold'", TextView.class);
    target.tvPraise = Utils.findRequiredViewAsType(source, R.id.tv_praise, "field 'tvPraise'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, com.wohou.waimai.R.id.tvPrice, "field 'tvPrice'", TextView.class);
    target.tvMinus = Utils.findRequiredViewAsType(source, com.wohou.waimai.R.id.tvMinus, "field 'tvMinus'", TextView.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.count, "field 'tvCount'", TextView.class);
    target.tvAdd = Utils.findRequiredViewAsType(source, com.wohou.waimai.R.id.tvAdd, "field 'tvAdd'", TextView.class);
    target.tvSoldOut = Utils.findRequiredViewAsType(source, R.id.tv_sold_out, "field 'tvSoldOut'", SuperTextView.class);
    target.rlCommNormal = Utils.findRequiredViewAsType(source, R.id.rl_comm_normal, "field 'rlCommNormal'", RelativeLayout.class);
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
    target.tvLimit = Utils.findRequiredViewAsType(source, R.id.tv_limit, "field 'tvLimit'", TextView.class);
    target.tvOriginalPrice = Utils.findRequiredViewAsType(source, R.id.tv_original_price, "field 'tvOriginalPrice'", TextView.class);
    target.tvStartSale = Utils.findRequiredViewAsType(source, R.id.tv_start_sale, "field 'tvStartSale'", TextView.class);
  }

  @Override
  public void unbind() {
    InStoreSearchAdapter.NormalViewHolder target = this.target;
    // A null target means unbind already ran, so a repeat call fails loudly instead of doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the binding object also drops its reference to the holder.
    this.target = null;

    target.img = null;
    target.tvName = null;
    target.tvSold = null;
    target.tvPraise = null;
    target.tvPrice = null;
    target.tvMinus = null;
    target.tvCount = null;
    target.tvAdd = null;
    target.tvSoldOut = null;
    target.rlCommNormal = null;
    target.tvTip = null;
    target.tvLimit = null;
    target.tvOriginalPrice = null;
    target.tvStartSale = null;
  }
}
