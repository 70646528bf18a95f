/*
 * Binds the views of PindanDetailActivity's layout to the activity's fields and sends taps on five
 * of them to its onClick, and unbind undoes all of this. The constructor looks up each required id
 * in the source view, casts it to the field's type and stores it on the target. For the five
 * clickable views it also keeps its own reference, so that unbind can remove their listener later.
 * One debouncing listener instance serves all five. unbind may run once after construction; a
 * second call throws.
 */
package com.dorronor.mall.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.classic.common.MultipleStatusView;
import com.dorronor.mall.widget.CountdownView;
import com.dorronor.waimai.R;

/**
 * Holds the target only between construction and unbind; a null target means the bindings are
 * already cleared.
 */
public class PindanDetailActivity_ViewBinding implements Unbinder {
  private PindanDetailActivity target;
  /**
   * Kept only so unbind can remove the click listener, because the activity's own field is nulled
   * before that step runs.
   */
  private View view_tv_wx;
  private View view_tv_circle_friends;
  private View view_tv_qq;
  private View view_tv_qq_zone;
  private View view_tv_save;

  public PindanDetailActivity_ViewBinding(PindanDetailActivity target) {
    // Binds against the window's decor view, so every id below is searched for in the whole window
    // hierarchy of the activity.
    this(target, target.getWindow().getDecorView());
  }

  public PindanDetailActivity_ViewBinding(final PindanDetailActivity target, View source) {
    this.target = target;

    View view;
    // One listener serves all five clickable views, so target.onClick gets the tapped view and
    // must tell the views apart by id. The debouncing base drops a tap that quickly follows
    // another, so rapid repeat taps do not all reach onClick.
    View.OnClickListener onClick = new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    };
    // findRequiredViewAsType throws if the id is missing from source or the view is not of the
    // given class; the quoted text names the field in that error.
    target.backIv = Utils.findRequiredViewAsType(source, R.id.back_iv, "field 'backIv'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.msvMultiple = Utils.findRequiredViewAsType(source, R.id.msv_multiple, "field 'msvMultiple'", MultipleStatusView.class);
    target.llHeadImages = Utils.findRequiredViewAsType(source, R.id.ll_head_images, "field 'llHeadImages'", LinearLayout.class);
    target.cvCard = Utils.findRequiredViewAsType(source, R.id.cv_card, "field 'cvCard'", CardView.class);
    target.tvPindanStatus = Utils.findRequiredViewAsType(source, R.id.tv_pindan_status, "field 'tvPindanStatus'", TextView.class);
    target.ivGoodsPic = Utils.findRequiredViewAsType(source, R.id.iv_goods_pic, "field 'ivGoodsPic'", ImageView.class);
    target.ivCustomerPic = Utils.findRequiredViewAsType(source, R.id.iv_customer_pic, "field 'ivCustomerPic'", ImageView.class);
    target.tvGoodsName = Utils.findRequiredViewAsType(source, R.id.tv_goods_name, "field 'tvGoodsName'", TextView.class);
    target.tvShopName = Utils.findRequiredViewAsType(source, R.id.tv_shop_name, "field 'tvShopName'", TextView.class);
    target.tvGoodsPrice = Utils.findRequiredViewAsType(source, R.id.tv_goods_price, "field 'tvGoodsPrice'", TextView.class);
    target.tvOriginalPrice = Utils.findRequiredViewAsType(source, R.id.tv_original_price, "field 'tvOriginalPrice'", TextView.class);
    target.ivQrCode = Utils.findRequiredViewAsType(source, R.id.iv_qr_code, "field 'ivQrCode'", ImageView.class);
    target.tvGoHome = Utils.findRequiredViewAsType(source, R.id.tv_go_home, "field 'tvGoHome'", TextView.class);
    target.clShareContainer = Utils.findRequiredViewAsType(source, R.id.cl_share_container, "field 'clShareContainer'", ConstraintLayout.class);
    target.clPindanInfo = Utils.findRequiredViewAsType(source, R.id.cl_pindan_info, "field 'clPindanInfo'", ConstraintLayout.class);
    target.ivApplicationIcon = Utils.findRequiredViewAsType(source, R.id.iv_application_icon, "field 'ivApplicationIcon'", ImageView.class);
    // Unlike the other ids, this one is camel-case (cvCountdown), so the layout must keep exactly
    // that id.
    target.cvCountdown = Utils.findRequiredViewAsType(source, R.id.cvCountdown, "field 'cvCountdown'", CountdownView.class);
    // Clickable views are first fetched untyped so the same view can be cast for the field, saved
    // for unbind and given the shared listener; the description names both field and method so a
    // missing id reports both.
    view = Utils.findRequiredView(source, R.id.tv_wx, "field 'tvWx' and method 'onClick'");
    target.tvWx = Utils.castView(view, R.id.tv_wx, "field 'tvWx'", TextView.class);
    view_tv_wx = view;
    view.setOnClickListener(onClick);
    view = Utils.findRequiredView(source, R.id.tv_circle_friends, "field 'tvCircleFriends' and method 'onClick'");
    target.tvCircleFriends = Utils.castView(view, R.id.tv_circle_friends, "field 'tvCircleFriends'", TextView.class);
    view_tv_circle_friends = view;
    view.setOnClickListener(onClick);
    view = Utils.findRequiredView(source, R.id.tv_qq, "field 'tvQq' and method 'onClick'");
    target.tvQq = Utils.castView(view, R.id.tv_qq, "field 'tvQq'", TextView.class);
    view_tv_qq = view;
    view.setOnClickListener(onClick);
    view = Utils.findRequiredView(source, R.id.tv_qq_zone, "field 'tvQqZone' and method 'onClick'");
    target.tvQqZone = Utils.castView(view, R.id.tv_qq_zone, "field 'tvQqZone'", TextView.class);
    view_tv_qq_zone = view;
    view.setOnClickListener(onClick);
    view = Utils.findRequiredView(source, R.id.tv_save, "field 'tvSave' and method 'onClick'");
    target.tvSave = Utils.castView(view, R.id.tv_save, "field 'tvSave'", TextView.class);
    view_tv_save = view;
    view.setOnClickListener(onClick);
    target.nsvList = Utils.findRequiredViewAsType(source, R.id.nsv_list, "field 'nsvList'", NestedScrollView.class);
  }

  @Override
  public void unbind() {
    PindanDetailActivity target = this.target;
    // A repeated unbind fails here instead of touching fields that were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first marks this binding as used, which is what the check above relies
    // on.
    this.target = null;

    target.backIv = null;
    target.titleTv = null;
    target.msvMultiple = null;
    target.llHeadImages = null;
    target.cvCard = null;
    target.tvPindanStatus = null;
    target.ivGoodsPic = null;
    target.ivCustomerPic = null;
    target.tvGoodsName = null;
    target.tvShopName = null;
    target.tvGoodsPrice = null;
    target.tvOriginalPrice = null;
    target.ivQrCode = null;
    target.tvGoHome = null;
    target.clShareContainer = null;
    target.clPindanInfo = null;
    target.ivApplicationIcon = null;
    target.cvCountdown = null;
    target.tvWx = null;
    target.tvCircleFriends = null;
    target.tvQq = null;
    target.tvQqZone = null;
    target.tvSave = null;
    target.nsvList = null;

    // Listeners are removed through the saved views because the target's fields were nulled just
    // above; afterwards taps no longer reach the unbound activity's onClick.
    view_tv_wx.setOnClickListener(null);
    view_tv_wx = null;
    view_tv_circle_friends.setOnClickListener(null);
    view_tv_circle_friends = null;
    view_tv_qq.setOnClickListener(null);
    view_tv_qq = null;
    view_tv_qq_zone.setOnClickListener(null);
    view_tv_qq_zone = null;
    view_tv_save.setOnClickListener(null);
    view_tv_save = null;
  }
}
