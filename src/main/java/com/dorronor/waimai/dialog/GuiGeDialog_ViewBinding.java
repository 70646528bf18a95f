/*
 * Connects a GuiGeDialog to its inflated views. The constructor looks up each required view under
 * a source view and stores it in the dialog's fields. It also wires the minus, add and close views
 * to the dialog's onViewClicked through debounced listeners. unbind reverses this by clearing the
 * fields and detaching the three listeners, and it may run only once per binding. The three view
 * fields let unbind reach the clicked views after the dialog's own fields are nulled; the close
 * view has no dialog field at all.
 */
package com.dorronor.waimai.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorronor.waimai.R;
import com.zhy.view.flowlayout.TagFlowLayout;

public class GuiGeDialog_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; the check there relies on this to reject a second call.
     */
    private GuiGeDialog target;

    private View view7f09079e;
    private View view7f09074d;
    private View view7f0902ed;

    /**
     * Searches from the dialog window's decor view, so the dialog's content must already be set.
     * Views can then be found anywhere in that tree.
     */
    public GuiGeDialog_ViewBinding(GuiGeDialog target) {
        this(target, target.getWindow().getDecorView());
    }

    public GuiGeDialog_ViewBinding(final GuiGeDialog target, View source) {
        this.target = target;

        View view;
        // Each findRequiredViewAsType throws, naming the field, if the id is absent or the view
        // has another type. A layout change that drops or retypes a view therefore fails here at
        // bind time instead of leaving a null field.
        target.tvCommentName = Utils.findRequiredViewAsType(source, R.id.tv_comment_name, "field 'tvCommentName'", TextView.class);
        target.tflSpec = Utils.findRequiredViewAsType(source, com.wohou.waimai.R.id.tfl_spec, "field 'tflSpec'", TagFlowLayout.class);
        target.llSpec = Utils.findRequiredViewAsType(source, com.wohou.waimai.R.id.ll_spec, "field 'llSpec'", LinearLayout.class);
        target.rvAttr = Utils.findRequiredViewAsType(source, com.wohou.waimai.R.id.rv_attr, "field 'rvAttr'", RecyclerView.class);
        target.llAttr = Utils.findRequiredViewAsType(source, com.wohou.waimai.R.id.ll_attr, "field 'llAttr'", LinearLayout.class);
        target.tvCommPices = Utils.findRequiredViewAsType(source, R.id.tv_comm_pices, "field 'tvCommPices'", TextView.class);
        target.tvCommProduct = Utils.findRequiredViewAsType(source, R.id.tv_comm_product, "field 'tvCommProduct'", TextView.class);
        // The view is held in the local first because it plays two roles: it is cast into the
        // dialog field and it also receives the click listener.
        view = Utils.findRequiredView(source, com.wohou.waimai.R.id.tvMinus, "field 'tvMinus' and method 'onViewClicked'");
        target.tvMinus = Utils.castView(view, com.wohou.waimai.R.id.tvMinus, "field 'tvMinus'", TextView.class);
        view7f09079e = view;
        // The debouncing listener drops clicks that arrive in quick succession, so one double tap
        // does not fire onViewClicked twice. The clicked view is passed on so onViewClicked can
        // tell minus, add and close apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvCommCount = Utils.findRequiredViewAsType(source, com.wohou.waimai.R.id.tv_comm_count, "field 'tvCommCount'", TextView.class);
        view = Utils.findRequiredView(source, com.wohou.waimai.R.id.tvAdd, "field 'tvAdd' and method 'onViewClicked'");
        target.tvAdd = Utils.castView(view, com.wohou.waimai.R.id.tvAdd, "field 'tvAdd'", TextView.class);
        view7f09074d = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvActivitySymbol = Utils.findRequiredViewAsType(source, R.id.tv_activity_symbol, "field 'tvActivitySymbol'", TextView.class);
        target.tvXiangou = Utils.findRequiredViewAsType(source, R.id.tv_xiangou, "field 'tvXiangou'", TextView.class);
        target.tvShenyu = Utils.findRequiredViewAsType(source, R.id.tv_shenyu, "field 'tvShenyu'", TextView.class);
        target.llActivity = Utils.findRequiredViewAsType(source, R.id.ll_activity, "field 'llActivity'", LinearLayout.class);
        target.tvOriginalPrice = Utils.findRequiredViewAsType(source, R.id.tv_original_price, "field 'tvOriginalPrice'", TextView.class);
        target.tvStartSale = Utils.findRequiredViewAsType(source, R.id.tv_start_sale, "field 'tvStartSale'", TextView.class);
        // The close view is bound only for its click. It is kept solely in view7f0902ed so unbind
        // can still remove its listener.
        view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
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
        GuiGeDialog target = this.target;
        // Makes a second unbind fail loudly instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvCommentName = null;
        target.tflSpec = null;
        target.llSpec = null;
        target.rvAttr = null;
        target.llAttr = null;
        target.tvCommPices = null;
        target.tvCommProduct = null;
        target.tvMinus = null;
        target.tvCommCount = null;
        target.tvAdd = null;
        target.tvActivitySymbol = null;
        target.tvXiangou = null;
        target.tvShenyu = null;
        target.llActivity = null;
        target.tvOriginalPrice = null;
        target.tvStartSale = null;

        // Detaching the listeners stops late clicks from calling onViewClicked on a dialog whose
        // view fields are now null.
        view7f09079e.setOnClickListener(null);
        view7f09079e = null;
        view7f09074d.setOnClickListener(null);
        view7f09074d = null;
        view7f0902ed.setOnClickListener(null);
        view7f0902ed = null;
    }
}
