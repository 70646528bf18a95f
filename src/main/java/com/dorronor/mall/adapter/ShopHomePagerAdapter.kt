/*
 * Pages a fixed list of fragments with titles, keeping each fragment alive by hiding and showing
 * it instead of letting the state adapter remove it. getCount follows titles while getItem indexes
 * fragments, so both lists must line up position by position.
 */
package com.dorronor.mall.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import java.util.ArrayList

class ShopHomePagerAdapter(
    private val fm: FragmentManager,
    private val titles: ArrayList<String>,
    private val fragments: ArrayList<Fragment>
) : FragmentStatePagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return titles.size
    }

    override fun getPageTitle(position: Int): String {
        return titles[position]
    }

    /**
     * super.destroyItem is not called, so the fragment stays attached and is only hidden.
     */
    override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
        val fragment = fragments[position]
        //通过隐藏的形式销毁Fragment
        fm.beginTransaction().hide(fragment).commit()
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as Fragment
        //通过显示的形式创建Fragment
        fm.beginTransaction().show(fragment).commit()
        return fragment
    }
}
