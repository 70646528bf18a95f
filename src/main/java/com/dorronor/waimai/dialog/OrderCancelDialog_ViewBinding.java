/*
 * Binds OrderCancelDialog's reason tag flow, reason text box, reason grid, and the give-up and
 * confirm views from a source view. Clicks on both buttons go through debounced listeners to the
 * dialog's single onClick, which must tell them apart by view id. unbind nulls the five fields and
 * detaches both listeners. A second unbind throws because target has already been cleared.
 */
package com.dorronor.waimai.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorronor.waimai.R;
import com.zhy.view.flowlayout.TagFlowLayout;

public class OrderCancelDialog_ViewBinding implements Unbinder {
    private OrderCancelDialog target;

    private View view7f0908a1;
    private View view7f090901;

    public OrderCancelDialog_ViewBinding(OrderCancelDialog target) {
        // Uses the dialog window's decor view as the search root, so the dialog's content must be
        // set before binding.
        this(target, target.getWindow().getDecorView());
    }

    public OrderCancelDialog_ViewBinding(final OrderCancelDialog target, View source) {
        this.target = target;

        View view;
        // A missing view or a view of the wrong type throws here with the field name in the
        // message.
        target.flowlayout = Utils.findRequiredViewAsType(source, R.id.flowlayout, "field 'flowlayout'", TagFlowLayout.class);
        target.etReason = Utils.findRequiredViewAsType(source, R.id.et_reason, "field 'etReason'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_giveup, "field 'tvGiveup' and method 'onClick'");
        target.tvGiveup = Utils.castView(view, R.id.tv_giveup, "field 'tvGiveup'", TextView.class);
        view7f0908a1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Reusing the local view is harmless because the give-up view is already stored in
        // view7f0908a1.
        view = Utils.findRequiredView(source, R.id.tv_ok, "field 'tvOk' and method 'onClick'");
        target.tvOk = Utils.castView(view, R.id.tv_ok, "field 'tvOk'", TextView.class);
        view7f090901 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.gvReason = Utils.findRequiredViewAsType(source, R.id.gv_reason, "field 'gvReason'", GridView.class);
    }

    @Override
    public void unbind() {
        OrderCancelDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.flowlayout = null;
        target.etReason = null;
        target.tvGiveup = null;
        target.tvOk = null;
        target.gvReason = null;

        // Listeners are removed through the stored views rather than the dialog's fields, which
        // were nulled just above.
        view7f0908a1.setOnClickListener(null);
        view7f0908a1 = null;
        view7f090901.setOnClickListener(null);
        view7f090901 = null;
    }
}
