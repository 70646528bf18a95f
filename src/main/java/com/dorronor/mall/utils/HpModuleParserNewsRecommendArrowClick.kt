/*
 * Click listener for the news recommend arrow. It routes to advlink through JHRoute only when the
 * link is non-empty, so a null or empty link makes the tap do nothing.
 */
package com.dorronor.mall.utils

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.dorronor.common.model.HpNewsRecommend
import com.dorronor.common.utils.JHRoute

class HpModuleParserNewsRecommendArrowClick(val parent: ViewGroup, val newsRecommend: HpNewsRecommend) : View.OnClickListener{
    override fun onClick(v: View?) {
        parent.context.apply {
            if (!TextUtils.isEmpty(newsRecommend.advlink)){
                JHRoute.route(newsRecommend.advlink)
            }
        }
    }
}
