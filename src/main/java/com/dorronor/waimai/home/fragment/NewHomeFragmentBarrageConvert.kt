/*
 * Fixes the GsonConvertForRx base to BaseResponse<HpBarrageItemBean> and adds no members of its
 * own.
 */
package com.dorronor.waimai.home.fragment

import com.dorronor.common.utils.BaseResponse
import com.dorronor.mall.model.HpBarrageItemBean
import com.dorronor.waimai.utils.GsonConvertForRx

class NewHomeFragmentBarrageConvert : GsonConvertForRx<BaseResponse<HpBarrageItemBean>>() {
}
