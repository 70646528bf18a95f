/*
 * Opens CommonActivityListActivity with the "type" extra set to "groupBuy" when clicked, using the
 * parent's context.
 */
package com.dorronor.mall.utils

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import com.dorronor.mall.activity.CommonActivityListActivity

internal class HpModuleParserGroupBuyListClick(private val parent: ViewGroup) : View.OnClickListener {
    override fun onClick(view: View) {
        var intent = Intent(parent.context, CommonActivityListActivity::class.java)
        intent.putExtra("type", "groupBuy")
        // NEW_TASK lets the activity start when parent.context is not an Activity.
        intent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK)
        parent.context.startActivity(intent)
    }
}
