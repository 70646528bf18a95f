/*
 * Click listener that routes the advlink of the same-city recommend title through JHRoute, and
 * skips the call when that link is null or empty.
 */
package com.dorronor.mall.utils

import android.text.TextUtils
import android.view.View
import com.dorronor.common.utils.JHRoute
import com.dorronor.waimai.model.HomeSameCityInfoRecommend

class HpModuleParserSameCityTuijianTitleClick(val sameCityTuijianBean: HomeSameCityInfoRecommend) : View.OnClickListener{
    override fun onClick(v: View?) {
        if (!TextUtils.isEmpty(sameCityTuijianBean.title.advlink)){
            JHRoute.route(sameCityTuijianBean.title.advlink)
        }
    }

}
