/*
 * Fills the four TextView fields of RvRedPacketAdapter.ViewHolder from one red-packet row and
 * clears them again on unbind. ButterKnife.bind in the holder finds this class by its name. The
 * constructor throws if a view is missing or of another type, and a second unbind throws
 * IllegalStateException.
 */
package com.dorronor.waimai.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorronor.waimai.R;

public class RvRedPacketAdapter$ViewHolder_ViewBinding implements Unbinder {
    private RvRedPacketAdapter.ViewHolder target;

    public RvRedPacketAdapter$ViewHolder_ViewBinding(RvRedPacketAdapter.ViewHolder target, View source) {
        this.target = target;

        // tvMoney's id comes from com.dorronor.waimai.R and the other three from
        // com.wohou.waimai.R, matching the holder's @BindView annotations.
        target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tvMoney, "field 'tvMoney'", TextView.class);
        target.tvType = Utils.findRequiredViewAsType(source, com.wohou.waimai.R.id.tvType, "field 'tvType'", TextView.class);
        target.tvScale = Utils.findRequiredViewAsType(source, com.wohou.waimai.R.id.tvScale, "field 'tvScale'", TextView.class);
        target.tvDate = Utils.findRequiredViewAsType(source, com.wohou.waimai.R.id.tvDate, "field 'tvDate'", TextView.class);
    }

    @Override
    public void unbind() {
        RvRedPacketAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvMoney = null;
        target.tvType = null;
        target.tvScale = null;
        target.tvDate = null;
    }
}
