/*
 * Binds the recharge screen's views onto a RechargeActivity and wires its click handling, then
 * undoes both in unbind. The constructor looks up each view under a root view and stores it in the
 * activity's fields. It attaches debounced click listeners to the two payment layouts and keeps
 * those layouts in its own fields. unbind may run only once after construction; it clears the
 * activity fields and removes the listeners.
 */
package com.dorronor.waimai.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorronor.common.widget.GridViewForScrollView;
import com.dorronor.waimai.R;

public class RechargeActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind nulls it; a null value marks the bindings as already cleared.
     */
    private RechargeActivity target;

    /**
     * Kept only so unbind can detach the click listener from the Alipay layout.
     */
    private View view7f09008f;
    /**
     * Kept for the same reason for the WeChat payment layout.
     */
    private View view7f090a46;

    public RechargeActivity_ViewBinding(RechargeActivity target) {
        // Uses the window's decor view as the search root, so every id may be anywhere in the
        // activity's whole window.
        this(target, target.getWindow().getDecorView());
    }

    public RechargeActivity_ViewBinding(final RechargeActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws IllegalStateException naming the field if the id is not
        // found under source, so a layout missing any of these views fails here rather than later.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.gridview = Utils.findRequiredViewAsType(source, R.id.gridview, "field 'gridview'", GridViewForScrollView.class);
        target.etRecharge = Utils.findRequiredViewAsType(source, R.id.et_recharge, "field 'etRecharge'", EditText.class);
        view = Utils.findRequiredView(source, R.id.alipayLayout, "field 'llAlipay' and method 'onClick'");
        target.llAlipay = Utils.castView(view, R.id.alipayLayout, "field 'llAlipay'", LinearLayout.class);
        view7f09008f = view;
        // The debouncing listener ignores repeated clicks until the first click has been handled
        // and the main thread runs again, so a quick double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.weixinlay, "field 'llWeXinPay' and method 'onClick'");
        target.llWeXinPay = Utils.castView(view, R.id.weixinlay, "field 'llWeXinPay'", LinearLayout.class);
        view7f090a46 = view;
        // Both payment layouts call the same onClick, which receives the clicked view and can tell
        // them apart by it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.ivAlipay = Utils.findRequiredViewAsType(source, R.id.alipayIv, "field 'ivAlipay'", ImageView.class);
        target.ivWexinPay = Utils.findRequiredViewAsType(source, R.id.weixiiv, "field 'ivWexinPay'", ImageView.class);
        target.mtvchongzhi = Utils.findRequiredViewAsType(source, R.id.chongzhi, "field 'mtvchongzhi'", TextView.class);
    }

    @Override
    public void unbind() {
        RechargeActivity target = this.target;
        // A second call fails at once instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.ivBack = null;
        target.gridview = null;
        target.etRecharge = null;
        target.llAlipay = null;
        target.llWeXinPay = null;
        target.ivAlipay = null;
        target.ivWexinPay = null;
        target.mtvchongzhi = null;

        // Removing the listeners drops the anonymous classes' references to the activity, which
        // they captured as target.
        view7f09008f.setOnClickListener(null);
        view7f09008f = null;
        view7f090a46.setOnClickListener(null);
        view7f090a46 = null;

    }
}
