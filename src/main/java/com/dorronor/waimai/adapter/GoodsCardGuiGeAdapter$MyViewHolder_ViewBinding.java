/*
 * Binds the two views of a GoodsCardGuiGeAdapter.MyViewHolder, the attribute label and its tag
 * layout, from the row's root view, and clears both fields again on unbind so the holder no longer
 * references them.
 */
package com.dorronor.waimai.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorronor.waimai.R;
import com.zhy.view.flowlayout.TagFlowLayout;

public class GoodsCardGuiGeAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private GoodsCardGuiGeAdapter.MyViewHolder target;

  @UiThread
  public GoodsCardGuiGeAdapter$MyViewHolder_ViewBinding(GoodsCardGuiGeAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    // The "required" lookup throws if the id is missing from the layout or is not a TextView, so a
    // layout change shows up when the holder is created rather than as a null later.
    target.tvAttr = Utils.findRequiredViewAsType(source, R.id.tv_attr, "field 'tvAttr'", TextView.class);
    target.tflAttr = Utils.findRequiredViewAsType(source, R.id.tfl_attr, "field 'tflAttr'", TagFlowLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GoodsCardGuiGeAdapter.MyViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAttr = null;
    target.tflAttr = null;
  }
}
