/*
 * Binds one fixed layout for every row and leaves filling and click handling to the subclass.
 * onCreateViewHolder inflates layoutRes. onBindViewHolder passes the item at that position to
 * onBindData and sets a click handler that calls onItemClicked. The item count is read from the
 * AdapterList that holds the data for this adapter.
 */
package com.dorronor.mall.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

/**
 * 单一布局的通用 RecyclerView 适配器
 */
abstract class CommonRecyclerAdapter<T>(
    @LayoutRes val layoutRes: Int
) : RecyclerView.Adapter<CommonRecyclerAdapter.CommonHolder>() {
    class CommonHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    val data = AdapterList<T>(this)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonHolder {
        val view = LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)
        return CommonHolder(view)
    }

    override fun onBindViewHolder(holder: CommonHolder, position: Int) {
        onBindData(holder, data[position])
        holder.itemView.setOnClickListener {
            // Uses the position captured at bind time and looks the item up again in data when the
            // click happens.
            onItemClicked(holder.itemView, position, data[position])
        }
    }

    override fun getItemCount(): Int = data.size

    abstract fun onBindData(holder: CommonHolder, item: T)
    abstract fun onItemClicked(
        itemView: View,
        position: Int,
        item: T
    )
}
