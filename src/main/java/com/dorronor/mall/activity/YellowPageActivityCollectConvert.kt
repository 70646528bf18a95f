/*
 * Declares a GsonConvertForRx typed to BaseResponse<Any>, adding no members.
 */
package com.dorronor.mall.activity

import com.dorronor.common.utils.BaseResponse
import com.dorronor.waimai.utils.GsonConvertForRx

class YellowPageActivityCollectConvert internal constructor() : GsonConvertForRx<BaseResponse<Any>>() {

}
