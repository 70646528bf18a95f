/*
 * Gson converter for Rx map that reads a response as BaseResponse of HomeShopItems.
 */
package com.dorronor.mall.utils

import com.dorronor.common.utils.BaseResponse
import com.dorronor.waimai.model.HomeShopItems
import com.dorronor.waimai.utils.GsonConvertForRx

class WaiMaiShopCategoryShopListConvert internal constructor() : GsonConvertForRx<BaseResponse<HomeShopItems>>()
