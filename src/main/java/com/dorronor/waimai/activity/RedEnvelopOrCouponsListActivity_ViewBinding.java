/*
 * Binds the back icon, title text and list of RedEnvelopOrCouponsListActivity to views under a
 * root, and unbind later nulls them. It sets no listeners, so the activity attaches its own after
 * binding.
 */
package com.dorronor.waimai.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wohou.waimai.R;

public class RedEnvelopOrCouponsListActivity_ViewBinding implements Unbinder {
    private RedEnvelopOrCouponsListActivity target;

    public RedEnvelopOrCouponsListActivity_ViewBinding(RedEnvelopOrCouponsListActivity target) {
        // Searches from the window's decor view, so the content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public RedEnvelopOrCouponsListActivity_ViewBinding(RedEnvelopOrCouponsListActivity target, View source) {
        this.target = target;

        // A missing id throws IllegalStateException naming the field.
        target.backIv = Utils.findRequiredViewAsType(source, R.id.back_iv, "field 'backIv'", ImageView.class);
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
        target.rvList = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.rv_list, "field 'rvList'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        RedEnvelopOrCouponsListActivity target = this.target;
        // Calling unbind twice throws, because target is nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.backIv = null;
        target.titleTv = null;
        target.rvList = null;
    }
}
