/*
 * Connects FilterPopWin's @BindView fields to views found under the inflated source view, and
 * sends clear and confirm taps to the popup's onClick through DebouncingOnClickListener. The popup
 * is a PopupWindow rather than a view, so only the constructor with an explicit source exists. The
 * binding keeps the target and both button views so that unbind can clear the fields and listeners
 * exactly once.
 */
package com.dorronor.mall.widget;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorronor.waimai.R;

public class FilterPopWin_ViewBinding implements Unbinder {
    private FilterPopWin target;

    private View tvClearView;
    private View tvSureView;

    @UiThread
    public FilterPopWin_ViewBinding(final FilterPopWin target, View source) {
        this.target = target;

        // Each required lookup throws, naming the quoted field, when the id is missing from source
        // or has the wrong view type.
        target.rvProductsCate = Utils.findRequiredViewAsType(source, R.id.rvProductsCate, "field 'rvProductsCate'", RecyclerView.class);
        target.rvProductType = Utils.findRequiredViewAsType(source, R.id.rvProductType, "field 'rvProductType'", RecyclerView.class);
        target.rvNeedYuyue = Utils.findRequiredViewAsType(source, R.id.rvNeedYuyue, "field 'rvNeedYuyue'", RecyclerView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.tv_clear, "field 'tvClear' and method 'onClick'");
        target.tvClear = Utils.castView(view, R.id.tv_clear, "field 'tvClear'", TextView.class);
        // Held so that unbind can detach this listener.
        tvClearView = view;
        // The debouncing listener ignores rapid repeat taps before calling doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_sure, "field 'tvSure' and method 'onClick'");
        target.tvSure = Utils.castView(view, R.id.tv_sure, "field 'tvSure'", TextView.class);
        tvSureView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.rlRoot = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rlRoot'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FilterPopWin target = this.target;
        // Calling unbind again throws, since target is nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvProductsCate = null;
        target.rvProductType = null;
        target.rvNeedYuyue = null;
        target.tvClear = null;
        target.tvSure = null;
        target.rlRoot = null;

        tvClearView.setOnClickListener(null);
        tvClearView = null;
        tvSureView.setOnClickListener(null);
        tvSureView = null;
    }
}
