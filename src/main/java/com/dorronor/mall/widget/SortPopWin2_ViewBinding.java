/*
 * Connects SortPopWin2's rvSort and rlRoot fields to the views with ids rv_sort and rl_root, and
 * clears those fields again on unbind.
 */
package com.dorronor.mall.widget;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorronor.waimai.R;

public class SortPopWin2_ViewBinding implements Unbinder {
  private SortPopWin2 target;

  @UiThread
  public SortPopWin2_ViewBinding(SortPopWin2 target) {
    // The popup is itself a View, so it is used as the root to search for the ids.
    this(target, target);
  }

  @UiThread
  public SortPopWin2_ViewBinding(SortPopWin2 target, View source) {
    this.target = target;

    target.rvSort = Utils.findRequiredViewAsType(source, R.id.rv_sort, "field 'rvSort'", RecyclerView.class);
    target.rlRoot = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rlRoot'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SortPopWin2 target = this.target;
    // target is nulled on the first call, so a second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvSort = null;
    target.rlRoot = null;
  }
}
