/*
 * Binds the view fields of WaimaiOrderWithTitleFragment in ButterKnife style. The constructor
 * finds each required view in the given root and assigns it to the matching field. unbind sets
 * those same fields back to null, and it may run only once for each binding.
 */
package com.dorronor.waimai.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.classic.common.MultipleStatusView;
import com.dorronor.waimai.R;
import com.dorronor.waimai.widget.MySlideRecyclerViewWithStatus;

public class WaimaiOrderWithTitleFragment_ViewBinding implements Unbinder {
  private WaimaiOrderWithTitleFragment target;

  public WaimaiOrderWithTitleFragment_ViewBinding(WaimaiOrderWithTitleFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view is not of the given
    // class. The quoted text names the field in that error message.
    target.statusview = Utils.findRequiredViewAsType(source, R.id.multiplestatusview, "field 'statusview'", MultipleStatusView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvSubTitle = Utils.findRequiredViewAsType(source, R.id.tv_sub_title, "field 'tvSubTitle'", TextView.class);
    target.mIvSearch = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'mIvSearch'", ImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.llRoot = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'llRoot'", LinearLayout.class);
    target.orderReclcleView = Utils.findRequiredViewAsType(source, com.wohou.waimai.R.id.content_view, "field 'orderReclcleView'", MySlideRecyclerViewWithStatus.class);
  }

  @Override
  public void unbind() {
    WaimaiOrderWithTitleFragment target = this.target;
    // target is set to null before the fields are cleared, so a second unbind fails here and does
    // not repeat the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the fragment's references to the old view hierarchy while the
    // fragment instance itself stays alive.
    target.statusview = null;
    target.tvTitle = null;
    target.tvSubTitle = null;
    target.mIvSearch = null;
    target.toolbar = null;
    target.llRoot = null;
    target.orderReclcleView = null;
  }
}
