/*
 * Routes to the advlink of a life-recommend title info entry when its view is clicked.
 */
package com.dorronor.mall.utils

import android.view.View
import com.dorronor.common.model.HpLifeRecommendBean
import com.dorronor.common.utils.JHRoute

internal class HpModuleParserLifeRecommendAdClick(private val titleInfo: HpLifeRecommendBean.TitleInfoBean) : View.OnClickListener {
    override fun onClick(view: View) {
        JHRoute.route(titleInfo.advlink)
    }
}
