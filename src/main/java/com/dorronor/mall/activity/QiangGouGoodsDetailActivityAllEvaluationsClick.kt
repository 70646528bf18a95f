/*
 * Opens the given evaluations URL in a WebActivity started from the QiangGou detail activity when
 * the view is clicked.
 */
package com.dorronor.mall.activity

import android.view.View

internal class QiangGouGoodsDetailActivityAllEvaluationsClick(private val url: String, private val activity: QiangGouGoodsDetailActivity) : View.OnClickListener {
    override fun onClick(p0: View?) {
        activity.startActivity(WebActivity.buildIntent(activity, url))
    }
}
