/*
 * Fills a MallShopSortPopWin's rvSort and rlRoot fields from views found by id in its inflated
 * content view, and nulls them on unbind; the popup triggers this through ButterKnife.bind(this,
 * contentView).
 */
package com.dorronor.mall.widget;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorronor.waimai.R;

public class MallShopSortPopWin_ViewBinding implements Unbinder {
  private MallShopSortPopWin target;

  @UiThread
  public MallShopSortPopWin_ViewBinding(MallShopSortPopWin target, View source) {
    this.target = target;

    target.rvSort = Utils.findRequiredViewAsType(source, R.id.rv_sort, "field 'rvSort'", RecyclerView.class);
    target.rlRoot = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rlRoot'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    MallShopSortPopWin target = this.target;
    // target is cleared before the fields, so calling unbind again throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvSort = null;
    target.rlRoot = null;
  }
}
