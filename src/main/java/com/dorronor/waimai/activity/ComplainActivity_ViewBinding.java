/*
 * Binds six views of the complaint screen into fields of a ComplainActivity, looking each up by id
 * and casting it to the field's type, and clears those fields on unbind. No listeners are set, so
 * unbinding only nulls fields, and calling it twice throws.
 */
package com.dorronor.waimai.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorronor.waimai.R;

public class ComplainActivity_ViewBinding implements Unbinder {
  private ComplainActivity target;

  public ComplainActivity_ViewBinding(ComplainActivity target) {
    // Roots the lookups at the window's decor view, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public ComplainActivity_ViewBinding(ComplainActivity target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mTvPhone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'mTvPhone'", TextView.class);
    target.mEdContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mEdContent'", EditText.class);
    // The field name and the id differ; the description string carries the field name for the
    // error raised if the view is missing.
    target.mPhoneView = Utils.findRequiredViewAsType(source, R.id.rv_photo, "field 'mPhoneView'", RecyclerView.class);
    target.mTvSubmit = Utils.findRequiredViewAsType(source, R.id.submit_bt, "field 'mTvSubmit'", TextView.class);
  }

  @Override
  public void unbind() {
    ComplainActivity target = this.target;
    // A second call fails here because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.toolbar = null;
    target.mTvPhone = null;
    target.mEdContent = null;
    target.mPhoneView = null;
    target.mTvSubmit = null;
  }
}
