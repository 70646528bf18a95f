/*
 * Binds TangShiOrderFragment's five view fields from its inflated layout and nulls them in unbind,
 * which throws if it is called a second time.
 */
package com.dorronor.waimai.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.classic.common.MultipleStatusView;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.dorronor.waimai.R;

public class TangShiOrderFragment_ViewBinding implements Unbinder {
  private TangShiOrderFragment target;

  public TangShiOrderFragment_ViewBinding(TangShiOrderFragment target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The id comes from the com.wohou.waimai R class, the same one the fragment's @BindView on
    // this field names.
    target.orderReclcleView = Utils.findRequiredViewAsType(source, com.wohou.waimai.R.id.content_view, "field 'orderReclcleView'", LRecyclerView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.statusview = Utils.findRequiredViewAsType(source, R.id.multiplestatusview, "field 'statusview'", MultipleStatusView.class);
    target.tvSubTitle = Utils.findRequiredViewAsType(source, R.id.tv_sub_title, "field 'tvSubTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    TangShiOrderFragment target = this.target;
    // Clearing target before nulling the fields makes any later unbind fail fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.orderReclcleView = null;
    target.tvTitle = null;
    target.statusview = null;
    target.tvSubTitle = null;
  }
}
