/*
 * Hosts two live pages in one container and switches between them from two tabs. initView sets the
 * layout, clears page fragments the fragment manager still holds, and adds the home page.
 * switchPage hides the current page and then shows or adds the target, so each page stays alive
 * after its first visit. currentPage records which page is showing and must be set in initView
 * before any tab click calls switchPage.
 */
package com.dorronor.waimai.activity

import com.dorronor.waimai.R
import com.dorronor.waimai.fragment.LiveAttentionListFragment
import com.dorronor.waimai.fragment.LiveBaseFragment
import com.dorronor.waimai.fragment.LivePageFragment
import kotlinx.android.synthetic.main.activity_live.*

class LiveActivity : BaseActivity() {

    private var fragments = arrayListOf<LiveBaseFragment>()
    private lateinit var currentPage: LiveBaseFragment
    override fun initView() {
        setContentView(R.layout.activity_live)
        val liveFragment = LivePageFragment()
        val liveAttentionFragment = LiveAttentionListFragment()
        fragments.add(liveFragment)
        fragments.add(liveAttentionFragment)

        currentPage = liveFragment

        fl_content.removeAllViews()
        val transaction = supportFragmentManager.beginTransaction()
        // Page fragments that the manager restored after the activity was recreated are removed
        // here, so they do not pile up in fl_content beside the new one.
        supportFragmentManager.fragments.filterIsInstance<LiveBaseFragment>().forEach { transaction.remove(it) }
        transaction.add(com.wohou.waimai.R.id.fl_content, currentPage)
        transaction.commit()

        // The home tab starts selected to match the page added above.
        mTvTabHome.isSelected = true
        mTvTabHome.setOnClickListener {
            mTvTabHome.isSelected = true
            mTvTabAttention.isSelected = false
            switchPage(liveFragment)
        }
        mTvTabAttention.setOnClickListener {
            mTvTabHome.isSelected = false
            mTvTabAttention.isSelected = true
            switchPage(liveAttentionFragment)
        }
    }

    override fun initData() {

    }

    // A page is added on its first visit and only shown after that. Choosing the current page
    // commits an empty transaction.
    fun switchPage(fragment: LiveBaseFragment) {
        val transaction = supportFragmentManager.beginTransaction()
        if (currentPage != fragment) {
            // Hide is added only when the page is visible, so it is not queued a second time.
            if (!currentPage.isHidden) {
                transaction.hide(currentPage)
            }

            currentPage = fragment
            if (fragment.isAdded)
                transaction.show(fragment)
            else
                transaction.add(com.wohou.waimai.R.id.fl_content, fragment)
        }
        transaction.commit()

    }
}
