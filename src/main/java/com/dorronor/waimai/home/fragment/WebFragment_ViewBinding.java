/*
 * Binds WebFragment's views for ButterKnife. The constructor looks up each required view by id in
 * the inflated layout and assigns it to the matching fragment field, and unbind clears those
 * fields.
 */
package com.dorronor.waimai.home.fragment;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorronor.waimai.R;

public class WebFragment_ViewBinding implements Unbinder {
  private WebFragment target;

  public WebFragment_ViewBinding(WebFragment target, View source) {
    this.target = target;

    // Throws if a view is missing or of the wrong type, and names the field from the given label
    // in the message.
    target.llRoot = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'llRoot'", LinearLayout.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvMore = Utils.findRequiredViewAsType(source, R.id.tv_more, "field 'tvMore'", TextView.class);
    target.fwWeb = Utils.findRequiredViewAsType(source, R.id.fw_web, "field 'fwWeb'", WebView.class);
  }

  @Override
  public void unbind() {
    WebFragment target = this.target;
    // Unbinding can happen only once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llRoot = null;
    target.ivBack = null;
    target.tvTitle = null;
    target.tvMore = null;
    target.fwWeb = null;
  }
}
