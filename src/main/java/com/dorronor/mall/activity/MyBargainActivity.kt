/*
 * Shows the user's bargain orders as six tabbed pages in a ViewPager, each a BargainListFragment
 * for one order type. Tab titles come from the mall_my_bargain string array, and its order must
 * match the fragment order built in getFragments.
 */
package com.dorronor.mall.activity

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.dorronor.mall.adapter.FragmentAdapter
import com.dorronor.mall.fragment.BargainListFragment
import com.dorronor.mall.fragment.BargainOrderType
import com.dorronor.waimai.R

import kotlinx.android.synthetic.main.activity_my_bargain.*

/**
 * 我的砍价
 */
class MyBargainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_bargain)
        val adapter = FragmentAdapter(supportFragmentManager, getFragments())
        vpPages.adapter = adapter
        // Keeping every page offscreen holds all six fragments alive, so switching tabs does not
        // rebuild them.
        vpPages.offscreenPageLimit = adapter.count
        stlTabs.setViewPager(vpPages, resources.getStringArray(R.array.mall_my_bargain))
        tvTitle.setText(R.string.mall_我的砍价)
        ivBack.setOnClickListener {
            finish()
        }
    }

    // Order: all, waiting to bargain, waiting to pay, waiting to consume, waiting to ship, waiting
    // to receive; tab title index i labels fragment i.
    private fun getFragments(): ArrayList<Fragment> {
        val fragments = ArrayList<Fragment>()
        fragments.add(BargainListFragment.newInstance(BargainOrderType.TYPE_ALL))
        fragments.add(BargainListFragment.newInstance(BargainOrderType.TYPE_WAIT_BARGAIN))
        fragments.add(BargainListFragment.newInstance(BargainOrderType.TYPE_WAIT_PAY))
        fragments.add(BargainListFragment.newInstance(BargainOrderType.TYPE_WAIT_CONSUME))
        fragments.add(BargainListFragment.newInstance(BargainOrderType.TYPE_WAIT_SEND_OUT))
        fragments.add(BargainListFragment.newInstance(BargainOrderType.TYPE_WAIT_RECEIVE))
        return fragments
    }
}
