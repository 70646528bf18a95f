/*
 * Binds GsonConvertForRx to BaseResponse<BargainProductBean>, giving the bargain list conversion a
 * concrete class with no members of its own.
 */
package com.dorronor.mall.activity

import com.dorronor.common.utils.BaseResponse
import com.dorronor.mall.model.BargainProductBean
import com.dorronor.waimai.utils.GsonConvertForRx

class CommonActivityListActivityBargainListConvert : GsonConvertForRx<BaseResponse<BargainProductBean>>() {
}
