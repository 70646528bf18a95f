/*
 * Shows the user's group-buy orders as six tabbed PintuanListFragment pages, reusing the bargain
 * screen's layout with ViewPager, tab strip, title and back button. Titles come from
 * mall_my_pintuan, whose order must match getFragments.
 */
package com.dorronor.mall.activity

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.dorronor.mall.adapter.FragmentAdapter
import com.dorronor.mall.fragment.PINTUAN_ORDER_TYPE_ALL
import com.dorronor.mall.fragment.PINTUAN_ORDER_TYPE_WAITING_CONSUMPTION
import com.dorronor.mall.fragment.PINTUAN_ORDER_TYPE_WAITING_DISPATCH
import com.dorronor.mall.fragment.PINTUAN_ORDER_TYPE_WAITING_GROUP
import com.dorronor.mall.fragment.PINTUAN_ORDER_TYPE_WAITING_PAY
import com.dorronor.mall.fragment.PINTUAN_ORDER_TYPE_WAITING_RECEIVE
import com.dorronor.mall.fragment.PintuanListFragment
import com.dorronor.waimai.R

import kotlinx.android.synthetic.main.activity_my_bargain.*

/**
 * 我的拼团
 */
class MyPintuanActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_bargain)
        // The offscreen limit equals the adapter's page count, so all six pages stay alive.
        FragmentAdapter(supportFragmentManager, getFragments()).let {
            vpPages.offscreenPageLimit = it.count
            vpPages.adapter = it
        }
        // The tab strip takes titles by index, so array entry i labels fragment i.
        stlTabs.setViewPager(vpPages, resources.getStringArray(R.array.mall_my_pintuan))
        tvTitle.setText(R.string.mall_我的拼团)
        ivBack.setOnClickListener {
            finish()
        }
    }

    // Order: all, waiting to pay, waiting for the group, waiting for consumption, waiting for
    // dispatch, waiting for receipt; this differs from the bargain tab order.
    private fun getFragments(): ArrayList<Fragment> {
        val fragments = ArrayList<Fragment>()
        fragments.add(PintuanListFragment.newInstance(PINTUAN_ORDER_TYPE_ALL))
        fragments.add(PintuanListFragment.newInstance(PINTUAN_ORDER_TYPE_WAITING_PAY))
        fragments.add(PintuanListFragment.newInstance(PINTUAN_ORDER_TYPE_WAITING_GROUP))
        fragments.add(PintuanListFragment.newInstance(PINTUAN_ORDER_TYPE_WAITING_CONSUMPTION))
        fragments.add(PintuanListFragment.newInstance(PINTUAN_ORDER_TYPE_WAITING_DISPATCH))
        fragments.add(PintuanListFragment.newInstance(PINTUAN_ORDER_TYPE_WAITING_RECEIVE))
        return fragments
    }
}
