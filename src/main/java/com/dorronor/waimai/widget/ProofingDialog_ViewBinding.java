/*
 * View binding that ButterKnife.bind(dialog) uses for ProofingDialog. It finds three required
 * views under the dialog's decor view and assigns them to the dialog's package-visible fields. It
 * also routes close clicks to the dialog's onClick. unbind clears all of these.
 */
package com.dorronor.waimai.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorronor.waimai.R;

public class ProofingDialog_ViewBinding implements Unbinder {
  private ProofingDialog target;

  private View ivCloseView;

  @UiThread
  public ProofingDialog_ViewBinding(ProofingDialog target) {
    // Searches the decor view, so the dialog's content view must already be set. ProofingDialog
    // calls setContentView before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProofingDialog_ViewBinding(final ProofingDialog target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent from the layout; the description string names the field and
    // method in the error.
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onClick'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    ivCloseView = view;
    // The debouncing listener suppresses rapid repeat taps before forwarding to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.ivStylePicture = Utils.findRequiredViewAsType(source, R.id.iv_pic_style, "field 'ivStylePicture'", ImageView.class);
    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tvMessage'", TextView.class);
  }

  @Override
  public void unbind() {
    ProofingDialog target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivClose = null;
    target.ivStylePicture = null;
    target.tvMessage = null;

    // Detaching the listener drops the view's reference back to the dialog through the anonymous
    // click handler.
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
  }
}
