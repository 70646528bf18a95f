/*
 * Click listener that opens CommonActivityListActivity with the extra "type" set to rushToBuy.
 */
package com.dorronor.mall.utils

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import com.dorronor.mall.activity.CommonActivityListActivity

class HpModuleParserRushBuyListClick(val parent: ViewGroup) :View.OnClickListener{

    override fun onClick(v: View?) {
        var i = Intent(parent.context, CommonActivityListActivity::class.java)
        i.putExtra("type", "rushToBuy")
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the parent's context is not an
        // Activity.
        i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        parent.context.startActivity(i)
    }
}
