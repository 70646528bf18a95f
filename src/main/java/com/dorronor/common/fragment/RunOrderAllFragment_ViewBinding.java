/*
 * Finds two views of a RunOrderAllFragment in its inflated layout and later lets them go. The
 * constructor writes the fragment's fields, unbind clears them, and unbind can run only once for
 * each binding.
 */
package com.dorronor.common.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.classic.common.MultipleStatusView;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.wohou.waimai.R;

public class RunOrderAllFragment_ViewBinding implements Unbinder {
  private RunOrderAllFragment target;

  public RunOrderAllFragment_ViewBinding(RunOrderAllFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an IllegalStateException that names the field if the id is
    // missing or the view has another type.
    target.list = Utils.findRequiredViewAsType(source, R.id.content_view, "field 'list'", LRecyclerView.class);
    target.statusview = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.main_multiplestatusview, "field 'statusview'", MultipleStatusView.class);
  }

  @Override
  public void unbind() {
    RunOrderAllFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
    target.statusview = null;
  }
}
