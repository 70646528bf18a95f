/*
 * Keeps a row of indicator dots in step with a ViewPager by recoloring every child of llDots each
 * time a page is selected.
 */
package com.dorronor.mall.utils

import android.graphics.Color
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager

class HpModuleParserCategoryDotsListener(private val llDots: LinearLayout) :
    ViewPager.OnPageChangeListener {
    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    /**
     * The selected dot gets #999999 and all others #eeeeee. If position is not below childCount,
     * no dot matches and all of them stay #eeeeee.
     */
    override fun onPageSelected(position: Int) {
        // 设置圆点背景
        for (i in 0 until llDots.childCount) {
            if (i == position) {
                llDots.getChildAt(position).setBackgroundColor(Color.parseColor("#999999"))
            } else {
                llDots.getChildAt(i).setBackgroundColor(Color.parseColor("#eeeeee"))
            }
        }
    }

}
