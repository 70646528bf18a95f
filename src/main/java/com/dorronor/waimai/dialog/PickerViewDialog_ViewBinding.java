/*
 * Binds a PickerViewDialog's time label, picker and confirm label to views found in its window,
 * and routes confirm-label clicks to the dialog's onClick(). The one-argument constructor searches
 * the dialog's decor view. unbind() clears those fields and the listener, and can run only once
 * per binding.
 */
package com.dorronor.waimai.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorronor.common.widget.PickerView;
import com.dorronor.waimai.R;

public class PickerViewDialog_ViewBinding implements Unbinder {
  private PickerViewDialog target;

  /**
   * Keeps the confirm label so unbind() can detach its click listener.
   */
  private View view2131298427;

  public PickerViewDialog_ViewBinding(PickerViewDialog target) {
    // The decor view holds the whole window, so the dialog's content view must already be set
    // before this lookup.
    this(target, target.getWindow().getDecorView());
  }

  public PickerViewDialog_ViewBinding(final PickerViewDialog target, View source) {
    this.target = target;

    View view;
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.pickerView = Utils.findRequiredViewAsType(source, R.id.pickerview, "field 'pickerView'", PickerView.class);
    // findRequiredView throws if the id is absent, and its message names both the field and the
    // click method.
    view = Utils.findRequiredView(source, R.id.tv_determine, "field 'tvDetermine' and method 'onClick'");
    target.tvDetermine = Utils.castView(view, R.id.tv_determine, "field 'tvDetermine'", TextView.class);
    view2131298427 = view;
    // The debouncing listener ignores a second tap that lands before the main thread has
    // re-enabled clicks, so onClick() runs once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    PickerViewDialog target = this.target;
    // The first call clears target, so a repeated unbind() fails here instead of nulling fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTime = null;
    target.pickerView = null;
    target.tvDetermine = null;

    view2131298427.setOnClickListener(null);
    view2131298427 = null;
  }
}
