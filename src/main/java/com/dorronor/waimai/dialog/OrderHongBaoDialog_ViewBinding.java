/*
 * Binds OrderHongBaoDialog's count text, card layout, packet image, submit and close views from a
 * source view. Clicks on submit and close go through debounced listeners to onViewClicked, which
 * picks the action by view id. unbind clears the five fields and detaches both listeners. A second
 * call throws because target is already null.
 */
package com.dorronor.waimai.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorronor.waimai.R;

public class OrderHongBaoDialog_ViewBinding implements Unbinder {
    private OrderHongBaoDialog target;

    private View view7f090312;
    private View view7f0902ed;

    public OrderHongBaoDialog_ViewBinding(OrderHongBaoDialog target) {
        // Searches the window decor view, so the dialog's content must be set first, as onCreate
        // does before binding.
        this(target, target.getWindow().getDecorView());
    }

    public OrderHongBaoDialog_ViewBinding(final OrderHongBaoDialog target, View source) {
        this.target = target;

        View view;
        target.tvHongbaonum = Utils.findRequiredViewAsType(source, R.id.tv_hongbaonum, "field 'tvHongbaonum'", TextView.class);
        // rlHongbao is the view the dialog animates on both show and dismiss, so it must exist for
        // either to work.
        target.rlHongbao = Utils.findRequiredViewAsType(source, R.id.rl_hongbao, "field 'rlHongbao'", RelativeLayout.class);
        target.ivHongbao = Utils.findRequiredViewAsType(source, R.id.iv_hongbao, "field 'ivHongbao'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.iv_hongbao_submit, "field 'ivHongbaoSubmit' and method 'onViewClicked'");
        target.ivHongbaoSubmit = Utils.castView(view, R.id.iv_hongbao_submit, "field 'ivHongbaoSubmit'", ImageView.class);
        // Stored so unbind can remove the submit listener after the dialog's field is nulled.
        view7f090312 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onViewClicked'");
        target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
        view7f0902ed = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        OrderHongBaoDialog target = this.target;
        // Makes a repeated unbind fail loudly instead of touching already cleared state.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvHongbaonum = null;
        target.rlHongbao = null;
        target.ivHongbao = null;
        target.ivHongbaoSubmit = null;
        target.ivClose = null;

        // Without this, a late tap could call onViewClicked on a dialog whose views are null.
        view7f090312.setOnClickListener(null);
        view7f090312 = null;
        view7f0902ed.setOnClickListener(null);
        view7f0902ed = null;
    }
}
