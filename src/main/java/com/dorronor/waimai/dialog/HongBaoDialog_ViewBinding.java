/*
 * Binds HongBaoDialog's title image, list and close image from a source view and routes debounced
 * close clicks to its onClick. unbind clears those fields and removes the listener, and it throws
 * if called a second time.
 */
package com.dorronor.waimai.dialog;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorronor.waimai.R;

public class HongBaoDialog_ViewBinding implements Unbinder {
    private HongBaoDialog target;

    private View view7f0902ed;

    public HongBaoDialog_ViewBinding(HongBaoDialog target) {
        // Searching the window decor view requires the dialog's content to be set already, as
        // onCreate does just before binding.
        this(target, target.getWindow().getDecorView());
    }

    public HongBaoDialog_ViewBinding(final HongBaoDialog target, View source) {
        this.target = target;

        View view;
        target.ivTitle = Utils.findRequiredViewAsType(source, R.id.iv_title, "field 'ivTitle'", ImageView.class);
        target.rvHongbao = Utils.findRequiredViewAsType(source, R.id.rv_hongbao, "field 'rvHongbao'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onClick'");
        target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
        // Kept so unbind can detach the listener after the dialog's ivClose field has been
        // cleared.
        view7f0902ed = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        HongBaoDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivTitle = null;
        target.rvHongbao = null;
        target.ivClose = null;

        // Removing the listener keeps a late click from reaching a dialog whose bound fields are
        // now null.
        view7f0902ed.setOnClickListener(null);
        view7f0902ed = null;
    }
}
