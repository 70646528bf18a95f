/*
 * Used as the map step that turns the goods list response into BaseResponse<GoodsBean>.
 */
package com.dorronor.mall.utils

import com.dorronor.common.utils.BaseResponse
import com.dorronor.mall.model.GoodsBean
import com.dorronor.waimai.utils.GsonConvertForRx

class GoodsListConvert : GsonConvertForRx<BaseResponse<GoodsBean>>()
