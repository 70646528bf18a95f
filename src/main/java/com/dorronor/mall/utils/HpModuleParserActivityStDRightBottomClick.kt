package com.dorronor.mall.utils

import android.view.View
import com.dorronor.common.utils.JHRoute
import com.dorronor.mall.model.HpActivityBean

/**
 * The right-bottom cell reads content[3], so content needs at least four entries.
 */
internal class HpModuleParserActivityStDRightBottomClick(private val data: HpActivityBean) :
    View.OnClickListener {
    override fun onClick(view: View) {
        JHRoute.route(data.content[3]?.advlink)
    }
}
