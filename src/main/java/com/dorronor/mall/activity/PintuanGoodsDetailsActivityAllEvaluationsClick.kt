/*
 * Opens the given evaluations URL in a WebActivity started from the Pintuan detail activity when
 * the view is clicked.
 */
package com.dorronor.mall.activity

import android.view.View

internal class PintuanGoodsDetailsActivityAllEvaluationsClick(private val url: String, private val activity: PintuanGoodsDetailsActivity) : View.OnClickListener {
    override fun onClick(p0: View?) {
        activity.startActivity(WebActivity.buildIntent(activity, url))
    }
}
