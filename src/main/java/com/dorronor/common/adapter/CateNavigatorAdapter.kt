/*
 * Supplies the category tabs and the underline indicator for a MagicIndicator CommonNavigator,
 * built from a list of CateInfoBean. Data is only ever appended through addData, which refreshes
 * the navigator. Each tab view is created per index from that list and reports taps through
 * onCateSelectListener. ScaleTransitionTitleView adds a size change to the library's colour
 * change, so the selected tab grows while the leaving tab shrinks.
 */
package com.dorronor.common.adapter

import android.content.Context
import androidx.core.content.ContextCompat

import com.dorronor.common.model.CateInfoBean
import com.dorronor.common.utils.dp2px
import com.dorronor.waimai.R

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class CateNavigatorAdapter : CommonNavigatorAdapter() {
    var onCateSelectListener: ((CateInfoBean, Int) -> Unit)? = null
    private val mData = ArrayList<CateInfoBean>()
    /**
     * Appends rather than replaces, so calling twice with the same list shows each category twice;
     * a null list is ignored without a refresh.
     */
    fun addData(data: List<CateInfoBean>?) {
        if (data != null) {
            mData.addAll(data)
            notifyDataSetChanged()
        }
    }

    /**
     * The bean and index are captured per tab, so a tap reports the category the tab was built
     * for.
     */
    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        val curData = mData[index]
        val view = ScaleTransitionTitleView(context)
        view.text = curData.title
        view.textSize = 18f
        view.selectedColor = ContextCompat.getColor(context, R.color.color_FD7F00)
        view.normalColor = ContextCompat.getColor(context, R.color.color_333333)
        view.setOnClickListener {
            onCateSelectListener?.invoke(curData, index)
        }
        return view
    }

    override fun getCount(): Int {
        return mData.size
    }

    /**
     * A fixed 20dp-wide, 2dp-high orange line in exactly mode, so its width does not follow the
     * title text.
     */
    override fun getIndicator(context: Context): IPagerIndicator {
        val indicator = LinePagerIndicator(context)
        indicator.mode = LinePagerIndicator.MODE_EXACTLY
        indicator.setColors(ContextCompat.getColor(context, R.color.color_FD7F00))
        indicator.roundRadius = dp2px(1, context)
        indicator.lineHeight = dp2px(2, context)
        indicator.lineWidth = dp2px(20, context)
        return indicator
    }

    class ScaleTransitionTitleView(context: Context) : ColorTransitionPagerTitleView(context) {
        /**
         * Scale of a fully unselected tab; a selected tab is shown at 1.0.
         */
        var mMinScale = 0.75f

        /**
         * Grows from mMinScale to 1.0 as the tab is entered, e.g. enterPercent 0.5 gives 0.75 +
         * 0.25 × 0.5 = 0.875.
         */
        override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
            super.onEnter(index, totalCount, enterPercent, leftToRight)
            scaleX = mMinScale + (1.0f - mMinScale) * enterPercent
            scaleY = mMinScale + (1.0f - mMinScale) * enterPercent
        }

        /**
         * Mirror of onEnter: leavePercent 0.5 gives 1.0 − 0.25 × 0.5 = 0.875, and 1.0 gives 0.75.
         */
        override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
            super.onLeave(index, totalCount, leavePercent, leftToRight)
            scaleX = 1.0f + (mMinScale - 1.0f) * leavePercent
            scaleY = 1.0f + (mMinScale - 1.0f) * leavePercent
        }
    }
}
