/*
 * Connects MyPhotoViewPageActivity's three view fields to views looked up by id, under the
 * activity's decor view or a given root, and clears them again on unbind. findRequiredViewAsType
 * fails if a view is absent or has another type.
 */
package com.dorronor.waimai.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorronor.common.widget.HackyViewPager;
import com.wohou.waimai.R;

public class MyPhotoViewPageActivity_ViewBinding implements Unbinder {
  private MyPhotoViewPageActivity target;

  public MyPhotoViewPageActivity_ViewBinding(MyPhotoViewPageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MyPhotoViewPageActivity_ViewBinding(MyPhotoViewPageActivity target, View source) {
    this.target = target;

    target.titleBack = Utils.findRequiredViewAsType(source, R.id.back_iv, "field 'titleBack'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.ptViewpager = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.pt_viewpager, "field 'ptViewpager'", HackyViewPager.class);
  }

  @Override
  public void unbind() {
    MyPhotoViewPageActivity target = this.target;
    // A second unbind call throws, because target is nulled on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBack = null;
    target.titleTv = null;
    target.ptViewpager = null;
  }
}
