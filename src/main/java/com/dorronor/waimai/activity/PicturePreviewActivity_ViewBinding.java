/*
 * Connects the picture-preview layout's pager and two text views to fields of
 * PicturePreviewActivity, and clears them again on unbind. No listeners are attached, so unbinding
 * only nulls fields.
 */
package com.dorronor.waimai.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorronor.common.widget.HackyViewPager;
import com.dorronor.waimai.R;

public class PicturePreviewActivity_ViewBinding implements Unbinder {
  private PicturePreviewActivity target;

  public PicturePreviewActivity_ViewBinding(PicturePreviewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PicturePreviewActivity_ViewBinding(PicturePreviewActivity target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or has a different class, stopping at the first
    // failure.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", HackyViewPager.class);
    target.tabViewpager = Utils.findRequiredViewAsType(source, R.id.tab_viewpager, "field 'tabViewpager'", TextView.class);
    target.save = Utils.findRequiredViewAsType(source, R.id.save, "field 'save'", TextView.class);
  }

  @Override
  public void unbind() {
    PicturePreviewActivity target = this.target;
    // Throws when called after an earlier unbind, since target is then null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.tabViewpager = null;
    target.save = null;
  }
}
