/*
 * Binds PhoneDialog's mlistview field to the ListViewForScrollView with id Listview under a root
 * view, and clears that field again on unbind.
 */
package com.dorronor.common.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorronor.common.widget.ListViewForScrollView;
import com.dorronor.waimai.R;

public class PhoneDialog_ViewBinding implements Unbinder {
  private PhoneDialog target;

  public PhoneDialog_ViewBinding(PhoneDialog target) {
    // Searches from the window's decor view, so the dialog's content must be set first.
    this(target, target.getWindow().getDecorView());
  }

  public PhoneDialog_ViewBinding(PhoneDialog target, View source) {
    this.target = target;

    target.mlistview = Utils.findRequiredViewAsType(source, R.id.Listview, "field 'mlistview'", ListViewForScrollView.class);
  }

  @Override
  public void unbind() {
    PhoneDialog target = this.target;
    // Calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mlistview = null;
  }
}
