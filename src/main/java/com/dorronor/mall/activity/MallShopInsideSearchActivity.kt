/*
 * Searches one shop's products by keyword and shows them in a two-column grid that loads more
 * pages when the user pulls up. Tapping search resets to page 1 and sends a request. Load-more
 * raises the page, sets isLoadMore and sends the same request again. The response handler appends
 * results when isLoadMore is set and replaces the list otherwise. Emptying the search box resets
 * the page and clears the list, and a failed load-more lowers the page again so the next pull asks
 * for the same page.
 */
package com.dorronor.mall.activity

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager

import com.jakewharton.rxbinding2.widget.RxTextView
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.mall.adapter.ShopHomeItemsAdapter
import com.dorronor.mall.model.ShopHomeItemsBean
import com.dorronor.waimai.R
import com.dorronor.waimai.utils.GsonConvertForRx

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.mall_inside_search.*

import org.json.JSONObject

/**
 * 商品列表(店内搜索)
 */
class MallShopInsideSearchActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * The back button closes the screen; the search button reads the box text as the new keyword,
     * and an empty keyword only shows a toast.
     */
    override fun onClick(view: View) {
        when (view.id) {
            com.wohou.waimai.R.id.ivBack -> finish()
            com.wohou.waimai.R.id.tvSearch -> {
                // The page resets before the empty check, so an empty tap still sets mPage to 1
                // without sending a request.
                mPage = 1
                mKeyword = etSearch.text.toString()
                if (mKeyword.isEmpty()) {
                    Toast.makeText(this, "搜索词不能为空", Toast.LENGTH_SHORT).show()
                    return
                } else {
                    requestSearchList()
                }
            }
        }
    }

    /**
     * The keyword from the last accepted search; load-more reuses it even if the box text has
     * changed since.
     */
    private var mKeyword = ""
    /**
     * Set by the load-more listener and cleared in either response branch; it decides whether
     * results are appended or replace the list.
     */
    private var isLoadMore = false
    /**
     * The page number sent to the server, starting at 1.
     */
    private var mPage = 1
    private lateinit var itemsAdapter: ShopHomeItemsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mall_inside_search)
        ivBack.setOnClickListener(this)
        tvSearch.setOnClickListener(this)
        // Pull-to-refresh is off, so load-more is the only gesture that starts a request.
        srlMain.setEnableRefresh(false)
        srlMain.setOnLoadMoreListener {
            // For example, after a search shows page 1, the first pull asks for page 2; if that
            // fails, the error handler sets it back to 1.
            mPage++
            isLoadMore = true
            requestSearchList()
        }
        itemsAdapter = ShopHomeItemsAdapter()
        rvProducts.adapter = itemsAdapter
        rvProducts.itemAnimator = DefaultItemAnimator()
        rvProducts.layoutManager = GridLayoutManager(this, 2)
        // Each text change becomes a flag for "box is empty"; when it is true, paging restarts and
        // the adapter's data list is emptied.
        RxTextView.textChanges(etSearch).map { input -> input.length == 0 }.subscribe {
            if (it) {
                mPage = 1
                itemsAdapter.data.clear()
            }
        }
    }

    /**
     * Builds a JSON body with keyword, shop_id and page, posts it on the io scheduler, parses it
     * with Gson, and handles the result on the main thread.
     */
    private fun requestSearchList() {
        val map = JSONObject()
        map.put("keyword", mKeyword)
        map.put("shop_id", getShopId())
        map.put("page", mPage)
        HttpUtils.postWithObserver("mall/shop/product_items", map.toString())
                .map(object : GsonConvertForRx<BaseResponse<ShopHomeItemsBean>>() {})
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { response ->
                    if (isLoadMore) {
                        isLoadMore = false
                        srlMain.finishLoadMore()
                        itemsAdapter.data.addAll(response.data.items)
                    } else {
                        // A fresh search replaces whatever the list held.
                        itemsAdapter.data.clearAndAdd(response.data.items)
                    }
                },
                        Consumer {
                            // Only a failed load-more stops the footer and rolls the page back; a
                            // failed fresh search leaves the current list and page as they are.
                            Log.e("error", it.message ?: it.toString())
                            if (isLoadMore) {
                                isLoadMore = false
                                srlMain.finishLoadMore()
                                mPage--
                            }
                        })
    }

    /**
     * Missing shopId extra gives an empty string.
     */
    private fun getShopId(): String = intent.getStringExtra("shopId") ?: ""
}
