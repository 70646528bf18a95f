/*
 * Shows a list of categories beside a two-column grid of goods, with all data held in
 * GoodsListViewModel and delivered through LiveData observers. onCreate builds the views and
 * adapters, registers the observers, then requests the categories. When categories arrive they are
 * added to the category list and the goods of the first one are loaded. Tapping a category reloads
 * the grid for it, and tapping a good opens a detail screen chosen by its true_type. The retry
 * button on the state view starts the whole chain again from the categories.
 */
package com.dorronor.mall.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorronor.common.listener.BaseListener
import com.dorronor.mall.adapter.CateAdapter
import com.dorronor.mall.adapter.GoodsListAdapter
import com.dorronor.mall.adapter.VIEW_TYPE_EMPTY
import com.dorronor.mall.model.CateInfoBean
import com.dorronor.mall.model.GoodsListBean
import com.dorronor.mall.viewmodel.GoodsListViewModel
import com.dorronor.mall.viewmodel.ViewState
import com.dorronor.waimai.R
import kotlinx.android.synthetic.main.activity_mall_goods_list.*

class MallGoodsListActivity : AppCompatActivity() {


    private lateinit var viewModel: GoodsListViewModel

    private lateinit var cateAdapter: CateAdapter

    private lateinit var goodsListAdapter: GoodsListAdapter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mall_goods_list)

        viewModel = ViewModelProviders.of(this).get(GoodsListViewModel::class.java)
        // initView runs first so the lateinit adapters exist before the observers that use them
        // are registered.
        initView()
        initObserver()
        // This is requested after the observers are registered, so its result reaches the
        // cateResults observer, which then triggers the first goods load.
        viewModel.requestCates()
    }

    private fun initObserver() {
        // Any state other than the three listed also shows the error view.
        viewModel.state.observe(this, Observer { it ->
            when (it) {
                ViewState.STATE_EMPTY -> msv_multiple.showEmpty()
                ViewState.STATE_CONTENT -> msv_multiple.showContent()
                ViewState.STATE_ERROR -> msv_multiple.showError()
                else -> msv_multiple.showError()
            }
        })
        viewModel.tip.observe(this, Observer {
            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
        })
        viewModel.cateResults.observe(this, Observer {
            // 防空
            if (it != null) {
                // addData appends to what the adapter already holds.
                cateAdapter.addData(it)
                if (it.isNotEmpty()) {
                    // Only the first category's goods load automatically; for example, categories
                    // [A, B] load A's goods, and an empty list loads nothing.
                    viewModel.requestGoodsList(this, it[0].cate_id)
                }
            }
        })
        viewModel.goodsResults.observe(this, Observer {
            // The grid is cleared before adding, so each result replaces the old goods, and a null
            // result leaves it empty.
            goodsListAdapter.clearData()
            // 防空
            if (it != null) {
                goodsListAdapter.addData(it)
            }
            // One refresh after both the clear and the add redraws the grid once.
            goodsListAdapter.notifyDataSetChanged()
        })
    }

    private fun initView() {
        rv_category.layoutManager = LinearLayoutManager(this)
        cateAdapter = CateAdapter(this)
        rv_category.adapter = cateAdapter
        cateAdapter.setOnItemClickListener(object : BaseListener<CateInfoBean> {
            override fun onItemClick(position: Int, item: CateInfoBean) {
                viewModel.requestGoodsList(this@MallGoodsListActivity, item.cate_id)
            }
        })
        val manager = GridLayoutManager(this, 2)
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // The grid has 2 columns: the empty-view item spans both, and each good takes one,
                // so goods sit two per row.
                return if (goodsListAdapter.getItemViewType(position) == VIEW_TYPE_EMPTY) {
                    2
                } else {
                    1
                }
            }
        }
        rv_goods.layoutManager = manager
        goodsListAdapter = GoodsListAdapter(this)
        rv_goods.adapter = goodsListAdapter
        // Retry restarts from the categories, which again chains into a goods load.
        msv_multiple.setOnRetryClickListener(View.OnClickListener { viewModel.requestCates() })
        goodsListAdapter.setOnItemClickListener(object : BaseListener<GoodsListBean> {
            override fun onItemClick(position: Int, item: GoodsListBean) {
                // true_type "2" and "3" each open their own detail screen; any other value,
                // including null, falls through to the QiangGou screen, and every branch passes
                // product_id.
                when (item.true_type) {
                    "2" -> {
                        // 砍价商品详情
                        startActivity(
                                BargainGoodsDetailsActivity.buildIntent(
                                        this@MallGoodsListActivity, item.product_id))
                    }
                    "3" -> {
                        startActivity(
                                PintuanGoodsDetailsActivity.buildIntent(this@MallGoodsListActivity, item.product_id))
                    }
                    else -> {
                        startActivity(
                                QiangGouGoodsDetailActivity.buildIntent(this@MallGoodsListActivity, item.product_id))
                    }
                }
            }
        })
        v_search_bg.setOnClickListener{
            startActivity(Intent(this, MallSearchActivity::class.java))
        }
    }
}
