/*
 * Wires a RunHelpBuyActivity to its layout using ButterKnife: the constructor finds each required
 * view by id, casts it and stores it in the activity's field. Nine of those views also get a click
 * listener that forwards to the activity's single onViewClicked method. unbind then reverses this
 * by nulling the activity fields and detaching those listeners. The constructor runs once per
 * binding, and unbind is valid only once after it.
 */
package com.dorronor.common.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wohou.waimai.R;
import com.zhy.view.flowlayout.TagFlowLayout;

public class RunHelpBuyActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind. A null value marks the binding as already
   * released.
   */
  private RunHelpBuyActivity target;

  /**
   * This field and the eight other View fields below hold only the clickable views, so unbind can
   * remove their listeners after the activity's fields are nulled.
   */
  private View backIvView;

  private View llAddrGouView;

  private View llShouView;

  private View llTimeView;

  private View ivInfoView;

  private View llXiaofeiView;

  private View llHongbaoView;

  private View tvXiadanView;

  private View llYuGuView;

  /**
   * Searches the window's decor view, so the activity's content view must already be set.
   * Otherwise each required lookup fails with an exception.
   */
  public RunHelpBuyActivity_ViewBinding(RunHelpBuyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Lookups run in sequence and each throws if its id is missing or the view has the wrong type. A
   * failure partway leaves the fields bound before it already assigned on the target.
   */
  public RunHelpBuyActivity_ViewBinding(final RunHelpBuyActivity target, View source) {
    this.target = target;

    View view;
    // The description string appears only in the exception message. It names the field and method
    // that needed this view.
    view = Utils.findRequiredView(source, R.id.back_iv, "field 'backIv' and method 'onViewClicked'");
    target.backIv = Utils.castView(view, R.id.back_iv, "field 'backIv'", ImageView.class);
    backIvView = view;
    // The debouncing listener drops a click that comes in before ButterKnife's shared re-enable
    // step has run on the main thread. This keeps a fast double tap from calling onViewClicked
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every clickable view in this binding forwards here. onViewClicked must therefore branch
        // on the id of p0 to know which control was tapped.
        target.onViewClicked(p0);
      }
    });
    // Combines lookup and cast in one call. Views bound this way get no listener, so no separate
    // View field is kept for them.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.tflTag = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.tfl_tag, "field 'tflTag'", TagFlowLayout.class);
    target.etContent = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.et_content, "field 'etContent'", EditText.class);
    target.tvGouAddr = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.tv_gou_addr, "field 'tvGouAddr'", TextView.class);
    // The same find, cast, remember and listen pattern repeats for each clickable container below.
    // The field and its View copy always refer to the same object.
    view = Utils.findRequiredView(source, com.dorronor.waimai.R.id.ll_addr_gou, "field 'llAddrGou' and method 'onViewClicked'");
    target.llAddrGou = Utils.castView(view, com.dorronor.waimai.R.id.ll_addr_gou, "field 'llAddrGou'", LinearLayout.class);
    llAddrGouView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvShouAddr = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.tv_shou_addr, "field 'tvShouAddr'", TextView.class);
    target.tvShouAddrList = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.tv_shou_addr_list, "field 'tvShouAddrList'", TextView.class);
    view = Utils.findRequiredView(source, com.dorronor.waimai.R.id.ll_shou, "field 'llShou' and method 'onViewClicked'");
    target.llShou = Utils.castView(view, com.dorronor.waimai.R.id.ll_shou, "field 'llShou'", LinearLayout.class);
    llShouView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvGetTime = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.tv_get_time, "field 'tvGetTime'", TextView.class);
    view = Utils.findRequiredView(source, com.dorronor.waimai.R.id.ll_time, "field 'llTime' and method 'onViewClicked'");
    target.llTime = Utils.castView(view, com.dorronor.waimai.R.id.ll_time, "field 'llTime'", LinearLayout.class);
    llTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etYugufeiyong = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.et_yugufeiyong, "field 'etYugufeiyong'", EditText.class);
    view = Utils.findRequiredView(source, com.dorronor.waimai.R.id.iv_info, "field 'ivInfo' and method 'onViewClicked'");
    target.ivInfo = Utils.castView(view, com.dorronor.waimai.R.id.iv_info, "field 'ivInfo'", ImageView.class);
    ivInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvRunPrice = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.tv_run_price, "field 'tvRunPrice'", TextView.class);
    target.tvXiaofei = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.tv_xiaofei, "field 'tvXiaofei'", TextView.class);
    view = Utils.findRequiredView(source, com.dorronor.waimai.R.id.ll_xiaofei, "field 'llXiaofei' and method 'onViewClicked'");
    target.llXiaofei = Utils.castView(view, com.dorronor.waimai.R.id.ll_xiaofei, "field 'llXiaofei'", LinearLayout.class);
    llXiaofeiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvHongbao = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.tv_hongbao, "field 'tvHongbao'", TextView.class);
    view = Utils.findRequiredView(source, com.dorronor.waimai.R.id.ll_hongbao, "field 'llHongbao' and method 'onViewClicked'");
    target.llHongbao = Utils.castView(view, com.dorronor.waimai.R.id.ll_hongbao, "field 'llHongbao'", LinearLayout.class);
    llHongbaoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The checkbox is bound without a click handler, so the activity must read its checked state
    // itself.
    target.cbAgreeProtocol = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.cb_agree_protocol, "field 'cbAgreeProtocol'", CheckBox.class);
    target.tvGoodsPrice = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.tv_goods_price, "field 'tvGoodsPrice'", TextView.class);
    view = Utils.findRequiredView(source, com.dorronor.waimai.R.id.tv_xiadan, "field 'tvXiadan' and method 'onViewClicked'");
    target.tvXiadan = Utils.castView(view, com.dorronor.waimai.R.id.tv_xiadan, "field 'tvXiadan'", TextView.class);
    tvXiadanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The last binding. Any new clickable view needs both a stored View field here and a matching
    // cleanup step in unbind.
    view = Utils.findRequiredView(source, com.dorronor.waimai.R.id.ll_yugu, "field 'llYuGu' and method 'onViewClicked'");
    target.llYuGu = Utils.castView(view, com.dorronor.waimai.R.id.ll_yugu, "field 'llYuGu'", LinearLayout.class);
    llYuGuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Copies the field to a local first, so the field can be cleared before the views are
    // released.
    RunHelpBuyActivity target = this.target;
    // A second call to unbind, or a call after target was cleared, throws instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields lets the activity drop its references to the layout's views, for
    // example when a view hierarchy is released.
    target.backIv = null;
    target.titleTv = null;
    target.tflTag = null;
    target.etContent = null;
    target.tvGouAddr = null;
    target.llAddrGou = null;
    target.tvShouAddr = null;
    target.tvShouAddrList = null;
    target.llShou = null;
    target.tvGetTime = null;
    target.llTime = null;
    target.etYugufeiyong = null;
    target.ivInfo = null;
    target.tvRunPrice = null;
    target.tvXiaofei = null;
    target.llXiaofei = null;
    target.tvHongbao = null;
    target.llHongbao = null;
    target.cbAgreeProtocol = null;
    target.tvGoodsPrice = null;
    target.tvXiadan = null;
    target.llYuGu = null;

    // Each anonymous listener captures the activity. Removing the listeners breaks the reference
    // from these views back to the activity, and nulling the View fields releases the binding's
    // own hold on them.
    backIvView.setOnClickListener(null);
    backIvView = null;
    llAddrGouView.setOnClickListener(null);
    llAddrGouView = null;
    llShouView.setOnClickListener(null);
    llShouView = null;
    llTimeView.setOnClickListener(null);
    llTimeView = null;
    ivInfoView.setOnClickListener(null);
    ivInfoView = null;
    llXiaofeiView.setOnClickListener(null);
    llXiaofeiView = null;
    llHongbaoView.setOnClickListener(null);
    llHongbaoView = null;
    tvXiadanView.setOnClickListener(null);
    tvXiadanView = null;
    llYuGuView.setOnClickListener(null);
    llYuGuView = null;
  }
}
