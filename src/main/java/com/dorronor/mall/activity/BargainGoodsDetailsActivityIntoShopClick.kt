/*
 * Adapts a Kotlin function to View.OnClickListener by passing each clicked view straight to it.
 */
package com.dorronor.mall.activity

import android.view.View

internal class BargainGoodsDetailsActivityIntoShopClick(private val function: (View) -> Unit) :
    View.OnClickListener {
    override fun onClick(view: View) {
        function(view)
    }
}
