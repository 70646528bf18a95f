/*
 * Click listener that passes the gonggao link of the bound HomeGonggaoBean to JHRoute.route; a
 * null gonggao passes null.
 */
package com.dorronor.mall.utils

import android.view.View
import com.dorronor.common.utils.JHRoute
import com.dorronor.waimai.model.HomeGonggaoBean

class HpModuleParserGonggaoClick(val data: HomeGonggaoBean):View.OnClickListener {
    override fun onClick(v: View?) {
        JHRoute.route(data.gonggao?.link)
    }
}
