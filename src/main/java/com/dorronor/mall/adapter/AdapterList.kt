/*
 * An ArrayList tied to a RecyclerView adapter. Each mutating override changes the list first and
 * then notifies the adapter, so callers need no separate notify calls. Most operations send a full
 * notifyDataSetChanged. Single and range removals send item-removed notifications with the
 * affected positions.
 */
package com.dorronor.mall.adapter

import androidx.recyclerview.widget.RecyclerView
import java.util.ArrayList

class AdapterList<T>(private val adapter: RecyclerView.Adapter<*>) : ArrayList<T>() {
    public override val size: Int
        get() = super.size

    override fun add(element: T): Boolean = super.add(element).also { adapter.notifyDataSetChanged() }

    override fun add(index: Int, element: T) {
        super.add(index, element)
        adapter.notifyDataSetChanged()
    }

    override fun addAll(elements: Collection<T>): Boolean = super.addAll(elements).also {
        adapter.notifyDataSetChanged()
    }

    override fun addAll(index: Int, elements: Collection<T>): Boolean = super.addAll(index, elements).also {
        adapter.notifyDataSetChanged()
    }

    /**
     * The index is captured before removal because the element is gone afterwards. remove drops
     * the first occurrence, which is the same position indexOf reports.
     */
    override fun remove(element: T): Boolean = indexOf(element).let {
        super.remove(element).also { _ -> adapter.notifyItemRemoved(it) }
    }

    override fun removeAt(index: Int): T = super.removeAt(index).also {
        adapter.notifyItemRemoved(index)
    }

    override fun removeAll(elements: Collection<T>): Boolean = super.removeAll(elements).also {
        adapter.notifyDataSetChanged()
    }

    override fun removeRange(fromIndex: Int, toIndex: Int) {
        super.removeRange(fromIndex, toIndex)
        // Example: removeRange(2, 5) drops positions 2, 3 and 4 and reports 3 items removed
        // starting at 2.
        adapter.notifyItemRangeRemoved(fromIndex, toIndex - fromIndex)
    }

    /**
     * Calls the super methods, so only one notifyDataSetChanged is sent. clearAndAdd notifies
     * three times: through clear, through addAll, and once more itself.
     */
    fun update(elements: Collection<T>) {
        super.clear()
        super.addAll(elements)
        adapter.notifyDataSetChanged()
    }

    override fun set(index: Int, element: T): T = super.set(index, element).also {
        adapter.notifyDataSetChanged()
    }

    override fun clear() {
        super.clear()
        adapter.notifyDataSetChanged()
    }

    fun clearAndAdd(elements: Collection<T>) {
        clear()
        addAll(elements)
        adapter.notifyDataSetChanged()
    }
}
