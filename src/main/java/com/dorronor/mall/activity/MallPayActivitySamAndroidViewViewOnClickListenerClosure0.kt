package com.dorronor.mall.activity

import android.view.View

internal class MallPayActivitySamAndroidViewViewOnClickListenerClosure0(
        private val function :(View)->Unit
): View.OnClickListener {
    override fun onClick(v: View) {
        function(v)
    }
}
