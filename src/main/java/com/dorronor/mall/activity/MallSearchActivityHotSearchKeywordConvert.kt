/*
 * Subclasses GsonConvertForRx with the type argument BaseResponse<MallHotSearchBean>, the type the
 * hot-keyword consumer accepts.
 */
package com.dorronor.mall.activity

import com.dorronor.common.utils.BaseResponse
import com.dorronor.mall.model.MallHotSearchBean
import com.dorronor.waimai.utils.GsonConvertForRx

class MallSearchActivityHotSearchKeywordConvert : GsonConvertForRx<BaseResponse<MallHotSearchBean>>()
