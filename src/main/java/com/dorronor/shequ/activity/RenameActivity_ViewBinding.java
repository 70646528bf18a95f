/*
 * Connects a RenameActivity to its layout. It stores the new-name input, the submit text, the
 * title and the back image in activity fields, and routes clicks on submit and on ivClean to the
 * activity's onClick. ivBack is looked up but gets no listener here. unbind clears the fields and
 * both listeners, and may run only once.
 */
package com.dorronor.shequ.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorronor.waimai.R;

public class RenameActivity_ViewBinding implements Unbinder {
  private RenameActivity target;

  private View view2131296353;

  private View view2131299083;

  /**
   * Uses the decor view as the search root, so the content view must already be set.
   */
  public RenameActivity_ViewBinding(RenameActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RenameActivity_ViewBinding(final RenameActivity target, View source) {
    this.target = target;

    View view;
    target.mEdUsername = Utils.findRequiredViewAsType(source, R.id.etNewName, "field 'mEdUsername'", EditText.class);
    view = Utils.findRequiredView(source, R.id.submit_bt, "field 'mSubmit' and method 'onClick'");
    target.mSubmit = Utils.castView(view, R.id.submit_bt, "field 'mSubmit'", TextView.class);
    view2131296353 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // Only looked up, so unbind just nulls this field and has no listener to remove.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    // ivClean lives in the resources of a different package
    view = Utils.findRequiredView(source, com.wohou.waimai.R.id.ivClean, "field 'ivClean' and method 'onClick'");
    // Both the lookup and the cast use the other package's id, so the layout must contain a view
    // with that id.
    target.ivClean = Utils.castView(view, com.wohou.waimai.R.id.ivClean, "field 'ivClean'", ImageView.class);
    view2131299083 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    RenameActivity target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEdUsername = null;
    target.mSubmit = null;
    target.tvTitle = null;
    target.ivBack = null;
    target.ivClean = null;

    // Only the two views that got listeners are saved, so only they need detaching here.
    view2131296353.setOnClickListener(null);
    view2131296353 = null;
    view2131299083.setOnClickListener(null);
    view2131299083 = null;
  }
}
