/*
 * Binds GsonConvertForRx to BaseResponse<RushBuyProductBean>, giving the rush buy list conversion
 * a concrete class with no members of its own.
 */
package com.dorronor.mall.activity

import com.dorronor.common.utils.BaseResponse
import com.dorronor.mall.model.RushBuyProductBean
import com.dorronor.waimai.utils.GsonConvertForRx

class CommonActivityListActivityRushBuyListConvert : GsonConvertForRx<BaseResponse<RushBuyProductBean>>() {
}
