package com.dorronor.mall.utils

import android.view.View

class WaiMaiShopCategoryInlineFunctionClick(private val function: (View) -> Unit) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The view is handed on as received, even when it is null
        @Suppress("UNCHECKED_CAST")
        (function as (View?) -> Unit)(v)
    }
}
