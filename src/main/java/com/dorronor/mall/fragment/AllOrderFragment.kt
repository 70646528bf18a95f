/*
 * Shows a user's orders as six swipeable list pages under a sliding tab strip. The factory stores
 * one flag in the arguments, onCreate reads it back, and every page receives its inverse. The
 * pager is wired up in onActivityCreated, once the inflated layout exists.
 */
package com.dorronor.mall.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.dorronor.mall.adapter.FragmentAdapter
import com.dorronor.waimai.R

private const val ARG_IS_ALL_TYPE_ORDER = "allTypeOrder"

class AllOrderFragment : Fragment() {
    /**
     * Stays true when the fragment is created without an arguments bundle.
     */
    private var isAllTypeOrder: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // If a bundle exists but lacks this key, getBoolean returns false rather than keeping
            // the default.
            isAllTypeOrder = it.getBoolean(ARG_IS_ALL_TYPE_ORDER)
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_all_order, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
    }

    fun initView() {
        val fragmnetAdapter = FragmentAdapter(childFragmentManager, getFragments())

        requireView().findViewById<ViewPager>(R.id.vpPages).adapter = fragmnetAdapter
        // Setting the limit to the page count, six here, keeps every page alive once created, so
        // switching tabs does not rebuild the lists.
        requireView().findViewById<ViewPager>(R.id.vpPages).offscreenPageLimit = fragmnetAdapter.count
        // Tab titles are matched to pages by index, so the string array's order must follow the
        // order in getFragments.
        requireView().findViewById<SlidingTabLayout>(R.id.stlTabs).setViewPager(requireView().findViewById<ViewPager>(R.id.vpPages), resources.getStringArray(R.array.mall_order))
    }

    private fun getFragments(): ArrayList<Fragment> {
        val fragments = arrayListOf<Fragment>()

        // Every page gets the negated flag: newInstance(true) passes false to each list page.
        fragments.add(QianggouListFragment.newInstance(ORDER_STATUS_ALL, !isAllTypeOrder))
        fragments.add(QianggouListFragment.newInstance(ORDER_STATUS_WAITING_PAY, !isAllTypeOrder))
        fragments.add(QianggouListFragment.newInstance(ORDER_STATUS_WAITING_DELIVERY, !isAllTypeOrder))
        fragments.add(QianggouListFragment.newInstance(ORDER_STATUS_WAITING_CONSUMPTION, !isAllTypeOrder))
        fragments.add(QianggouListFragment.newInstance(ORDER_STATUS_WAITING_RECEIVE, !isAllTypeOrder))
        fragments.add(QianggouListFragment.newInstance(ORDER_STATUS_WAITING_COMMENT, !isAllTypeOrder))

        return fragments
    }

    companion object {
        @JvmStatic
        fun newInstance(isAllTypeOrder:Boolean = true) =
                AllOrderFragment().apply {
                    arguments = Bundle().apply {
                        putBoolean(ARG_IS_ALL_TYPE_ORDER, isAllTypeOrder)
                    }
                }
    }
}
