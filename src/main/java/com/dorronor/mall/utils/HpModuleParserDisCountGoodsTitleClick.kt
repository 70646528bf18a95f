/*
 * Routes to the advlink of the discount-goods title when the title view is clicked.
 */
package com.dorronor.mall.utils

import android.view.View
import com.dorronor.common.utils.JHRoute
import com.dorronor.waimai.model.MyDisCountGoodsBean

internal class HpModuleParserDisCountGoodsTitleClick(private val data: MyDisCountGoodsBean) :
    View.OnClickListener {
    override fun onClick(view: View) {
        JHRoute.route(data.title.advlink)
    }
}
