/*
 * Binds GsonConvertForRx to BaseResponse<MallCateBean>, giving the category conversion a concrete
 * class with no members of its own.
 */
package com.dorronor.mall.activity

import com.dorronor.common.utils.BaseResponse
import com.dorronor.mall.model.MallCateBean
import com.dorronor.waimai.utils.GsonConvertForRx

class CommonActivityListActivityCategoryConvert : GsonConvertForRx<BaseResponse<MallCateBean>>() {
}
