/*
 * A GsonConvertForRx fixed to the BaseResponse<Data> type, with no added behaviour.
 */
package com.dorronor.common.viewmodel

import com.dorronor.common.model.Data
import com.dorronor.common.utils.BaseResponse
import com.dorronor.waimai.utils.GsonConvertForRx

class LoginViewModelLoginAuthConvert : GsonConvertForRx<BaseResponse<Data>>()
