/*
 * Wraps a Kotlin lambda as a View.OnClickListener, passing the clicked view straight through.
 */
package com.dorronor.mall.activity

import android.view.View

internal class MallPayActivityActionClick(
        private val function :(View)->Unit
): View.OnClickListener {
    override fun onClick(v: View) {
        function(v)
    }
}
