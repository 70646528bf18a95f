/*
 * Connects MineFragment to its inflated layout. The constructor looks up each required view,
 * stores it in the fragment's field, and gives six clickable views a debounced listener that
 * forwards to target.onClick. unbind reverses this once, nulling the fields and detaching the
 * listeners, and throws if called again.
 */
package com.dorronor.waimai.mine.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorronor.waimai.R;
import com.dorronor.waimai.mine.widget.CircleImage;

public class MineFragment_ViewBinding implements Unbinder {
    /**
     * The fragment being bound; unbind sets it to null, which is how a second unbind is detected.
     */
    private MineFragment target;

    /**
     * Each of these six holds one clickable view so unbind can remove the listener that was set on
     * it.
     */
    private View view7f0908df;
    private View view7f090121;
    private View view7f0903e7;
    private View view7f0903f6;
    private View view7f09044f;
    private View view7f09041c;

    /**
     * Every lookup searches source, so it must be the inflated root; MineFragment.initView passes
     * it in through ButterKnife.bind.
     */
    public MineFragment_ViewBinding(final MineFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is absent from the layout; the description string
        // names the field and method in that error.
        view = Utils.findRequiredView(source, R.id.tv_login_or_register, "field 'tvLoginOrRegister' and method 'onClick'");
        target.tvLoginOrRegister = Utils.castView(view, R.id.tv_login_or_register, "field 'tvLoginOrRegister'", TextView.class);
        view7f0908df = view;
        // DebouncingOnClickListener suppresses rapid repeat clicks before calling doClick, which
        // hands the view to the fragment's single onClick switch.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Views without a click handler are found and cast in one step.
        target.tvLoginHintLabel = Utils.findRequiredViewAsType(source, R.id.tv_login_hint_label, "field 'tvLoginHintLabel'", TextView.class);
        view = Utils.findRequiredView(source, R.id.cl_basic_info, "field 'clBasicInfo' and method 'onClick'");
        target.clBasicInfo = Utils.castView(view, R.id.cl_basic_info, "field 'clBasicInfo'", ConstraintLayout.class);
        view7f090121 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.clBackground = Utils.findRequiredViewAsType(source, R.id.cl_background, "field 'clBackground'", ConstraintLayout.class);
        target.llWealth = Utils.findRequiredViewAsType(source, R.id.ll_wealth, "field 'llWealth'", LinearLayout.class);
        target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
        target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
        target.ivHeader = Utils.findRequiredViewAsType(source, R.id.iv_header, "field 'ivHeader'", CircleImage.class);
        target.tvBalance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'tvBalance'", TextView.class);
        target.tvRedPackets = Utils.findRequiredViewAsType(source, R.id.tv_red_packets, "field 'tvRedPackets'", TextView.class);
        target.tvCoupon = Utils.findRequiredViewAsType(source, R.id.tv_coupon, "field 'tvCoupon'", TextView.class);
        target.tvIntegral = Utils.findRequiredViewAsType(source, R.id.tv_integral, "field 'tvIntegral'", TextView.class);
        target.rvFunctions = Utils.findRequiredViewAsType(source, R.id.rv_function, "field 'rvFunctions'", RecyclerView.class);
        target.nsvList = Utils.findRequiredViewAsType(source, R.id.nsv_list, "field 'nsvList'", NestedScrollView.class);
        // The four wealth rows are bound only for clicks, so no fragment field is set for them.
        view = Utils.findRequiredView(source, R.id.ll_balance, "method 'onClick'");
        view7f0903e7 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_red_packets, "method 'onClick'");
        view7f09044f = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_coupon, "method 'onClick'");
        view7f0903f6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_integral, "method 'onClick'");
        view7f09041c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        MineFragment target = this.target;
        // A second unbind fails fast instead of nulling fields on an already released fragment.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields drops the fragment's references to the view tree.
        target.tvLoginOrRegister = null;
        target.tvLoginHintLabel = null;
        target.clBasicInfo = null;
        target.clBackground = null;
        target.llWealth = null;
        target.tvNickname = null;
        target.tvPhone = null;
        target.ivHeader = null;
        target.tvBalance = null;
        target.tvRedPackets = null;
        target.tvCoupon = null;
        target.tvIntegral = null;
        target.rvFunctions = null;
        target.nsvList = null;

        // Each listener captures target, so removing it stops the views from holding the fragment
        // after unbind.
        this.view7f0908df.setOnClickListener(null);
        this.view7f0908df = null;
        this.view7f090121.setOnClickListener(null);
        this.view7f090121 = null;
        this.view7f0903e7.setOnClickListener(null);
        this.view7f0903e7 = null;
        this.view7f09044f.setOnClickListener(null);
        this.view7f09044f = null;
        this.view7f0903f6.setOnClickListener(null);
        this.view7f0903f6 = null;
        this.view7f09041c.setOnClickListener(null);
        this.view7f09041c = null;
    }
}
