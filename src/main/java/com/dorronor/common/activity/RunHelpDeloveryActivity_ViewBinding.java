/*
 * Connects the delivery-order screen's layout to its activity: the constructor finds each required
 * view under a root view, stores it in the activity's fields and, for the clickable ones, installs
 * a listener. Every click, whatever the view, goes to the activity's single onViewClicked(View)
 * method, so that method must tell views apart by the clicked view itself. The binding keeps the
 * activity and each clicked view so that unbind() can later release them. unbind() may run only
 * once per binding.
 */
package com.dorronor.common.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wohou.waimai.R;

public class RunHelpDeloveryActivity_ViewBinding implements Unbinder {
    /**
     * Holds the bound activity until unbind(); being null afterwards is what marks the binding as
     * already cleared.
     */
    private RunHelpDeloveryActivity target;

    /**
     * These fields keep every view that received a click listener, including the two layouts that
     * have no field in the activity, so unbind() can remove each listener.
     */
    private View view7f0900a3;
    private View view7f090891;
    private View view7f09097b;
    private View view7f090475;
    private View view7f090319;
    private View view7f090456;
    private View view7f09045d;
    private View view7f090414;
    private View view7f0909d4;
    private View view7f090466;
    private View view7f090404;

    /**
     * Searches from the window's decor view, so the activity's content must already be set, or the
     * required lookups below throw.
     */
    public RunHelpDeloveryActivity_ViewBinding(RunHelpDeloveryActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * The target parameter is final because each anonymous click listener below captures it and
     * calls back into it.
     */
    public RunHelpDeloveryActivity_ViewBinding(final RunHelpDeloveryActivity target, View source) {
        this.target = target;

        View view;
        // The description string is used only in the exception message when the id is missing
        // under the root.
        view = Utils.findRequiredView(source, R.id.back_iv, "field 'backIv' and method 'onViewClicked'");
        target.backIv = Utils.castView(view, R.id.back_iv, "field 'backIv'", ImageView.class);
        view7f0900a3 = view;
        // The debouncing listener drops a further click that arrives before it re-enables itself,
        // so a double tap runs onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Views without a click handler use a single lookup that both finds and casts, throwing if
        // the view is absent or of another type.
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
        target.tvCate = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.tv_cate, "field 'tvCate'", TextView.class);
        target.tvWeight = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.tv_weight, "field 'tvWeight'", TextView.class);
        target.tvPrice = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.tv_price, "field 'tvPrice'", TextView.class);
        target.tvFaAddr = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.tv_fa_addr, "field 'tvFaAddr'", TextView.class);
        view = Utils.findRequiredView(source, com.dorronor.waimai.R.id.tv_fa_addr_list, "field 'tvFaAddrList' and method 'onViewClicked'");
        // The cast is done after the lookup so the same plain View can be both stored as a
        // TextView and kept for listener removal.
        target.tvFaAddrList = Utils.castView(view, com.dorronor.waimai.R.id.tv_fa_addr_list, "field 'tvFaAddrList'", TextView.class);
        view7f090891 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvShouAddr = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.tv_shou_addr, "field 'tvShouAddr'", TextView.class);
        view = Utils.findRequiredView(source, com.dorronor.waimai.R.id.tv_shou_addr_list, "field 'tvShouAddrList' and method 'onViewClicked'");
        target.tvShouAddrList = Utils.castView(view, com.dorronor.waimai.R.id.tv_shou_addr_list, "field 'tvShouAddrList'", TextView.class);
        view7f09097b = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvGetTime = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.tv_get_time, "field 'tvGetTime'", TextView.class);
        view = Utils.findRequiredView(source, com.dorronor.waimai.R.id.ll_time, "field 'llTime' and method 'onViewClicked'");
        target.llTime = Utils.castView(view, com.dorronor.waimai.R.id.ll_time, "field 'llTime'", LinearLayout.class);
        view7f090475 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, com.dorronor.waimai.R.id.iv_info, "field 'ivInfo' and method 'onViewClicked'");
        target.ivInfo = Utils.castView(view, com.dorronor.waimai.R.id.iv_info, "field 'ivInfo'", ImageView.class);
        view7f090319 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvRunPrice = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.tv_run_price, "field 'tvRunPrice'", TextView.class);
        view = Utils.findRequiredView(source, com.dorronor.waimai.R.id.ll_run_price, "field 'llRunPrice' and method 'onViewClicked'");
        target.llRunPrice = Utils.castView(view, com.dorronor.waimai.R.id.ll_run_price, "field 'llRunPrice'", LinearLayout.class);
        view7f090456 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvXiaofei = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.tv_xiaofei, "field 'tvXiaofei'", TextView.class);
        view = Utils.findRequiredView(source, com.dorronor.waimai.R.id.ll_shangci, "field 'llShangci' and method 'onViewClicked'");
        target.llShangci = Utils.castView(view, com.dorronor.waimai.R.id.ll_shangci, "field 'llShangci'", LinearLayout.class);
        view7f09045d = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvHongbao = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.tv_hongbao, "field 'tvHongbao'", TextView.class);
        view = Utils.findRequiredView(source, com.dorronor.waimai.R.id.ll_hongbao, "field 'llHongbao' and method 'onViewClicked'");
        target.llHongbao = Utils.castView(view, com.dorronor.waimai.R.id.ll_hongbao, "field 'llHongbao'", LinearLayout.class);
        view7f090414 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The checkbox gets no listener here; only its field is set.
        target.cbAgreeProtocol = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.cb_agree_protocol, "field 'cbAgreeProtocol'", CheckBox.class);
        target.tvGoodsPrice = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.tv_goods_price, "field 'tvGoodsPrice'", TextView.class);
        // Example: tapping this view calls doClick with it, which forwards it to
        // target.onViewClicked, where the view's id selects the action.
        view = Utils.findRequiredView(source, com.dorronor.waimai.R.id.tv_xiadan, "field 'tvXiadan' and method 'onViewClicked'");
        target.tvXiadan = Utils.castView(view, com.dorronor.waimai.R.id.tv_xiadan, "field 'tvXiadan'", TextView.class);
        view7f0909d4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // This layout is looked up only for its click listener; the activity has no field for it,
        // so the view field is the only reference kept.
        view = Utils.findRequiredView(source, com.dorronor.waimai.R.id.ll_shou_addr, "method 'onViewClicked'");
        view7f090466 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Like the layout above, it is kept only so its listener can be removed later.
        view = Utils.findRequiredView(source, com.dorronor.waimai.R.id.ll_fa_addr, "method 'onViewClicked'");
        view7f090404 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        RunHelpDeloveryActivity target = this.target;
        // A second call finds target already null and fails instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the rest so the binding counts as unbound even if a later step throws.
        this.target = null;

        // The local copy of target is used from here on, since the field was already nulled.
        target.backIv = null;
        target.titleTv = null;
        target.tvCate = null;
        target.tvWeight = null;
        target.tvPrice = null;
        target.tvFaAddr = null;
        target.tvFaAddrList = null;
        target.tvShouAddr = null;
        target.tvShouAddrList = null;
        target.tvGetTime = null;
        target.llTime = null;
        target.ivInfo = null;
        target.tvRunPrice = null;
        target.llRunPrice = null;
        target.tvXiaofei = null;
        target.llShangci = null;
        target.tvHongbao = null;
        target.llHongbao = null;
        target.cbAgreeProtocol = null;
        target.tvGoodsPrice = null;
        target.tvXiadan = null;

        // Removing each listener matters because every listener holds the activity; a view that
        // stays reachable would otherwise keep the activity alive.
        view7f0900a3.setOnClickListener(null);
        view7f0900a3 = null;
        view7f090891.setOnClickListener(null);
        view7f090891 = null;
        view7f09097b.setOnClickListener(null);
        view7f09097b = null;
        view7f090475.setOnClickListener(null);
        view7f090475 = null;
        view7f090319.setOnClickListener(null);
        view7f090319 = null;
        view7f090456.setOnClickListener(null);
        view7f090456 = null;
        view7f09045d.setOnClickListener(null);
        view7f09045d = null;
        view7f090414.setOnClickListener(null);
        view7f090414 = null;
        view7f0909d4.setOnClickListener(null);
        view7f0909d4 = null;
        view7f090466.setOnClickListener(null);
        view7f090466 = null;
        view7f090404.setOnClickListener(null);
        view7f090404 = null;
    }
}
