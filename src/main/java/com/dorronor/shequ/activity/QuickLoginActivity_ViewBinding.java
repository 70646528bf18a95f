/*
 * Connects a QuickLoginActivity to the views of its layout. The constructor looks up each view by
 * id and stores it in an activity field. It routes clicks from six views to the activity's single
 * onClick method: back, verify, login button, login text, the wechat_ll row and a plain button.
 * The binding keeps its own references to those six views so that unbind can later detach their
 * listeners. unbind may run only once, and afterwards every view field on the activity is null.
 */
package com.dorronor.shequ.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorronor.waimai.R;

public class QuickLoginActivity_ViewBinding implements Unbinder {
  private QuickLoginActivity target;

  private View view2131297002;

  private View view2131297446;

  private View view2131296348;

  private View view2131297189;

  private View view2131297605;

  private View view2131296353;

  /**
   * Searches from the window's decor view, so the activity's content view must already be set or
   * the required lookups below throw.
   */
  public QuickLoginActivity_ViewBinding(QuickLoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each required lookup throws if source has no view with that id or the view has another class,
   * so a layout mismatch fails here rather than leaving a null field.
   */
  public QuickLoginActivity_ViewBinding(final QuickLoginActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // The view is found once and then cast, so the same instance serves as the field and as the
    // click source saved for unbind.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    view2131297002 = view;
    // The anonymous listener captures target, which is why unbind removes it. The debouncing base
    // class ignores clicks that arrive before its posted re-enable runs on the main thread, so a
    // quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mMobileEt = Utils.findRequiredViewAsType(source, R.id.mobile_et, "field 'mMobileEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.verify_btn, "field 'mVerifyBtn' and method 'onClick'");
    target.mVerifyBtn = Utils.castView(view, R.id.verify_btn, "field 'mVerifyBtn'", TextView.class);
    view2131297446 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mVerifyEt = Utils.findRequiredViewAsType(source, R.id.verify_et, "field 'mVerifyEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.login_btn, "field 'mLoginBtn' and method 'onClick'");
    target.mLoginBtn = Utils.castView(view, R.id.login_btn, "field 'mLoginBtn'", Button.class);
    view2131296348 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_tv, "field 'mLoginTv' and method 'onClick'");
    target.mLoginTv = Utils.castView(view, R.id.login_tv, "field 'mLoginTv'", TextView.class);
    view2131297189 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.wechat_ll, "field 'mWechatLl' and method 'onClick'");
    target.mWechatLl = Utils.castView(view, R.id.wechat_ll, "field 'mWechatLl'", LinearLayout.class);
    view2131297605 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // This view has no field on the activity; it is kept here only so its listener can be removed
    // in unbind.
    view = Utils.findRequiredView(source, R.id.button, "method 'onClick'");
    view2131296353 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    QuickLoginActivity target = this.target;
    // Clearing target before anything else makes a second unbind throw instead of silently
    // repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.ivBack = null;
    target.mMobileEt = null;
    target.mVerifyBtn = null;
    target.mVerifyEt = null;
    target.mLoginBtn = null;
    target.mLoginTv = null;
    target.mWechatLl = null;

    // Removing each listener drops the listener's captured reference to the activity, and nulling
    // the saved view leaves the binding holding no views.
    view2131297002.setOnClickListener(null);
    view2131297002 = null;
    view2131297446.setOnClickListener(null);
    view2131297446 = null;
    view2131296348.setOnClickListener(null);
    view2131296348 = null;
    view2131297189.setOnClickListener(null);
    view2131297189 = null;
    view2131297605.setOnClickListener(null);
    view2131297605 = null;
    view2131296353.setOnClickListener(null);
    view2131296353 = null;
  }
}
