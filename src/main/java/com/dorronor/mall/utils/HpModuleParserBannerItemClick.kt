/*
 * Handles banner clicks by routing to the advlink of the content entry at the tapped position.
 */
package com.dorronor.mall.utils

import com.dorronor.common.utils.JHRoute
import com.dorronor.mall.model.HpBannerBean
import com.youth.banner.listener.OnBannerListener

internal class HpModuleParserBannerItemClick(private val data: HpBannerBean) : OnBannerListener {
    override fun OnBannerClick(position: Int) {
        // The position indexes data.content directly, so it must be within the list's bounds.
        JHRoute.route(data.content[position].advlink)
    }
}
