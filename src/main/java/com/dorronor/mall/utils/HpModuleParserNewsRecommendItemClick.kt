/*
 * Stateless singleton used as the marquee item listener. Each tapped NewsInfoBean's link goes
 * straight to JHRoute.route with no emptiness check.
 */
package com.dorronor.mall.utils

import com.dorronor.common.model.HpNewsRecommend
import com.dorronor.common.utils.JHRoute
import com.dorronor.common.widget.UPMarqueeView

object HpModuleParserNewsRecommendItemClick : UPMarqueeView.OnItemClickListener {
    override fun onItemClick(bean: HpNewsRecommend.NewsInfoBean) {
        JHRoute.route(bean.link)
    }

}
