/*
 * Shows all merchants: MallShopCategory receives the category row container twice, 0, the cateId
 * intent extra and null, then is bound to the shop list and refresh layout.
 */
package com.dorronor.mall.activity

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.dorronor.mall.utils.MallShopCategory
import com.dorronor.waimai.R

import kotlinx.android.synthetic.main.activity_shop_list.*

/**
 * 全部商户列表
 */
class MallShopListActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_list)
        tvTitle.text = "商家列表"
        // getStringExtra returns null when the cateId extra is absent.
        MallShopCategory(this,
                llShopCategory,
                llShopCategory,
                0,
                intent.getStringExtra("cateId"),
                null).apply {
            setRecyclerView(rvShopList)
            setRefreshLayout(srlMain)
        }
        ivBack.setOnClickListener {
            finish()
        }
    }
}
