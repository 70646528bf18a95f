/*
 * Click handler that opens the stored url in WebActivity, using the bargain details activity both
 * to build the intent and to start it.
 */
package com.dorronor.mall.activity

import android.view.View

internal class BargainGoodsDetailsActivityAllEvaluationsClick(
    private val url: String,
    private val activity: BargainGoodsDetailsActivity
) : View.OnClickListener {
    override fun onClick(view: View) {
        val intent = WebActivity.buildIntent(activity, url)
        activity.startActivity(intent)
    }
}
