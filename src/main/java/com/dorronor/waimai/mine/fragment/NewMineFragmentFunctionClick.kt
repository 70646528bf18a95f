/*
 * Handles a tap on one function row by matching its title: two fixed titles start their activities
 * through the fragment reached via outer.owner, and every other title hands its link to JHRoute.
 */
package com.dorronor.waimai.mine.fragment

import android.content.Intent
import android.view.View

import com.dorronor.common.utils.JHRoute
import com.dorronor.mall.activity.MyPintuanActivity
import com.dorronor.mall.activity.MyQianggouActivity
import com.dorronor.waimai.model.MineFunctionBean

/**
 * Opens the group-buy or flash-sale pages directly; any other function goes through its route link.
 */
internal class NewMineFragmentFunctionClick(private val functions: MineFunctionBean.Functions, private val outer: NewMineFragmentFunctionsCallback) : View.OnClickListener {

    override fun onClick(view: View) {
        when (functions.title) {
            "我的拼团" -> {
                outer.owner.startActivity(Intent(outer.owner.context, MyPintuanActivity::class.java))
                // Returning here keeps a matched title from also being routed through its link.
                return
            }
            "我的抢购" -> {
                outer.owner.startActivity(Intent(outer.owner.context, MyQianggouActivity::class.java))
                return
            }
        }
        JHRoute.route(functions.link)
    }
}
