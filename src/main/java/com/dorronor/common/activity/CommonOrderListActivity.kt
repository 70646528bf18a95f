/*
 * Shows one kind of order list, picking the screen title and the list fragment from an integer
 * order type carried in the launch intent. Callers get that intent from buildIntent, which stores
 * the type under the "order_type" extra. onCreate reads the same key back, falls back to the
 * takeaway list, and puts the chosen fragment into the content container.
 */
package com.dorronor.common.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.dorronor.common.fragment.Run_OrderFragment
import com.dorronor.mall.fragment.AllOrderFragment
import com.dorronor.waimai.R
import com.dorronor.waimai.fragment.TangShiOrderFragment
import com.dorronor.waimai.fragment.WaiMai_OrderFragment
import kotlin.jvm.JvmStatic

class CommonOrderListActivity : AppCompatActivity() {
    companion object {
        /**
         * The four type codes, 18 to 21, are compared by value in onCreate. They are mutable
         * fields, so reassigning one changes which code onCreate matches.
         */
        @JvmField
        var ORDER_TYPE_WAIMAI: Int = 18
        @JvmField
        var ORDER_TYPE_RUN: Int = 19
        @JvmField
        var ORDER_TYPE_MALL: Int = 20
        @JvmField
        var ORDER_TYPE_TANG_SHI: Int = 21

        @JvmStatic
        fun buildIntent(context: Context, orderType: Int): Intent {
            val intent = Intent(context, CommonOrderListActivity::class.java)
            // This key must stay identical to the one read in onCreate, or every launch falls
            // through to the default list.
            intent.putExtra("order_type", orderType)
            return intent

        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common_order_list)

        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }

        // If the extra is missing, the type is ORDER_TYPE_WAIMAI. Any value other than the three
        // checked below, for example 7, also reaches the else branch and shows the takeaway list.
        val orderType = intent.getIntExtra("order_type", ORDER_TYPE_WAIMAI)
        val orderFragment: Fragment
        if (orderType == ORDER_TYPE_RUN) {
            findViewById<TextView>(R.id.tvTitle).setText(R.string.跑腿订单)
            orderFragment = Run_OrderFragment()
        } else if (orderType == ORDER_TYPE_MALL) {
            findViewById<TextView>(R.id.tvTitle).setText(R.string.商城订单)
            orderFragment = AllOrderFragment.newInstance(true)
        } else if (orderType == ORDER_TYPE_TANG_SHI) {
            findViewById<TextView>(R.id.tvTitle).setText(R.string.堂食订单)
            orderFragment = TangShiOrderFragment()
        } else {//外卖订单
            findViewById<TextView>(R.id.tvTitle).setText(R.string.外卖订单)
            orderFragment = WaiMai_OrderFragment()
        }

        // commitNow applies the replace at once instead of queuing it, so the fragment is attached
        // before onCreate returns.
        supportFragmentManager.beginTransaction().replace(com.wohou.waimai.R.id.fl_content, orderFragment).commitNow()
    }

}
