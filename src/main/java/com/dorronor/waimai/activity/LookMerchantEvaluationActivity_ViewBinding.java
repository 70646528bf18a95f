/*
 * Binds the views of the merchant-evaluation screen to fields of LookMerchantEvaluationActivity
 * and wires three of them to its onClick method. The one-argument constructor looks views up from
 * the activity's window decor view, and the two-argument one looks them up under any given root.
 * The three clickable views are also kept in this object's own fields so that unbind can detach
 * their listeners. unbind may be called only once: it clears every bound field on the activity,
 * removes the listeners and throws on any later call.
 */
package com.dorronor.waimai.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorronor.common.widget.GridViewForScrollView;
import com.dorronor.common.widget.RoundImageView;
import com.dorronor.waimai.R;

public class LookMerchantEvaluationActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled. unbind sets this to null, which is how a second unbind call
   * is detected.
   */
  private LookMerchantEvaluationActivity target;

  /**
   * Held only so unbind can remove the click listener from the staff-time row. The same view is
   * also stored in target.llEvaStaffTime.
   */
  private View llEvaStaffTimeView;

  private View tvEvaPublishView;

  private View ivTakephotoView;

  @UiThread
  public LookMerchantEvaluationActivity_ViewBinding(
      LookMerchantEvaluationActivity target) {
    // Uses the decor view as the root, so every id looked up below has to exist somewhere in the
    // activity's window hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LookMerchantEvaluationActivity_ViewBinding(final LookMerchantEvaluationActivity target,
      View source) {
    this.target = target;

    // Reused for each view that needs both a field and a listener. It is found once with
    // findRequiredView and then cast to the field's type, so one lookup serves both purposes.
    View view;
    // Each required lookup throws if the id is absent under source or the view is not of the given
    // class. The quoted text names the field in that error.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rivEvaShopLogo = Utils.findRequiredViewAsType(source, R.id.riv_eva_shop_logo, "field 'rivEvaShopLogo'", RoundImageView.class);
    target.tvEvaShopName = Utils.findRequiredViewAsType(source, R.id.tv_eva_shop_name, "field 'tvEvaShopName'", TextView.class);
    target.rbEvaShop = Utils.findRequiredViewAsType(source, R.id.rb_eva_shop, "field 'rbEvaShop'", RatingBar.class);
    target.etEvaShop = Utils.findRequiredViewAsType(source, R.id.et_eva_shop, "field 'etEvaShop'", EditText.class);
    target.rvEvaComm = Utils.findRequiredViewAsType(source, R.id.rv_eva_comm, "field 'rvEvaComm'", RecyclerView.class);
    target.tvEvaStaffTime = Utils.findRequiredViewAsType(source, R.id.tv_eva_staff_time, "field 'tvEvaStaffTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_eva_staff_time, "field 'llEvaStaffTime' and method 'onClick'");
    target.llEvaStaffTime = Utils.castView(view, R.id.ll_eva_staff_time, "field 'llEvaStaffTime'", LinearLayout.class);
    llEvaStaffTimeView = view;
    // The debouncing listener ignores a click that arrives right after the previous one. It passes
    // the clicked view to target.onClick, so one activity method serves this row, the publish text
    // and the photo button alike.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rbEvaStaff = Utils.findRequiredViewAsType(source, R.id.rb_eva_staff, "field 'rbEvaStaff'", RatingBar.class);
    target.tvEvaIntegral = Utils.findRequiredViewAsType(source, R.id.tv_eva_integral, "field 'tvEvaIntegral'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_eva_publish, "field 'tvEvaPublish' and method 'onClick'");
    target.tvEvaPublish = Utils.castView(view, R.id.tv_eva_publish, "field 'tvEvaPublish'", TextView.class);
    tvEvaPublishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.bottom = Utils.findRequiredViewAsType(source, R.id.bottom, "field 'bottom'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_take_photo, "field 'ivTakephoto' and method 'onClick'");
    target.ivTakephoto = Utils.castView(view, R.id.iv_take_photo, "field 'ivTakephoto'", ImageView.class);
    ivTakephotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rvPhoto = Utils.findRequiredViewAsType(source, R.id.rv_photo, "field 'rvPhoto'", RecyclerView.class);
    target.llTakePhoto = Utils.findRequiredViewAsType(source, R.id.ll_take_photo, "field 'llTakePhoto'", LinearLayout.class);
    target.Staff = Utils.findRequiredViewAsType(source, R.id.Staff, "field 'Staff'", LinearLayout.class);
    target.photoLayout = Utils.findRequiredViewAsType(source, R.id.photoLayout, "field 'photoLayout'", LinearLayout.class);
    target.mContentText = Utils.findRequiredViewAsType(source, R.id.content_text, "field 'mContentText'", TextView.class);
    target.mPhontoGrildview = Utils.findRequiredViewAsType(source, R.id.PhonoGrild, "field 'mPhontoGrildview'", GridViewForScrollView.class);
    target.songdaImage = Utils.findRequiredViewAsType(source, R.id.songdaImage, "field 'songdaImage'", ImageView.class);
    target.shop_reply = Utils.findRequiredViewAsType(source, R.id.shop_reply, "field 'shop_reply'", TextView.class);
    target.cbHideName = Utils.findRequiredViewAsType(source, R.id.cb_hide_name, "field 'cbHideName'", AppCompatCheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying to a local and nulling this.target first means a repeated call sees null and throws
    // instead of clearing the fields twice.
    LookMerchantEvaluationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.toolbar = null;
    target.rivEvaShopLogo = null;
    target.tvEvaShopName = null;
    target.rbEvaShop = null;
    target.etEvaShop = null;
    target.rvEvaComm = null;
    target.tvEvaStaffTime = null;
    target.llEvaStaffTime = null;
    target.rbEvaStaff = null;
    target.tvEvaIntegral = null;
    target.tvEvaPublish = null;
    target.bottom = null;
    target.ivTakephoto = null;
    target.rvPhoto = null;
    target.llTakePhoto = null;
    target.Staff = null;
    target.photoLayout = null;
    target.mContentText = null;
    target.mPhontoGrildview = null;
    target.songdaImage = null;
    target.shop_reply = null;
    target.cbHideName = null;

    // The anonymous listeners refer to target, so they are removed from the held views. Otherwise
    // those views would keep the activity reachable after unbinding.
    llEvaStaffTimeView.setOnClickListener(null);
    llEvaStaffTimeView = null;
    tvEvaPublishView.setOnClickListener(null);
    tvEvaPublishView = null;
    ivTakephotoView.setOnClickListener(null);
    ivTakephotoView = null;
  }
}
