/*
 * Binds the evaluation screen's views into fields of the activity and sends clicks on the scoring
 * label and the submit button to its onViewClicked handler. The constructor looks up each view by
 * id under a source view, and the required lookups throw when a view is absent or of the wrong
 * type. The two clickable views are also kept here so that unbind can detach their listeners.
 * unbind may run once: it nulls each field on the target, then clears those listeners.
 */
package com.dorronor.common.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.classic.common.MultipleStatusView;
import com.dorronor.common.widget.RoundImageView;
import com.dorronor.waimai.R;

public class RunOrderEvaluationActivity_ViewBinding implements Unbinder {
  private RunOrderEvaluationActivity target;

  private View tvPeiScoringView;

  private View submitBtView;

  public RunOrderEvaluationActivity_ViewBinding(RunOrderEvaluationActivity target) {
    // Uses the window's decor view as the root, so ids are searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public RunOrderEvaluationActivity_ViewBinding(final RunOrderEvaluationActivity target,
      View source) {
    this.target = target;

    View view;
    target.rivEvaStaffHead = Utils.findRequiredViewAsType(source, R.id.riv_eva_staff_head, "field 'rivEvaStaffHead'", RoundImageView.class);
    target.tvStaffName = Utils.findRequiredViewAsType(source, R.id.tv_staff_name, "field 'tvStaffName'", TextView.class);
    target.tvStaffTime = Utils.findRequiredViewAsType(source, R.id.tv_staff_time, "field 'tvStaffTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_pei_scoring, "field 'tvPeiScoring' and method 'onViewClicked'");
    target.tvPeiScoring = Utils.castView(view, R.id.tv_pei_scoring, "field 'tvPeiScoring'", TextView.class);
    // Kept so unbind can clear this view's listener, since the target field alone is nulled there.
    tvPeiScoringView = view;
    // DebouncingOnClickListener ignores clicks that come too soon after an accepted one, so a
    // quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rbEvaStaff = Utils.findRequiredViewAsType(source, R.id.rb_eva_staff, "field 'rbEvaStaff'", RatingBar.class);
    target.etEvaStaff = Utils.findRequiredViewAsType(source, R.id.et_eva_staff, "field 'etEvaStaff'", EditText.class);
    view = Utils.findRequiredView(source, R.id.submit_bt, "field 'submitBt' and method 'onViewClicked'");
    target.submitBt = Utils.castView(view, R.id.submit_bt, "field 'submitBt'", TextView.class);
    submitBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.statusview = Utils.findRequiredViewAsType(source, R.id.multiplestatusview, "field 'statusview'", MultipleStatusView.class);
  }

  @Override
  public void unbind() {
    RunOrderEvaluationActivity target = this.target;
    // A second call throws here because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rivEvaStaffHead = null;
    target.tvStaffName = null;
    target.tvStaffTime = null;
    target.tvPeiScoring = null;
    target.rbEvaStaff = null;
    target.etEvaStaff = null;
    target.submitBt = null;
    target.tvTitle = null;
    target.toolbar = null;
    target.statusview = null;

    // The anonymous listeners hold the target activity, so detaching them drops that reference
    // from the views.
    tvPeiScoringView.setOnClickListener(null);
    tvPeiScoringView = null;
    submitBtView.setOnClickListener(null);
    submitBtView = null;
  }
}
