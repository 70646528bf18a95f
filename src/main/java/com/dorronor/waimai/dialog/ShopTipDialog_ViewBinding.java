/*
 * Binds ShopTipDialog's image, tip text and confirm button to views in its window and sends
 * confirm clicks to onViewClicked(), which dismisses the dialog. unbind() clears the three fields
 * and the listener, and throws on a second call.
 */
package com.dorronor.waimai.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorronor.waimai.R;

public class ShopTipDialog_ViewBinding implements Unbinder {
  private ShopTipDialog target;

  /**
   * Confirm button, kept so unbind() can remove its click listener.
   */
  private View view2131296465;

  public ShopTipDialog_ViewBinding(ShopTipDialog target) {
    // The content view must already be set, as ShopTipDialog.onCreate() does before
    // ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  public ShopTipDialog_ViewBinding(final ShopTipDialog target, View source) {
    this.target = target;

    View view;
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", ImageView.class);
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
    // Fails fast with the field and method named if the confirm button is missing from the layout.
    view = Utils.findRequiredView(source, R.id.bt_confirm, "field 'btConfirm' and method 'onViewClicked'");
    target.btConfirm = Utils.castView(view, R.id.bt_confirm, "field 'btConfirm'", Button.class);
    view2131296465 = view;
    // A quick second tap is ignored until the main thread re-enables clicks, so dismiss() is not
    // requested twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ShopTipDialog target = this.target;
    // The first unbind() clears target, so a repeated call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivImage = null;
    target.tvTip = null;
    target.btConfirm = null;

    view2131296465.setOnClickListener(null);
    view2131296465 = null;
  }
}
