/*
 * Hosts three order-list pages in one fragment and lets the user switch between them through a
 * drop-down list opened from the title text. initView adds the three child fragments, keyed by
 * their title strings, and hides all but the takeout page. Tapping the title builds the popup on
 * first use, and picking an item sets the title and calls switchFragment, which shows the page
 * whose tag matches and hides the rest. The same strings serve as fragment tags, list items and
 * title text, so they must stay identical.
 */
package com.dorronor.common.fragment

import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorronor.common.adapter.OrderTypeListAdapter
import com.dorronor.common.listener.BaseListener
import com.dorronor.mall.fragment.AllOrderFragment
import com.dorronor.common.utils.dp2px
import com.dorronor.waimai.R
import com.dorronor.waimai.fragment.WaiMai_OrderFragment
import com.dorronor.waimai.utils.ScreenUtils

class AllOrderTypeFragment : Fragment() {

    private lateinit var orderTypeListAdapter: OrderTypeListAdapter
    private lateinit var orderTypes: MutableList<String>
    /**
     * Built on the first title tap, which also fills orderTypes and the adapter; switchFragment is
     * only reached from this popup, so orderTypes is set before it is read.
     */
    private val popupWindow by lazy { initPopupWindow() }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_all_order_type, container, false)
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
    }

    private fun initView() {
        // Add all three order pages; only the takeout page is shown initially
        val supportFragmentManager = childFragmentManager
        // After recreation the child fragment manager restores the pages under their tags, so this
        // check keeps them from being added twice.
        if (supportFragmentManager.findFragmentByTag(getString(R.string.外卖订单)) == null) {
        val ft = supportFragmentManager.beginTransaction()
        ft.add(R.id.fl_container, WaiMai_OrderFragment(), getString(R.string.外卖订单))
        val allOrderFragment = AllOrderFragment.newInstance(true)
        val mall_orderFragment = Run_OrderFragment()
        ft.add(R.id.fl_container, allOrderFragment, getString(R.string.商城订单))
        ft.add(R.id.fl_container, mall_orderFragment, getString(R.string.跑腿订单))
        ft.hide(allOrderFragment)
        ft.hide(mall_orderFragment)
        // commitNow applies the transaction at once, so later findFragmentByTag calls see the
        // pages.
        ft.commitNow()
        }

        requireView().findViewById<TextView>(R.id.tvTitle).setOnClickListener {

            // The arrow points up while the popup is open; the dismiss listener turns it back
            // down.
            setTitleDrawable(R.drawable.icon_arrow_top)
            popupWindow.showAsDropDown(it, -50, 0)

        }
        requireView().findViewById<TextView>(R.id.tvTitle).text = getString(R.string.外卖订单)
        ScreenUtils.setImmersive(context, requireView().findViewById<FrameLayout>(R.id.fl_title))
    }

    private fun initPopupWindow(): PopupWindow {

        val contentView = LayoutInflater.from(requireContext())
            .inflate(R.layout.mall_popup_item_layout, null)
        val rvList = contentView.findViewById<RecyclerView>(R.id.rv_list)
        orderTypeListAdapter = OrderTypeListAdapter(requireContext())

        orderTypeListAdapter.setOnItemClickListener(object : BaseListener<String> {
            override fun onItemClick(position: Int, itemData: String) {

                requireView().findViewById<TextView>(R.id.tvTitle).text = itemData
                switchFragment(itemData)
                popupWindow.dismiss()
            }
        })

        // This order sets the list order, and each string must equal a tag added in initView for
        // switchFragment to find its page.
        orderTypes = arrayListOf(
            getString(R.string.外卖订单),
            getString(R.string.商城订单),
            getString(R.string.跑腿订单)
        )
        rvList.layoutManager = LinearLayoutManager(requireContext())
        rvList.adapter = orderTypeListAdapter

        orderTypeListAdapter.addData(orderTypes)


        val popupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindow.isTouchable = true
        popupWindow.isOutsideTouchable = true
        // 设置PopupWindow可获得焦点
        popupWindow.isFocusable = true
        //popupWindow的背景不能为null,否则无法dismiss
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
        // Fires on every dismissal, whether from an item click or an outside touch.
        popupWindow.setOnDismissListener {
            setTitleDrawable(R.drawable.icon_arrow_down)
        }

        return popupWindow

    }

    private fun setTitleDrawable(res: Int) {
        // For example, 12 by 6 dp gives the arrow bounds; setCompoundDrawables uses the bounds set
        // here rather than the drawable's intrinsic size.
        val w = dp2px(12, requireContext()).toInt()
        val h = dp2px(6, requireContext()).toInt()
        val rect = Rect(0, 0, w, h)
        val itemDrawable = requireContext().getDrawable(res)
        itemDrawable!!.bounds = rect
        requireView().findViewById<TextView>(R.id.tvTitle).setCompoundDrawables(
            null, null,
            itemDrawable, null
        )
    }

    private fun switchFragment(typeString: String) {
        val supportFragmentManager = childFragmentManager
        val ft = supportFragmentManager.beginTransaction()
        // Every type is visited in one transaction, so the matching page is shown and all others
        // are hidden; a string that matches no type hides every page.
        for (s in orderTypes) {
            if (typeString == s) {
                // A type whose fragment is not in the manager is skipped instead of being passed
                // to show or hide.
                if (supportFragmentManager.findFragmentByTag(s) != null) {
                    ft.show(supportFragmentManager.findFragmentByTag(s)!!)
                }
            } else {
                if (supportFragmentManager.findFragmentByTag(s) != null) {
                    ft.hide(supportFragmentManager.findFragmentByTag(s)!!)
                }

            }
        }
        ft.commitNow()
    }

}
