/*
 * Shows one of three fragments in a single container, chosen by a pageType string extra.
 * buildIntent sends users who are not logged in to the login screen when they ask for "order".
 * onCreate maps "other", "order" and "ucenter" to the shopping-cart, order-list and mine
 * fragments.
 */
package com.dorronor.waimai.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import com.dorronor.common.fragment.CommonOrderListFragment
import com.dorronor.common.utils.Auth
import com.dorronor.common.utils.Utils
import com.dorronor.waimai.R
import com.dorronor.waimai.fragment.WaiMai_ShopCarFragment
import com.dorronor.waimai.mine.fragment.NewMineFragment

class ContainerActivity : AppCompatActivity() {
    companion object {
        private const val INTENT_PARAM_PAGE_TYPE = "pageType"
        @JvmStatic
        fun buildIntent(context: Context, pageType: String): Intent {
            // For "order" without a login, the returned intent is the login intent from Utils, so
            // this pageType extra is dropped.
            var intent =
                Intent(context, ContainerActivity::class.java).apply {
                    putExtra(INTENT_PARAM_PAGE_TYPE, pageType)
                }
            if ("order" == pageType && !Auth.hasLogin()) {
                intent = Utils.getLoginIntent(context)
            }
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The window feature must be requested before setContentView, or the request has no
        // effect.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_container)

        val pageType = intent.getStringExtra(INTENT_PARAM_PAGE_TYPE)
        // A missing pageType starts no transaction, and the container stays empty.
        pageType?.let {
            val transaction = supportFragmentManager.beginTransaction()
            // An unknown pageType leaves the transaction empty, so the commit adds nothing.
            when (it) {
                "other" -> {
                    transaction.replace(R.id.fmContainer, WaiMai_ShopCarFragment())
                }
                "order" -> {
                    transaction.replace(R.id.fmContainer, CommonOrderListFragment())
                }
                "ucenter" -> {
                    transaction.replace(R.id.fmContainer, NewMineFragment())
                }
                else -> {

                }
            }
            // commitNow applies the replacement at once rather than scheduling it.
            transaction.commitNow()
        }
    }
}
