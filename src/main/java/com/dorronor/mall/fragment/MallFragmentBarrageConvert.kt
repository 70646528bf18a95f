/*
 * Gson-to-Rx converter for BaseResponse<HpBarrageItemBean> barrage responses, exposed through an
 * internal constructor.
 */
package com.dorronor.mall.fragment

import com.dorronor.common.utils.BaseResponse
import com.dorronor.mall.model.HpBarrageItemBean
import com.dorronor.waimai.utils.GsonConvertForRx

class MallFragmentBarrageConvert internal constructor() : GsonConvertForRx<BaseResponse<HpBarrageItemBean>>()
