/*
 * An ArrayList that calls notifyDataSetChanged on the wrapped FragmentPagerAdapter after each
 * overridden mutation, so the pager redraws from the list's current contents. Each override runs
 * the ArrayList operation first, then notifies, then returns the ArrayList result. The
 * notification happens even when the call changed nothing, such as removing an element that is not
 * present.
 */
package com.dorronor.mall.adapter

import androidx.fragment.app.FragmentPagerAdapter

class PagerAdapterList<T>(private val adapter: FragmentPagerAdapter) : ArrayList<T>() {

    override val size: Int
        get() = super.size

    override fun add(element: T): Boolean {
        val add = super.add(element)
        adapter.notifyDataSetChanged()
        return add
    }

    override fun add(index: Int, element: T) {
        super.add(index, element)
        adapter.notifyDataSetChanged()
    }

    override fun addAll(elements: Collection<T>): Boolean {
        val addAll = super.addAll(elements)
        adapter.notifyDataSetChanged()
        return addAll
    }

    override fun addAll(index: Int, elements: Collection<T>): Boolean {
        val addAll = super.addAll(index, elements)
        adapter.notifyDataSetChanged()
        return addAll
    }

    override fun remove(element: T): Boolean {
        val remove = super.remove(element)
        adapter.notifyDataSetChanged()
        return remove
    }

    override fun removeAt(index: Int): T {
        val removeAt = super.removeAt(index)
        adapter.notifyDataSetChanged()
        return removeAt
    }

    override fun removeAll(elements: Collection<T>): Boolean {
        val removeAll = super.removeAll(elements)
        adapter.notifyDataSetChanged()
        return removeAll
    }

    override fun removeRange(fromIndex: Int, toIndex: Int) {
        super.removeRange(fromIndex, toIndex)
        adapter.notifyDataSetChanged()
    }

    /**
     * Replaces the whole contents with a single notification.
     */
    fun update(elements: Collection<T>) {
        // The super calls skip the overridden clear and addAll, which would each notify once more.
        super.clear()
        super.addAll(elements)
        adapter.notifyDataSetChanged()
    }

    override fun set(index: Int, element: T): T {
        val olderValue = super.set(index, element)
        adapter.notifyDataSetChanged()
        return olderValue
    }

    override fun clear() {
        super.clear()
        adapter.notifyDataSetChanged()
    }

}
