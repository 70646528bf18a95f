/*
 * Opens NewSearchActivity with the keyword captured at construction passed as the "keyword" extra
 * when a hot-search item is clicked.
 */
package com.dorronor.mall.utils

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.dorronor.mall.model.HpKeywordBean
import com.dorronor.waimai.activity.NewSearchActivity

internal class HpModuleParserHotSearchKeyClick(
    private val keyword: String,
    private val parent: ViewGroup,
    private val size: Int,
    private val data: HpKeywordBean,
    private val llHotSearch: LinearLayout
) : View.OnClickListener {
    override fun onClick(view: View) {
        var intent = Intent(parent.context, NewSearchActivity::class.java)
        intent.putExtra("keyword", keyword)
        // NEW_TASK allows startActivity to succeed from a non-Activity context. Assigning flags
        // replaces any flags set earlier.
        intent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK)
        parent.context.startActivity(intent)
    }
}
