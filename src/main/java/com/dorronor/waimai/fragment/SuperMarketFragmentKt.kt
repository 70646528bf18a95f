/*
 * Top-level helpers for the market screen: convertProductForMarket and convertCate turn API models
 * into the Goods and CateNodeInfo used by the list, and interceptClickEvent makes only the
 * selected tag of a TagFlowLayout unclickable.
 */
@file:JvmName("SuperMarketFragmentKt")

package com.dorronor.waimai.fragment

import com.dorronor.common.model.Data_WaiMai_ShopDetail
import com.dorronor.waimai.model.CateNodeInfo
import com.dorronor.waimai.model.Goods
import com.dorronor.waimai.model.MarketProductsInfoBean
import com.zhy.view.flowlayout.TagFlowLayout

/**
 * 将商品详情转换为Goods
 * @param product 商品详情
 */
fun convertProductForMarket(product: Data_WaiMai_ShopDetail.DetailEntity, cateTitle: String, shopName: String?): Goods {
    val goods2 = Goods(product, product.product_id, cateTitle, -1).apply {
        is_spec = product.is_spec
        price = product.price
        // product_id gets a spec suffix matching spec_id "0", so "123" becomes "123:0", while
        // productId keeps the plain "123".
        product_id = product.product_id + ":0"
        productId = product.product_id
        sale_sku = product.sale_sku
        shop_id = product.shop_id
        spec_id = "0"
        pagePrice = product.package_price
        name = product.title
        // title holds the category title, not the product's; the product title goes into name
        // above.
        title = cateTitle
        logo = product.photo
        typeId = product.cate_str
        is_must = product.is_must
        shop_name = shopName

        is_discount = product.is_discount
        oldprice = product.oldprice
        cate_id = product.cate_id
        cat_id = product.cat_id
        unit = product.unit
        start_selling = product.start_selling
        is_half = product.is_half
        halflabel = product.halflabel
        chucan_time_label = product.chucan_time_label
    }
    return goods2
}

fun MarketProductsInfoBean.convertCate(): CateNodeInfo {
    return CateNodeInfo().apply {
        cate_id = this@convertCate.cate_id
        parent_id = this@convertCate.parent_id
        title = this@convertCate.title
        shop_id = this@convertCate.shop_id
    }
}

/**
 * 设置TagFlowLayout 不处理position ，其余intercept
 * @receiver TagFlowLayout
 * @param position Int 当前选中的position
 */
fun TagFlowLayout.interceptClickEvent(position: Int) {
    // For position 2 in five tags, tags 0, 1, 3 and 4 stay clickable and tag 2 does not; -1 or an
    // out-of-range position leaves all of them clickable.
    for (i in 0 until childCount) {
        val view = getChildAt(i)
        view.isClickable = i != position
    }
}
