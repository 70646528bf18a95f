/*
 * Looks up the tv_see_more view in a footer row and stores it in the holder's tvSeeMore field,
 * with ButterKnife's findRequiredViewAsType throwing if the view is absent or of another type;
 * unbind releases the holder and the field.
 */
package com.dorronor.waimai.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorronor.waimai.R;

public class HomeItemCommentsRvAdapter$FooterViewHolder_ViewBinding implements Unbinder {
  private HomeItemCommentsRvAdapter.FooterViewHolder target;

  public HomeItemCommentsRvAdapter$FooterViewHolder_ViewBinding(HomeItemCommentsRvAdapter.FooterViewHolder target,
      View source) {
    this.target = target;

    target.tvSeeMore = Utils.findRequiredViewAsType(source, R.id.tv_see_more, "field 'tvSeeMore'", TextView.class);
  }

  @Override
  public void unbind() {
    HomeItemCommentsRvAdapter.FooterViewHolder target = this.target;
    // Because target is nulled first, a second unbind call lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSeeMore = null;
  }
}
