/*
 * A stateless singleton that handles category item clicks by routing to the bean's advlink. The
 * index is unused.
 */
package com.dorronor.mall.utils

import com.dorronor.common.listener.BaseListener
import com.dorronor.common.utils.JHRoute
import com.dorronor.mall.model.HpCategoryBean

internal object HpModuleParserCategorySixClick : BaseListener<HpCategoryBean.ContentBean> {
    override fun onItemClick(index: Int, bean: HpCategoryBean.ContentBean) {
        JHRoute.route(bean.advlink)
    }
}
