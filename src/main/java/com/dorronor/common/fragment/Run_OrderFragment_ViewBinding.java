/*
 * Looks up the tab strip and the paging view of a Run_OrderFragment in its layout and stores them
 * on the fragment. unbind later sets both to null, so the fragment no longer refers to them.
 */
package com.dorronor.common.fragment;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.wohou.waimai.R;

public class Run_OrderFragment_ViewBinding implements Unbinder {
  private Run_OrderFragment target;

  public Run_OrderFragment_ViewBinding(Run_OrderFragment target, View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.vpOrder = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.vp_order, "field 'vpOrder'", ViewPager.class);
  }

  @Override
  public void unbind() {
    Run_OrderFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Because target is cleared first, a second call to unbind fails at the check above instead of
    // passing.
    this.target = null;

    target.tabLayout = null;
    target.vpOrder = null;
  }
}
