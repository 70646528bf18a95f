/*
 * Sends the user to the banner's advlink through JHRoute when the view it is attached to is
 * clicked.
 */
package com.dorronor.mall.utils

import android.view.View
import com.dorronor.common.utils.JHRoute
import com.dorronor.mall.model.HpBannerBean

internal class HpModuleParserBannerClick(private val data: HpBannerBean) : View.OnClickListener {
    override fun onClick(view: View) {
        JHRoute.route(data.advlink)
    }
}
