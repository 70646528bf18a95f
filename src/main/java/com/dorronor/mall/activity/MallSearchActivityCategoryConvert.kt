/*
 * Subclasses GsonConvertForRx with the type argument BaseResponse<MallCateBean>, giving a concrete
 * converter class.
 */
package com.dorronor.mall.activity

import com.dorronor.common.utils.BaseResponse
import com.dorronor.mall.model.MallCateBean
import com.dorronor.waimai.utils.GsonConvertForRx

class MallSearchActivityCategoryConvert : GsonConvertForRx<BaseResponse<MallCateBean>>()
