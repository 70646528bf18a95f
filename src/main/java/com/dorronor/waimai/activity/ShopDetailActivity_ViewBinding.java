/*
 * Looks up every view ShopDetailActivity needs by id, casts it to the field's declared type and
 * stores it in that field. It wires twelve clickable views to the activity's single onClick(View)
 * through debouncing listeners. unbind reverses both steps: every field is nulled, the twelve
 * listeners are removed and the target is dropped, so a second call throws. The activity's onClick
 * must tell the views apart by id, since all of them share it.
 */
package com.dorronor.waimai.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.classic.common.MultipleStatusView;
import com.coorchice.library.SuperTextView;
import com.dorronor.common.widget.ListenerScrollView;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.wohou.waimai.R;

public class ShopDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value means the bindings are already released.
   */
  private ShopDetailActivity target;

  /**
   * One saved reference per view that has a click listener, so unbind can detach listeners even
   * where the activity has no matching field.
   */
  private View ivCoucouClickView;
  private View tvGuigeClickView;
  private View tvTipsClickView;
  private View tvZitiClickView;
  private View rlShopCartClickView;
  private View tvBottomTipClickView;
  private View ivShopCallClickView;
  private View tvAddClickView;
  private View tvMinusClickView;
  private View llBottomClickView;
  private View tvSubmitClickView;
  private View tvSelectedClickView;

  public ShopDetailActivity_ViewBinding(ShopDetailActivity target) {
    // The decor view is used as the search root, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  public ShopDetailActivity_ViewBinding(final ShopDetailActivity target, View source) {
    this.target = target;

    View view;
    // Bound as a field only; no listener is set on the back view here.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.back_iv, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'tvTitle'", TextView.class);
    // Views with a listener are found first, then cast, so one lookup serves both the field and
    // the listener; a missing id or wrong type throws with the description string.
    view = Utils.findRequiredView(source, R.id.tvTips, "field 'tvTips' and method 'onClick'");
    target.tvTips = Utils.castView(view, R.id.tvTips, "field 'tvTips'", TextView.class);
    tvTipsClickView = view;
    // Each listener forwards the clicked view unchanged, so onClick receives the same view
    // instance stored in the field.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvSubmit, "field 'tvSubmit' and method 'onClick'");
    target.tvSubmit = Utils.castView(view, R.id.tvSubmit, "field 'tvSubmit'", TextView.class);
    tvSubmitClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views without a listener are found and cast in one step.
    target.tvCost = Utils.findRequiredViewAsType(source, R.id.tvCost, "field 'tvCost'", TextView.class);
    // Minus and add go to the same handler as the other buttons; their ids are the only difference
    // onClick can use.
    view = Utils.findRequiredView(source, R.id.tvMinus, "field 'tvMinus' and method 'onClick'");
    target.tvMinus = Utils.castView(view, R.id.tvMinus, "field 'tvMinus'", TextView.class);
    tvMinusClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvAdd, "field 'tvAdd' and method 'onClick'");
    target.tvAdd = Utils.castView(view, R.id.tvAdd, "field 'tvAdd'", TextView.class);
    tvAddClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tvCount, "field 'tvCount'", TextView.class);
    target.imgCart = Utils.findRequiredViewAsType(source, R.id.imgCart, "field 'imgCart'", ImageView.class);
    // The field name and the id differ here; lookups follow the id, so renaming the field needs no
    // layout change.
    target.containerLayout = Utils.findRequiredViewAsType(source, R.id.content_view, "field 'containerLayout'", RelativeLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    // The count field is bound under the id count.
    target.count = Utils.findRequiredViewAsType(source, R.id.count, "field 'count'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_shopCart, "field 'rlShopCart' and method 'onClick'");
    target.rlShopCart = Utils.castView(view, R.id.rl_shopCart, "field 'rlShopCart'", RelativeLayout.class);
    rlShopCartClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The bottom tip and the whole bottom bar both have listeners, so onClick sees separate calls
    // with different ids when either is tapped.
    view = Utils.findRequiredView(source, R.id.tv_bottom_tip, "field 'tvBottomTip' and method 'onClick'");
    target.tvBottomTip = Utils.castView(view, R.id.tv_bottom_tip, "field 'tvBottomTip'", TextView.class);
    tvBottomTipClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_bottom, "field 'llBottom' and method 'onClick'");
    target.llBottom = Utils.castView(view, R.id.ll_bottom, "field 'llBottom'", LinearLayout.class);
    llBottomClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llActivity = Utils.findRequiredViewAsType(source, R.id.ll_activity, "field 'llActivity'", LinearLayout.class);
    target.tvActivitySymbol = Utils.findRequiredViewAsType(source, R.id.tv_activity_symbol, "field 'tvActivitySymbol'", TextView.class);
    target.tvXiangou = Utils.findRequiredViewAsType(source, R.id.tv_xiangou, "field 'tvXiangou'", TextView.class);
    target.tvShenyu = Utils.findRequiredViewAsType(source, R.id.tv_shenyu, "field 'tvShenyu'", TextView.class);
    target.tvOriginalPrice = Utils.findRequiredViewAsType(source, R.id.tv_original_price, "field 'tvOriginalPrice'", TextView.class);
    target.ivCommPic = Utils.findRequiredViewAsType(source, R.id.iv_comm_pic, "field 'ivCommPic'", ImageView.class);
    target.tvCommTitle = Utils.findRequiredViewAsType(source, R.id.tv_comm_title, "field 'tvCommTitle'", TextView.class);
    // The call icon is routed to the shared onClick like the cart and order buttons.
    view = Utils.findRequiredView(source, R.id.iv_shop_call, "field 'ivShopCall' and method 'onClick'");
    target.ivShopCall = Utils.castView(view, R.id.iv_shop_call, "field 'ivShopCall'", ImageView.class);
    ivShopCallClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvShopName = Utils.findRequiredViewAsType(source, R.id.tv_shop_name, "field 'tvShopName'", TextView.class);
    target.tvCommentPrice = Utils.findRequiredViewAsType(source, R.id.tv_comment_price, "field 'tvCommentPrice'", TextView.class);
    target.tvCommentSales = Utils.findRequiredViewAsType(source, R.id.tv_comment_sales, "field 'tvCommentSales'", TextView.class);
    target.tvZan = Utils.findRequiredViewAsType(source, R.id.tv_zan, "field 'tvZan'", TextView.class);
    target.tvCommIntro = Utils.findRequiredViewAsType(source, R.id.tv_comm_intro, "field 'tvCommIntro'", TextView.class);
    target.tvGoodRate = Utils.findRequiredViewAsType(source, R.id.tv_good_rate, "field 'tvGoodRate'", TextView.class);
    // Bound as SuperTextView; the cast fails if the layout declares another type for this id.
    view = Utils.findRequiredView(source, R.id.tv_guige, "field 'tvGuige' and method 'onClick'");
    target.tvGuige = Utils.castView(view, R.id.tv_guige, "field 'tvGuige'", SuperTextView.class);
    tvGuigeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Two bottom sheet fields come from two different ids, each cast to BottomSheetLayout.
    target.minatoSheetLayout = Utils.findRequiredViewAsType(source, R.id.minatoSheetLayout, "field 'minatoSheetLayout'", BottomSheetLayout.class);
    target.shopCartLayout = Utils.findRequiredViewAsType(source, R.id.bottomShopCartSheetLayout, "field 'shopCartLayout'", BottomSheetLayout.class);
    target.tvGuigeNum = Utils.findRequiredViewAsType(source, R.id.tv_guige_num, "field 'tvGuigeNum'", SuperTextView.class);
    target.llGuige = Utils.findRequiredViewAsType(source, R.id.ll_guige, "field 'llGuige'", LinearLayout.class);
    // The field is named statusview but looked up under multiplestatusview.
    target.statusview = Utils.findRequiredViewAsType(source, R.id.multiplestatusview, "field 'statusview'", MultipleStatusView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ListenerScrollView.class);
    target.llNormal = Utils.findRequiredViewAsType(source, R.id.ll_normal, "field 'llNormal'", LinearLayout.class);
    target.llSoldOut = Utils.findRequiredViewAsType(source, R.id.ll_sold_out, "field 'llSoldOut'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_ziti, "field 'tvZiti' and method 'onClick'");
    target.tvZiti = Utils.castView(view, R.id.tv_ziti, "field 'tvZiti'", TextView.class);
    tvZitiClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // tvSelected, like tvZiti above, is both a field and a click source.
    view = Utils.findRequiredView(source, R.id.tv_selected, "field 'tvSelected' and method 'onClick'");
    target.tvSelected = Utils.castView(view, R.id.tv_selected, "field 'tvSelected'", TextView.class);
    tvSelectedClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvOldCost = Utils.findRequiredViewAsType(source, R.id.tv_old_cost, "field 'tvOldCost'", TextView.class);
    target.tvTimeLabel = Utils.findRequiredViewAsType(source, R.id.tv_time_label, "field 'tvTimeLabel'", TextView.class);
    // This view only gets a listener: no activity field is set, so ivCoucouClickView is the only
    // reference to it.
    view = Utils.findRequiredView(source, R.id.iv_coucou, "method 'onClick'");
    ivCoucouClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ShopDetailActivity target = this.target;
    // Rejects a second unbind rather than clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are cleared in the same order they were bound; the order has no effect on the result.
    target.ivBack = null;
    target.tvTitle = null;
    target.tvTips = null;
    target.tvSubmit = null;
    target.tvCost = null;
    target.tvMinus = null;
    target.tvAdd = null;
    target.tvCount = null;
    target.imgCart = null;
    target.containerLayout = null;
    target.progressBar = null;
    target.count = null;
    target.rlShopCart = null;
    target.tvBottomTip = null;
    target.llBottom = null;
    target.llActivity = null;
    target.tvActivitySymbol = null;
    target.tvXiangou = null;
    target.tvShenyu = null;
    target.tvOriginalPrice = null;
    target.ivCommPic = null;
    target.tvCommTitle = null;
    target.ivShopCall = null;
    target.tvShopName = null;
    target.tvCommentPrice = null;
    target.tvCommentSales = null;
    target.tvZan = null;
    target.tvCommIntro = null;
    target.tvGoodRate = null;
    target.tvGuige = null;
    target.minatoSheetLayout = null;
    target.shopCartLayout = null;
    target.tvGuigeNum = null;
    target.llGuige = null;
    target.statusview = null;
    target.scrollView = null;
    target.llNormal = null;
    target.llSoldOut = null;
    target.tvZiti = null;
    target.tvSelected = null;
    target.tvOldCost = null;
    target.tvTimeLabel = null;

    // Listeners are removed through the saved references because the fields above are already null
    // and iv_coucou never had one.
    ivCoucouClickView.setOnClickListener(null);
    ivCoucouClickView = null;
    tvGuigeClickView.setOnClickListener(null);
    tvGuigeClickView = null;
    tvTipsClickView.setOnClickListener(null);
    tvTipsClickView = null;
    tvZitiClickView.setOnClickListener(null);
    tvZitiClickView = null;
    rlShopCartClickView.setOnClickListener(null);
    rlShopCartClickView = null;
    tvBottomTipClickView.setOnClickListener(null);
    tvBottomTipClickView = null;
    ivShopCallClickView.setOnClickListener(null);
    ivShopCallClickView = null;
    tvAddClickView.setOnClickListener(null);
    tvAddClickView = null;
    tvMinusClickView.setOnClickListener(null);
    tvMinusClickView = null;
    llBottomClickView.setOnClickListener(null);
    llBottomClickView = null;
    tvSubmitClickView.setOnClickListener(null);
    tvSubmitClickView = null;
    tvSelectedClickView.setOnClickListener(null);
    tvSelectedClickView = null;
  }
}
