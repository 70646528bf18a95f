/*
 * Subclasses GsonConvertForRx with the type argument BaseResponse<SearchProductBean>, giving a
 * concrete converter class for search-product responses.
 */
package com.dorronor.mall.activity

import com.dorronor.common.utils.BaseResponse
import com.dorronor.mall.model.SearchProductBean
import com.dorronor.waimai.utils.GsonConvertForRx

class MallSearchActivitySearchListConvert : GsonConvertForRx<BaseResponse<SearchProductBean>>()
