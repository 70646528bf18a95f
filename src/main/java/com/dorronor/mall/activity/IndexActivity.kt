/*
 * Shows a mall screen with a vertical category list and a two-column product grid. onCreate wires
 * both RecyclerViews, reads an optional starting category from the intent, then calls
 * requestCategory. That call fills the category list and chains into requestProductList for the
 * default category. Tapping a category calls requestProductList again with that category and
 * replaces the grid contents. mDefaultCateId is the shared state: it comes from the intent or,
 * failing that, from the first category returned.
 */
package com.dorronor.mall.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.mall.adapter.IndexCategoryAdapter
import com.dorronor.mall.adapter.IndexProductAdapter
import com.dorronor.mall.model.IndexProductBean
import com.dorronor.mall.model.MallCateBean
import com.dorronor.waimai.R
import com.dorronor.waimai.utils.GsonConvertForRx

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_mall_index.*

import org.json.JSONObject

class IndexActivity : AppCompatActivity() {
    /**
     * Empty until the intent supplies a category or the first category response fills it;
     * requestProductList uses it as its default argument.
     */
    private var mDefaultCateId = ""
    private lateinit var indexCategoryAdapter: IndexCategoryAdapter
    private lateinit var indexProductAdapter: IndexProductAdapter
    private var isLodMore = false

    companion object {
        @JvmStatic
        fun buildIntent(context: Context, cateId: String? = null): Intent {
            val intent = Intent(context, IndexActivity::class.java)
            if (cateId != null && cateId.isNotEmpty()) {
                intent.putExtra("cateId", cateId)
            }
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mall_index)
        tvTitle.text = "全部分类"
        ivBack.setOnClickListener { finish() }

        indexCategoryAdapter = IndexCategoryAdapter()

        // A preselected category goes to the adapter and is kept as the default, so the first
        // product request uses it instead of the first category.
        if (intent.hasExtra("cateId")) {
            val cateId = intent.getStringExtra("cateId")!!
            indexCategoryAdapter.selectCateId = cateId
            mDefaultCateId = cateId
        }

        indexCategoryAdapter.setOnItemClickListener(object : IndexCategoryAdapter.OnItemClickListener {
            override fun onClick(item: MallCateBean.ItemsBean) {
                val cateId = item.cate_id
                requestProductList(cateId)
            }
        })

        rvCategory.adapter = indexCategoryAdapter
        rvCategory.layoutManager = LinearLayoutManager(this)

        indexProductAdapter = IndexProductAdapter()
        rvProducts.adapter = indexProductAdapter
        rvProducts.layoutManager = GridLayoutManager(this, 2)

        requestCategory()
    }

    private fun requestCategory() {
        HttpUtils.postWithObserver("mall/cate/items", "")
                .map(object : GsonConvertForRx<BaseResponse<MallCateBean>>() {

                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    // An empty category list stops here, so no default is chosen and no product
                    // request is made. Failures on either request are only logged.
                    if (it.data.items.isNotEmpty()) {
                        var cateId = mDefaultCateId
                        if (TextUtils.isEmpty(mDefaultCateId)) {
                            cateId = it.data.items[0].cate_id
                            mDefaultCateId = cateId
                        }
                        // Categories are appended, not replaced, so this expects requestCategory
                        // to run once per screen.
                        indexCategoryAdapter.data.addAll(it.data.items)
                        requestProductList()
                    }
                }, Consumer { Log.e("tag", it.message ?: it.toString()) })
    }

    private fun requestProductList(cateId: String = mDefaultCateId) {
        val jsonObject = JSONObject()
        jsonObject.put("cate_id", cateId)
        // The body is a JSON object holding only cate_id. subscribeOn still moves the request onto
        // the io scheduler even though it comes after observeOn, and results arrive on the main
        // thread.
        HttpUtils.postWithObserver("mall/product/items", jsonObject.toString())
                .map(object : GsonConvertForRx<BaseResponse<IndexProductBean>>() {

                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(Consumer {
                    //主线程操作UI
                    indexProductAdapter.data.clearAndAdd(it.data.items)
                }, Consumer { Log.e("tag", it.message ?: it.toString()) })
    }

}
