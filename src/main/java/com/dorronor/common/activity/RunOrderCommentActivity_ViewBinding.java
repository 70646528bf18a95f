/*
 * Binds the comment screen's nine views into fields of its activity: a title, a toolbar, a round
 * head image, name, time and comment texts, a rating bar, a content layout and a status view. No
 * listeners are set, so unbind() only nulls the fields.
 */
package com.dorronor.common.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.classic.common.MultipleStatusView;
import com.dorronor.common.widget.RoundImageView;
import com.dorronor.waimai.R;

public class RunOrderCommentActivity_ViewBinding implements Unbinder {
  private RunOrderCommentActivity target;

  /**
   * The decor view is used as the search root, so the layout must already be set on the activity.
   */
  public RunOrderCommentActivity_ViewBinding(RunOrderCommentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws if its id is missing or the view has another type; the lookups do not
   * depend on one another.
   */
  public RunOrderCommentActivity_ViewBinding(RunOrderCommentActivity target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rivEvaStaffHead = Utils.findRequiredViewAsType(source, R.id.riv_eva_staff_head, "field 'rivEvaStaffHead'", RoundImageView.class);
    target.tvStaffName = Utils.findRequiredViewAsType(source, R.id.tv_staff_name, "field 'tvStaffName'", TextView.class);
    target.tvStaffTime = Utils.findRequiredViewAsType(source, R.id.tv_staff_time, "field 'tvStaffTime'", TextView.class);
    target.rbEvaStaff = Utils.findRequiredViewAsType(source, R.id.rb_eva_staff, "field 'rbEvaStaff'", RatingBar.class);
    target.tvComment = Utils.findRequiredViewAsType(source, R.id.tv_comment, "field 'tvComment'", TextView.class);
    target.contentView = Utils.findRequiredViewAsType(source, com.wohou.waimai.R.id.content_view, "field 'contentView'", LinearLayout.class);
    target.statusview = Utils.findRequiredViewAsType(source, R.id.multiplestatusview, "field 'statusview'", MultipleStatusView.class);
  }

  @Override
  public void unbind() {
    RunOrderCommentActivity target = this.target;
    // Fails on a repeated call because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.toolbar = null;
    target.rivEvaStaffHead = null;
    target.tvStaffName = null;
    target.tvStaffTime = null;
    target.rbEvaStaff = null;
    target.tvComment = null;
    target.contentView = null;
    target.statusview = null;
  }
}
