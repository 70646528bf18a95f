/*
 * Looks up the message screen's title, back button, list and status view in the given root view
 * and stores them in the activity's fields, then sends back-button clicks to the activity's
 * onClick. unbind reverses both steps. Every lookup is required, so it must run after the layout
 * is set.
 */
package com.dorronor.waimai.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.classic.common.MultipleStatusView;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.dorronor.waimai.R;

public class UserMsgActivity_ViewBinding implements Unbinder {
  private UserMsgActivity target;

  /**
   * Kept here so unbind can still remove the listener after the activity's ivBack field has been
   * cleared.
   */
  private View ivBackClickView;

  public UserMsgActivity_ViewBinding(UserMsgActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UserMsgActivity_ViewBinding(final UserMsgActivity target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // The description names both the field and the method, so if the id is missing the error
    // message says which of them needed the view.
    View view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The list id comes from the other app package's resource class
    target.rvMsg = Utils.findRequiredViewAsType(source, com.wohou.waimai.R.id.content_view, "field 'rvMsg'", LRecyclerView.class);
    target.statusview = Utils.findRequiredViewAsType(source, R.id.statusview, "field 'statusview'", MultipleStatusView.class);
  }

  @Override
  public void unbind() {
    UserMsgActivity target = this.target;
    // Because target is set to null next, a second unbind call fails here instead of clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.ivBack = null;
    target.rvMsg = null;
    target.statusview = null;

    // The anonymous listener holds the activity, so removing it stops a view that outlives the
    // screen from keeping the activity reachable.
    ivBackClickView.setOnClickListener(null);
    ivBackClickView = null;
  }
}
