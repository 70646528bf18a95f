/*
 * Click listener that opens IndexActivity from the context of the given parent view, passing no
 * extras.
 */
package com.dorronor.mall.utils

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import com.dorronor.mall.activity.IndexActivity

class HpModuleParserRecommendIndexClick(val parent: ViewGroup):View.OnClickListener {
    override fun onClick(v: View?) {
        parent.context.startActivity(Intent(parent.context,IndexActivity::class.java))
    }
}
