/*
 * Shows a shop's products for one category in a two-column grid, fetched page by page from the
 * mall/shop/product_items endpoint. initViews reads cateId and shopId from arguments and sets up
 * the list with pull-to-refresh disabled, so new pages come only from load-more. lazyLoads fetches
 * page 1, and each load-more fetches the next page. The isLoadMore flag tells the shared response
 * handler whether to append or replace.
 */
package com.dorronor.mall.fragment

import android.util.Log

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.mall.adapter.ShopHomeItemsAdapter
import com.dorronor.mall.model.ShopHomeItemsBean
import com.dorronor.waimai.R
import com.dorronor.waimai.utils.GsonConvertForRx
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

class ShopHomeItemsFragment : LazyFragment() {
    /**
     * Set true by load-more before a request and cleared by whichever callback ends it; it chooses
     * append versus replace.
     */
    private var isLoadMore = false
    private lateinit var itemsAdapter: ShopHomeItemsAdapter
    private var mPage = 1
    private var mCateId = ""
    private var mShopId = ""
    override fun getLayoutRes(): Int = R.layout.fragment_shop_home_items
    override fun initViews() {
        mCateId = arguments?.getString("cateId") ?: ""
        mShopId = arguments?.getString("shopId") ?: ""
        view!!.findViewById<SmartRefreshLayout>(R.id.srlMain).setEnableRefresh(false)
        view!!.findViewById<SmartRefreshLayout>(R.id.srlMain).setOnLoadMoreListener {
            isLoadMore = true
            mPage += 1
            getShopItems()
        }
        itemsAdapter = ShopHomeItemsAdapter()
        view!!.findViewById<RecyclerView>(R.id.rvShopItems).adapter = itemsAdapter
        view!!.findViewById<RecyclerView>(R.id.rvShopItems).itemAnimator = DefaultItemAnimator()
        view!!.findViewById<RecyclerView>(R.id.rvShopItems).layoutManager =
            GridLayoutManager(context, 2)
    }

    override fun lazyLoads() {
        mPage = 1
        getShopItems()
    }

    private fun getShopItems() {
        // Request body holds cate_id and shop_id as strings, empty when the argument is missing,
        // and page as a number.
        val json = JSONObject().apply {
            put("cate_id", mCateId)
            put("shop_id", mShopId)
            put("page", mPage)
        }
        // Parsing runs on the IO scheduler, and results are delivered on the main thread, where
        // the views are touched.
        HttpUtils.postWithObserver("mall/shop/product_items", json.toString())
            .map(object : GsonConvertForRx<BaseResponse<ShopHomeItemsBean>>() {})
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (isLoadMore) {
                    isLoadMore = false
                    view!!.findViewById<SmartRefreshLayout>(R.id.srlMain).finishLoadMore()
                    itemsAdapter.data.addAll(it.data.items)
                } else {
                    itemsAdapter.data.clearAndAdd(it.data.items)
                }
            }, {
                Log.e("error", it.message ?: it.toString())
                if (isLoadMore) {
                    isLoadMore = false
                    // A failed load-more rolls the page back so the next attempt asks for the same
                    // page; a failed first-page load changes nothing.
                    mPage -= 1
                    view?.findViewById<SmartRefreshLayout>(R.id.srlMain)?.finishLoadMore()
                }
            })
    }
}
