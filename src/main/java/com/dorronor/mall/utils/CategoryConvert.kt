/*
 * Used as the map step that turns the category response into BaseResponse<MallCateBean>.
 */
package com.dorronor.mall.utils

import com.dorronor.common.utils.BaseResponse
import com.dorronor.mall.model.MallCateBean
import com.dorronor.waimai.utils.GsonConvertForRx

class CategoryConvert : GsonConvertForRx<BaseResponse<MallCateBean>>()
