package com.dorronor.mall.activity

import android.view.View

internal class BargainGoodsDetailsActivitySamAndroidViewViewOnClickListenerClosure0(private val function: (View) -> Unit) :
    View.OnClickListener {
    override fun onClick(view: View) {
        function(view)
    }
}
