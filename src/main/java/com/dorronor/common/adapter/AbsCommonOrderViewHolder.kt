/*
 * Base holder for order rows: subclasses implement bindData, and the order adapter assigns
 * onActionClickListener just before each bind.
 */
package com.dorronor.common.adapter

import android.view.View

import com.dorronor.common.model.CommonOrderItemBean

abstract class AbsCommonOrderViewHolder(view: View) : BaseViewHolder(view) {
    var listener: OnItemClickListener<CommonOrderItemBean>? = null
    var onActionClickListener: ((String, CommonOrderItemBean) -> Unit)? = null
    abstract fun bindData(itemBean: CommonOrderItemBean)
}
