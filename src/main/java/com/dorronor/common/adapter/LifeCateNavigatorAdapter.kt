/*
 * Supplies a MagicIndicator common navigator with one title view per category in mData and, in one
 * mode, an orange underline indicator. notSelectFlag picks the style. When it is true, titles are
 * plain color-transition views whose selected color equals their normal color, and no indicator is
 * drawn. When it is false, titles scale and turn orange on selection, and a fixed-width line marks
 * the current tab. A tap on a title hands its category and index to onCateSelectListener.
 */
package com.dorronor.common.adapter

import android.content.Context
import androidx.core.content.ContextCompat
import com.dorronor.common.model.HpCateInfoBean.HpSubCateInfoBean
import com.dorronor.common.utils.dp2px
import com.dorronor.waimai.R
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class LifeCateNavigatorAdapter : CommonNavigatorAdapter() {
    private val TAG = LifeCateNavigatorAdapter::class.java.canonicalName
    private val mData = mutableListOf<HpSubCateInfoBean>()

    // When true, titles keep one color on selection and no indicator is drawn
    var notSelectFlag = true

    fun addData(data: List<HpSubCateInfoBean>?) {
        // A null list is ignored, but an empty list still triggers a refresh.
        data ?: return
        mData.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Empties the list without notifying, so the navigator only sees the change on the next
     * addData or refresh.
     */
    fun clearData() {
        mData.clear()
    }

    var onCateSelectListener: ((HpSubCateInfoBean, Int) -> Unit)? = null

    override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
        // Expects index in 0 until getCount(); the navigator asks for exactly that many titles.
        val cate = mData[index]
        // The flag is read each time a title is built, so it should be set before the data is
        // added or refreshed.
        val simplePagerTitleView =
            if (notSelectFlag) ColorTransitionPagerTitleView(context) else ScaleTransitionTitleView(
                context
            )
        simplePagerTitleView.text = cate.title
        simplePagerTitleView.textSize = 18f
        simplePagerTitleView.normalColor = ContextCompat.getColor(context!!, R.color.color_333333)
        if (notSelectFlag) {
            // With equal colors, selecting a tab changes nothing visible.
            simplePagerTitleView.selectedColor = simplePagerTitleView.normalColor
        } else {

            simplePagerTitleView.selectedColor = ContextCompat.getColor(context, R.color.color_FD7F00)
        }
        // The category and index are captured when the view is built, so they stay correct only
        // until the list is rebuilt.
        simplePagerTitleView.setOnClickListener {
            onCateSelectListener?.invoke(cate, index)
        }
        return simplePagerTitleView
    }

    override fun getCount(): Int {
        return mData.size
    }

    override fun getIndicator(context: Context?): IPagerIndicator? {
        // Returning null means the navigator draws no indicator at all.
        if (notSelectFlag) {
            return null
        }
        val linePagerIndicator = LinePagerIndicator(context)
        linePagerIndicator.setColors(ContextCompat.getColor(context!!, R.color.color_FD7F00))
        linePagerIndicator.lineHeight = dp2px(2, context).toFloat()
        linePagerIndicator.lineWidth = dp2px(20, context).toFloat()
        // MODE_EXACTLY draws the line at lineWidth (20dp) instead of stretching it to the title
        // width.
        linePagerIndicator.mode = LinePagerIndicator.MODE_EXACTLY
        linePagerIndicator.roundRadius = dp2px(1, context).toFloat()
        return linePagerIndicator
    }


    /**
     * Adds scaling on top of the color transition, so the current title is full size and the
     * others shrink to mMinScale.
     */
    class ScaleTransitionTitleView(context: Context?) : ColorTransitionPagerTitleView(context) {
        var mMinScale = 0.75f
        override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
            super.onEnter(index, totalCount, enterPercent, leftToRight)
            // Grows linearly from mMinScale to 1; with enterPercent 0.5 the scale is 0.75 + 0.25 *
            // 0.5 = 0.875.
            scaleX = mMinScale + (1.0f - mMinScale) * enterPercent
            scaleY = mMinScale + (1.0f - mMinScale) * enterPercent
        }

        override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
            super.onLeave(index, totalCount, leavePercent, leftToRight)
            // Shrinks linearly from 1 back to mMinScale; leavePercent 0 keeps 1.0 and leavePercent
            // 1 gives 0.75.
            scaleX = 1.0f + (mMinScale - 1.0f) * leavePercent
            scaleY = 1.0f + (mMinScale - 1.0f) * leavePercent
        }
    }
}
