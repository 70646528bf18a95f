/*
 * Binds the business-list screen's views into fields of a BusinessListActivity and wires three
 * clickable rows to its onClick. The constructor looks up each view by id under a source view (a
 * given root, or the activity window's decor view) and casts it to its field's type. The three
 * rows are also kept in private fields so unbind can detach their listeners. unbind clears the
 * activity's fields and those listeners, and a second call throws.
 */
package com.dorronor.waimai.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.classic.common.MultipleStatusView;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.dorronor.waimai.R;

public class BusinessListActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind, so null here means the bindings are already
   * cleared.
   */
  private BusinessListActivity target;

  /**
   * Together with the next two fields, holds a clickable row so unbind can take its listener off
   * again.
   */
  private View view2131820863;

  private View view2131820866;

  private View view2131820869;

  /**
   * Roots every lookup at the window's decor view, so the activity's layout must already be set
   * when this runs or the required lookups fail.
   */
  public BusinessListActivity_ViewBinding(BusinessListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BusinessListActivity_ViewBinding(final BusinessListActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvAllSort = Utils.findRequiredViewAsType(source, R.id.tv_allSort, "field 'tvAllSort'", TextView.class);
    target.ivAllSort = Utils.findRequiredViewAsType(source, R.id.iv_allSort, "field 'ivAllSort'", ImageView.class);
    // The view is found untyped first so the same view can both fill the field and take a
    // listener; the description names both uses for the error message if the id is missing.
    view = Utils.findRequiredView(source, R.id.ll_allSort, "field 'llAllSort' and method 'onClick'");
    target.llAllSort = Utils.castView(view, R.id.ll_allSort, "field 'llAllSort'", LinearLayout.class);
    view2131820863 = view;
    // Debouncing ignores a click that arrives before the previous one's re-enable has run on the
    // main thread, so a quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // All three rows call the same onClick, which must tell them apart by the clicked view.
        target.onClick(clicked);
      }
    });
    target.tvSequence = Utils.findRequiredViewAsType(source, R.id.tv_sequence, "field 'tvSequence'", TextView.class);
    target.ivSequence = Utils.findRequiredViewAsType(source, R.id.iv_sequence, "field 'ivSequence'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_sequence, "field 'llSequence' and method 'onClick'");
    target.llSequence = Utils.castView(view, R.id.ll_sequence, "field 'llSequence'", LinearLayout.class);
    view2131820866 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.tvFilter = Utils.findRequiredViewAsType(source, R.id.tv_filter, "field 'tvFilter'", TextView.class);
    target.ivFilter = Utils.findRequiredViewAsType(source, R.id.iv_filter, "field 'ivFilter'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_filter, "field 'llFilter' and method 'onClick'");
    target.llFilter = Utils.castView(view, R.id.ll_filter, "field 'llFilter'", LinearLayout.class);
    view2131820869 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.llBuss = Utils.findRequiredViewAsType(source, R.id.ll_buss, "field 'llBuss'", LinearLayout.class);
    target.businessList = Utils.findRequiredViewAsType(source, com.wohou.waimai.R.id.content_view, "field 'businessList'", LRecyclerView.class);
    target.statusview = Utils.findRequiredViewAsType(source, R.id.statusview, "field 'statusview'", MultipleStatusView.class);
    // Bound as a plain View with no cast, so any view type with this id is accepted.
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
  }

  @Override
  public void unbind() {
    BusinessListActivity target = this.target;
    // Throws on a second call, because the first call nulls this.target just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the views of its layout.
    target.tvTitle = null;
    target.ivBack = null;
    target.tvAllSort = null;
    target.ivAllSort = null;
    target.llAllSort = null;
    target.tvSequence = null;
    target.ivSequence = null;
    target.llSequence = null;
    target.tvFilter = null;
    target.ivFilter = null;
    target.llFilter = null;
    target.llBuss = null;
    target.businessList = null;
    target.statusview = null;
    target.line = null;

    // Removing the listeners also drops their hold on the activity, which each anonymous listener
    // keeps through the captured target.
    view2131820863.setOnClickListener(null);
    view2131820863 = null;
    view2131820866.setOnClickListener(null);
    view2131820866 = null;
    view2131820869.setOnClickListener(null);
    view2131820869 = null;
  }
}
