/*
 * Looks up the ui_comment_text_view row view as a UICommentTextView and stores it in the holder's
 * uiCommentTextView field, with ButterKnife throwing if the view is absent or of another type;
 * unbind drops both references.
 */
package com.dorronor.waimai.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorronor.waimai.R;
import com.dorronor.waimai.widget.UICommentTextView;

public class HomeItemCommentsRvAdapter$HeadlineCommentViewHolder_ViewBinding implements Unbinder {
  private HomeItemCommentsRvAdapter.HeadlineCommentViewHolder target;

  public HomeItemCommentsRvAdapter$HeadlineCommentViewHolder_ViewBinding(HomeItemCommentsRvAdapter.HeadlineCommentViewHolder target,
      View source) {
    this.target = target;

    target.uiCommentTextView = Utils.findRequiredViewAsType(source, R.id.ui_comment_text_view, "field 'uiCommentTextView'", UICommentTextView.class);
  }

  @Override
  public void unbind() {
    HomeItemCommentsRvAdapter.HeadlineCommentViewHolder target = this.target;
    // Nulling target before the field means a repeated unbind call finds null here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.uiCommentTextView = null;
  }
}
