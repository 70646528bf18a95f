/*
 * Activity whose only code forwards the PersistableBundle overload of onCreate to its superclass,
 * setting no layout or state.
 */
package com.dorronor.mall.activity

import android.os.Bundle
import android.os.PersistableBundle

import androidx.appcompat.app.AppCompatActivity

@Deprecated("暂时没用到")
class AbsGoodsDetialsActivity : AppCompatActivity(){
    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)
    }
}
