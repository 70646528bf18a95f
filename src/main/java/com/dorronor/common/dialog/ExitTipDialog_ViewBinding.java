/*
 * Connects ExitTipDialog's annotated fields and click handler to views found under a root view,
 * and clears them again on unbind. The constructor looks up each required view, stores it in the
 * dialog's field and sends clicks on both buttons to the dialog's onClick. unbind sets those
 * fields and listeners to null and may run only once.
 */
package com.dorronor.common.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorronor.waimai.R;

public class ExitTipDialog_ViewBinding implements Unbinder {
  private ExitTipDialog target;

  private View tipNegativeView;

  private View tipPositiveView;

  public ExitTipDialog_ViewBinding(ExitTipDialog target) {
    // Searches from the dialog window's decor view, so the content view must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  public ExitTipDialog_ViewBinding(final ExitTipDialog target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of the wrong type raises an exception that names the field.
    target.tipMessage = Utils.findRequiredViewAsType(source, R.id.tip_message, "field 'tipMessage'", TextView.class);
    target.tipTipMessage = Utils.findRequiredViewAsType(source, R.id.ll_tip_message, "field 'tipTipMessage'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tip_negative, "field 'tipNegative' and method 'onClick'");
    target.tipNegative = Utils.castView(view, R.id.tip_negative, "field 'tipNegative'", TextView.class);
    tipNegativeView = view;
    // The debouncing listener filters rapid repeat clicks before onClick's own fast-click check
    // sees them.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tip_positive, "field 'tipPositive' and method 'onClick'");
    target.tipPositive = Utils.castView(view, R.id.tip_positive, "field 'tipPositive'", TextView.class);
    tipPositiveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ExitTipDialog target = this.target;
    // A second call to unbind fails here instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tipMessage = null;
    target.tipTipMessage = null;
    target.tipNegative = null;
    target.tipPositive = null;

    tipNegativeView.setOnClickListener(null);
    tipNegativeView = null;
    tipPositiveView.setOnClickListener(null);
    tipPositiveView = null;
  }
}
