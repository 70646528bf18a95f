/*
 * Fixes GsonConvertForRx to parse a BaseResponse of BaseItems of MarketProductsInfoBean; the
 * internal constructor limits creation to this module.
 */
package com.dorronor.waimai.fragment

import com.dorronor.common.utils.BaseResponse
import com.dorronor.mall.model.BaseItems
import com.dorronor.waimai.model.MarketProductsInfoBean
import com.dorronor.waimai.utils.GsonConvertForRx

class SuperMarketFragmentProductsConvert internal constructor() :
        GsonConvertForRx<BaseResponse<BaseItems<MarketProductsInfoBean>>>()
