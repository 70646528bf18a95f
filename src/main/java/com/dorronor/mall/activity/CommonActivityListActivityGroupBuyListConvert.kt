/*
 * Binds GsonConvertForRx to BaseResponse<GroupBuyProductBean>, giving the group buy list
 * conversion a concrete class with no members of its own.
 */
package com.dorronor.mall.activity

import com.dorronor.common.utils.BaseResponse
import com.dorronor.mall.model.GroupBuyProductBean
import com.dorronor.waimai.utils.GsonConvertForRx

class CommonActivityListActivityGroupBuyListConvert : GsonConvertForRx<BaseResponse<GroupBuyProductBean>>() {
}
