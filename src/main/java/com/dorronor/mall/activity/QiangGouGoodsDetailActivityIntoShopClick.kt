package com.dorronor.mall.activity

import android.view.View

// Adapts a Kotlin function to View.OnClickListener.
internal class QiangGouGoodsDetailActivityIntoShopClick(private val function: (View) -> Unit) : View.OnClickListener {
    /**
     * Passes the clicked view through; the lambda decides what the click does.
     */
    override fun onClick(view: View) {
        function(view)
    }
}
