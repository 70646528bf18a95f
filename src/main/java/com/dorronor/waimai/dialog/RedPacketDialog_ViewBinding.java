/*
 * Wires RedPacketDialog's fields to views in its window and sends clicks from both the close icon
 * and the action label to onClick(View). The clicked view is passed along, so the dialog tells the
 * two apart by id. Ids come from both com.wohou.waimai.R and com.dorronor.waimai.R, and every
 * lookup throws if its view is absent. unbind() nulls the five fields and removes both listeners,
 * and throws on a second call.
 */
package com.dorronor.waimai.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wohou.waimai.R;

public class RedPacketDialog_ViewBinding implements Unbinder {
  private RedPacketDialog target;

  /**
   * Close icon, kept so unbind() can remove its listener.
   */
  private View view2131296932;

  /**
   * Action label, kept for the same reason.
   */
  private View view2131298178;

  public RedPacketDialog_ViewBinding(RedPacketDialog target) {
    // Searches the decor view, so the content view must already be set, as RedPacketDialog's
    // constructor does before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  public RedPacketDialog_ViewBinding(final RedPacketDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ivClose, "field 'ivClose' and method 'onClick'");
    target.ivClose = Utils.castView(view, R.id.ivClose, "field 'ivClose'", ImageView.class);
    view2131296932 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the tapped view; onClick switches on its id to choose between closing and acting.
        target.onClick(p0);
      }
    });
    target.ivBackground = Utils.findRequiredViewAsType(source, R.id.ivBackground, "field 'ivBackground'", ImageView.class);
    target.rvRedPacket = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.rvRedPacket, "field 'rvRedPacket'", RecyclerView.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
    view = Utils.findRequiredView(source, com.dorronor.waimai.R.id.tvGetRedPacket, "field 'tvGetRedPacket' and method 'onClick'");
    target.tvGetRedPacket = Utils.castView(view, com.dorronor.waimai.R.id.tvGetRedPacket, "field 'tvGetRedPacket'", TextView.class);
    view2131298178 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The same handler serves both views, which is why the id must match one of the two cases
        // in onClick.
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RedPacketDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivClose = null;
    target.ivBackground = null;
    target.rvRedPacket = null;
    target.llContent = null;
    target.tvGetRedPacket = null;

    // Removing the listeners stops the views from keeping the dialog reachable through the
    // anonymous listener classes.
    view2131296932.setOnClickListener(null);
    view2131296932 = null;
    view2131298178.setOnClickListener(null);
    view2131298178 = null;
  }
}
