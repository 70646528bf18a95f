/*
 * Turns a category list into ViewPager pages, each page being a RecyclerView grid built on demand
 * in instantiateItem. setData splits the items into pages. instantiateItem picks the grid
 * direction from style and fills a CateAdapter with that page. Every cell gets a fixed width of
 * one screen column. The click listener is read when a page is created, so it must be set before
 * the pages are instantiated.
 */
package com.dorronor.mall.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.dorronor.common.adapter.BaseRvAdapter
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.common.listener.BaseListener
import com.dorronor.mall.model.HpCategoryBean
import com.dorronor.waimai.R

/**
 * 首页分类模块的分页适配器。
 * - "four"/"five"：每页两行，每行 [columnCount] 个，超出的分到后面的页；
 * - "six"：只有一页，两行（不超过一行时为一行）横向滑动，一屏显示 [columnCount] 列。
 */
class MallCateVpAdapter(
    private val context: Context,
    private val columnCount: Int,
    private val style: String?
) : PagerAdapter() {

    private val inflater = LayoutInflater.from(context)
    private val pages = ArrayList<List<HpCategoryBean.ContentBean>>()
    /**
     * Screen width divided by the column count, so exactly columnCount cells fit across: 1080px
     * with 5 columns gives 216px cells.
     */
    private val columnWidth = context.resources.displayMetrics.widthPixels / columnCount
    private var listener: BaseListener<HpCategoryBean.ContentBean>? = null

    fun setData(data: HpCategoryBean) {
        pages.clear()
        val content: List<HpCategoryBean.ContentBean> = data.content ?: emptyList()
        if (content.isEmpty()) {
            notifyDataSetChanged()
            return
        }
        if (style == STYLE_SIX) {
            pages.add(content)
        } else {
            // Splits into pages of up to two rows: 11 items with 4 columns become pages of 8 and
            // 3.
            pages.addAll(content.chunked(columnCount * ROWS_PER_PAGE))
        }
        notifyDataSetChanged()
    }

    fun setOnCateClickListener(listener: BaseListener<HpCategoryBean.ContentBean>) {
        this.listener = listener
    }

    override fun getCount(): Int = pages.size

    override fun isViewFromObject(view: View, any: Any): Boolean = view === any

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = pages[position]
        // The page layout's root must be the RecyclerView itself. The returned view is also the
        // key that isViewFromObject compares by identity.
        val recyclerView = inflater.inflate(R.layout.vp_item_cate_layout, container, false) as RecyclerView
        // Keeps the grid out of nested scrolling with any enclosing scroll container.
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.layoutManager = if (style == STYLE_SIX) {
            // In a horizontal GridLayoutManager the span count is the number of rows: with 5
            // columns, 7 items give 2 rows and 4 items give 1.
            val rows = if (page.size > columnCount) ROWS_PER_PAGE else 1
            GridLayoutManager(context, rows, RecyclerView.HORIZONTAL, false)
        } else {
            GridLayoutManager(context, columnCount)
        }
        val adapter = CateAdapter(context, columnWidth)
        // Passes the listener held at this moment; pages created earlier keep the listener they
        // were given.
        adapter.setOnItemClickListener(listener)
        adapter.addData(page)
        recyclerView.adapter = adapter
        container.addView(recyclerView)
        return recyclerView
    }

    override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
        container.removeView(any as View)
    }

    private class CateAdapter(context: Context, private val itemWidth: Int) :
        BaseRvAdapter<HpCategoryBean.ContentBean>(context) {

        override fun getLayoutResourceId(pos: Int): Int = R.layout.list_item_home_cate_layout

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            val holder = super.onCreateViewHolder(parent, viewType)
            // Replaces the inflated width with the column width, and creates layout params if the
            // item view has none.
            holder.itemView.layoutParams = holder.itemView.layoutParams?.apply { width = itemWidth }
                ?: RecyclerView.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
            return holder
        }

        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            val item = data[position]
            Glide.with(context).load(item.banner).into(holder.getView<ImageView>(R.id.iv_cate))
            holder.setText(item.title, R.id.tv_cate_name)
            holder.itemView.setOnClickListener {
                // Uses the position captured at bind time, which matches the item as long as the
                // list is unchanged.
                listener?.onItemClick(position, item)
            }
        }
    }

    companion object {
        private const val STYLE_SIX = "six"
        /**
         * Any style other than STYLE_SIX, including null, uses the paged two-row grid.
         */
        private const val ROWS_PER_PAGE = 2
    }
}
