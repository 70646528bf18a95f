/*
 * Declares a GsonConvertForRx typed to a BaseResponse that wraps BaseItems2 of YpShareInfoBean.
 */
package com.dorronor.mall.activity

import com.dorronor.common.utils.BaseResponse
import com.dorronor.mall.model.BaseItems2
import com.dorronor.mall.model.YpShareInfoBean
import com.dorronor.waimai.utils.GsonConvertForRx

class YellowPageActivityShareInfoConvert internal constructor() : GsonConvertForRx<BaseResponse<BaseItems2<YpShareInfoBean>>>() {
}
