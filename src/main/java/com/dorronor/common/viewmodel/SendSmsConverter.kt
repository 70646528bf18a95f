/*
 * Specialises GsonConvertForRx to BaseResponse<ValidateCodeBean>; ValidateCodeViewModel maps the
 * magic/sendsms reply through it.
 */
package com.dorronor.common.viewmodel

import com.dorronor.common.model.ValidateCodeBean
import com.dorronor.common.utils.BaseResponse
import com.dorronor.waimai.utils.GsonConvertForRx

class SendSmsConverter : GsonConvertForRx<BaseResponse<ValidateCodeBean>>()
