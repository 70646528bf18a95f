/*
 * Binds ShareDialog's share list and cancel label to views in its window and forwards cancel-label
 * clicks to its no-argument onClick(). unbind() clears both fields and the listener, and throws if
 * called a second time.
 */
package com.dorronor.waimai.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorronor.waimai.R;

public class ShareDialog_ViewBinding implements Unbinder {
  private ShareDialog target;

  /**
   * Cancel label, kept so unbind() can clear its listener.
   */
  private View view2131298356;

  public ShareDialog_ViewBinding(ShareDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public ShareDialog_ViewBinding(final ShareDialog target, View source) {
    this.target = target;

    View view;
    target.rlShare = Utils.findRequiredViewAsType(source, R.id.rl_share, "field 'rlShare'", RecyclerView.class);
    // Throws if the cancel label is missing, naming the field and click method in the message.
    view = Utils.findRequiredView(source, R.id.tv_cancle, "field 'tvCancle' and method 'onClick'");
    target.tvCancle = Utils.castView(view, R.id.tv_cancle, "field 'tvCancle'", TextView.class);
    view2131298356 = view;
    // Repeat taps arriving before the main thread re-enables clicks are dropped, so onClick() runs
    // once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    ShareDialog target = this.target;
    // target is nulled on the first call, so a later call lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlShare = null;
    target.tvCancle = null;

    view2131298356.setOnClickListener(null);
    view2131298356 = null;
  }
}
