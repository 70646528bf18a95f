/*
 * Serves fragments from the given list by position, with the page count equal to the list size.
 * FragmentPagerAdapter calls getItem only when it holds no fragment for that position yet.
 */
package com.dorronor.mall.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * ViewPager 的页面适配器：一页一个 Fragment。
 * 页面靠 setUserVisibleHint 判断是否可见，所以沿用 BEHAVIOR_SET_USER_VISIBLE_HINT。
 */
@Suppress("DEPRECATION")
class FragmentAdapter(fm: FragmentManager, private val fragments: List<Fragment>) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size
}
