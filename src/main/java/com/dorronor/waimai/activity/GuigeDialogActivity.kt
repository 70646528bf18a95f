/*
 * Shows a product's specifications and attributes in a near-full-screen dialog and lets the user
 * add or remove the chosen variant in a per-person shopping cart. onCreate reads the Goods and
 * OrderingPersonBean extras, then setData builds one Goods per specification before dealWithSpec,
 * dealWithAttr and dealWithFirstComm draw the tag list, the attribute list and the first count.
 * Those three read the lateinit lists setData assigns, so setData must run first. A product
 * request fills sales, likes and intro later through onSuccess. Each later selection change ends
 * in dealWithCommCount, which picks tempItem, rebuilds the cart key strings, refreshes the count
 * and buttons and posts refresh events.
 */
package com.dorronor.waimai.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.dorronor.common.model.Data_WaiMai_ShopDetail
import com.dorronor.common.model.Response_WaiMai_ShopDetail
import com.dorronor.common.utils.HttpUtils
import com.dorronor.common.utils.LogUtil
import com.dorronor.common.utils.NumberFormatUtils
import com.dorronor.common.utils.OnRequestSuccessCallback
import com.dorronor.common.utils.SaveCommodityUtils
import com.dorronor.common.utils.ToastUtil
import com.dorronor.common.utils.Utils
import com.dorronor.waimai.R
import com.dorronor.waimai.adapter.GoodsCardGuiGeAdapter
import com.dorronor.waimai.model.Goods
import com.dorronor.waimai.model.MessageEvent
import com.dorronor.waimai.model.OrderingPersonBean
import com.liaoinstan.springview.utils.DensityUtil
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import kotlin.jvm.JvmStatic
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

/**
 * Passes itself to HttpUtils as OnRequestSuccessCallback, so the product request's response comes
 * back to onSuccess.
 */
class GuigeDialogActivity : Activity(), OnRequestSuccessCallback {

    /**
     * Screen width minus 24dp, set in onCreate before minWidth is derived from it.
     */
    private var canShowWidth = -1
    /**
     * Tag and attribute cell width, one third of canShowWidth minus 16dp. For example, 1080px at
     * density 3 gives canShowWidth 1080 - 72 = 1008 and minWidth (1008 - 48) / 3 = 320.
     */
    private var minWidth = 0
    private lateinit var spec: Array<String>
    /**
     * Index of the chosen spec tag, used both in specsEntityList and in goodList, which setData
     * fills in the same order.
     */
    private var specPosition = 0
    /**
     * Starts as the Goods unit and is replaced by the detail unit in onSuccess. Only the
     * start-selling text written by later selectTag calls uses the new value.
     */
    private var unit = ""

    private lateinit var context: Context
    private lateinit var mValsList: ArrayList<String>
    private lateinit var mAdapter: TagAdapter<String>
    private lateinit var mInflater: LayoutInflater
    private lateinit var item: Goods
    /**
     * The Goods that add and minus act on: the goodList entry for the chosen spec, or item itself
     * when there are no specs.
     */
    private lateinit var tempItem: Goods
    /**
     * One Goods per spec, built by setData only when item.is_spec is "1".
     */
    private lateinit var goodList: MutableList<Goods>
    private lateinit var detail: Data_WaiMai_ShopDetail.DetailEntity
    private lateinit var specsEntityList: List<Data_WaiMai_ShopDetail.DetailEntity.SpecsEntity>
    private lateinit var orderingPersonBean: OrderingPersonBean

    /**
     * Attribute string of "-key_val" pairs passed to SaveCommodityUtils.addCommodity.
     */
    private var attrName: String? = null
    /**
     * Cart key made of the goods name followed by "+value" for each attribute. Add, minus and the
     * count lookup all use it, so the same product with other attribute values is counted
     * separately.
     */
    private var shopCartAttrName: String? = null
    /**
     * True when specsEntityList is non-empty. It decides whether tempItem comes from goodList or
     * from item.
     */
    private var isSpecComm = false
    /**
     * Set only by the tvSelected button. When true, dealWithCommCount closes the dialog after its
     * refresh.
     */
    private var isSelectedOk = false
    /**
     * Tracks whether the spec tag group has any selection, updated by its select listener.
     */
    private var isSelect = true
    private var isAttrSelect = true

    private lateinit var specification: List<Data_WaiMai_ShopDetail.DetailEntity.SpecificationEntity>
    var dialogAdapter: GoodsCardGuiGeAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guige_dialog)
        context = this
        isSelectedOk = false
        mInflater = LayoutInflater.from(context)

        // The window fills the screen, and the two containers below are then capped at 85% of the
        // screen height. For example, 2000px gives 1700px.
        window.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        val dM: DisplayMetrics = resources.displayMetrics
        canShowWidth = dM.widthPixels - DensityUtil.dip2px(context, 24f)

        val rl = findViewById<ConstraintLayout>(R.id.ll_out)
        val lp = rl.layoutParams as ConstraintLayout.LayoutParams
        val dm: DisplayMetrics = resources.displayMetrics
        lp.height = (dm.heightPixels * 0.85).toInt()
        findViewById<ConstraintLayout>(R.id.ll_out).layoutParams = lp

        val llc = findViewById<LinearLayout>(R.id.ll_content)
        val llp = llc.layoutParams
        val ldm: DisplayMetrics = resources.displayMetrics
        llp.height = (ldm.heightPixels * 0.85).toInt()
        findViewById<LinearLayout>(R.id.ll_content).layoutParams = llp

        minWidth = (canShowWidth - DensityUtil.dip2px(context, 16f)) / 3

        // The close icon and the title bar both dismiss the dialog through the overridden finish,
        // so the exit animation plays.
        findViewById<ImageView>(R.id.mIvclose).setOnClickListener {
            finish()
        }
        findViewById<RelativeLayout>(R.id.rl_titleBar).setOnClickListener {
            finish()
        }

        // Both casts need the extras that buildIntent puts in.
        val goods = intent.getSerializableExtra(GOODS_ITEM) as Goods
        orderingPersonBean = intent.getSerializableExtra(INTENT_PARAM_ORDERING_PERSON_INFO)
            as OrderingPersonBean
        if (goods != null) {
            Log.d("jyw", "${goods.title} 图片 == ${goods.logo}")
            findViewById<TextView>(R.id.mTvGoodsName).text = goods.name
            unit = goods.getUnit()
            Glide.with(this)
                .asBitmap()
                .load(goods.logo)
                .into(findViewById<ImageView>(R.id.iv_GoodsPhoto))
            findViewById<TextView>(R.id.mTvPrice).text = goods.price
            val productId = goods.product_id
            // setData must come before the deal methods because they read specsEntityList,
            // specification and goodList. The request answers later in onSuccess, so the UI is
            // already built from the passed Goods.
            setData(goods, orderingPersonBean)
            requestProduct("client/waimai/shop/product", productId)
            dealWithSpec()
            dealWithAttr()
            dealWithFirstComm()
        }

        // Both add buttons take the same stock-checked path in addGoods.
        findViewById<TextView>(R.id.addShopCart).setOnClickListener {
            addGoods()
        }

        findViewById<TextView>(R.id.tvAdd).setOnClickListener {
            addGoods()
        }
        findViewById<TextView>(R.id.tvMinus).setOnClickListener {
            // Minus uses the current tempItem and cart key. The view is refreshed only when
            // SaveCommodityUtils reports a change.
            if (SaveCommodityUtils.minusCommodity(tempItem, shopCartAttrName, orderingPersonBean.orderingPersonId)) {
                dealWithCommCount()
            }
        }

        // Confirms the choice: it adds one item and, through isSelectedOk, closes the dialog in
        // dealWithCommCount. If the stock check in addGoods fails, dealWithCommCount is not
        // reached and the dialog stays open.
        findViewById<TextView>(R.id.tvSelected).isSelected = true
        findViewById<TextView>(R.id.tvSelected).setOnClickListener {
            isSelectedOk = true
            addGoods()
        }
    }

    private fun addGoods() {
        LogUtil.i(
            "shop_id---" + tempItem.shop_id + "---product_id---" + tempItem.product_id +
                "--tempItem.sale_sku-" + tempItem.sale_sku
        )
        // Refuses the add when one more unit would exceed sale_sku. For example, sale_sku 5 with
        // getGoodsNum 5 gives 5 < 6, so only the toast is shown.
        if (tempItem.sale_sku < SaveCommodityUtils.getGoodsNum(tempItem.shop_id, tempItem.product_id) + 1) {
            ToastUtil.show("库存不足")
            return
        }
        if (SaveCommodityUtils.addCommodity(
                tempItem,
                attrName,
                shopCartAttrName,
                orderingPersonBean.orderingPersonId
            )
        ) {
            dealWithCommCount()
        }
    }

    private fun requestProduct(url: String, productId: String?) {
        // The request body is a JSON object holding just product_id. A null id is passed to put as
        // it is.
        val obj = JSONObject()
        try {
            obj.put("product_id", productId)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val param = obj.toString()
        HttpUtils.postUrl(this, url, param, false, this)
    }

    /**
     * Error "0" means success, and only the text views are filled. Any other code goes to
     * Utils.exit plus a toast of the server message. Any parse or null failure shows a generic
     * toast and writes a crash file.
     */
    override fun onSuccess(url: String?, response: String) {
        try {
            val responseWaiMaiShopDetail = Gson().fromJson(
                response, Response_WaiMai_ShopDetail::class.java
            )
            if (responseWaiMaiShopDetail.error == "0") {
                // This local detail shadows the field of the same name, so the field set by
                // setData stays unchanged.
                val detail = responseWaiMaiShopDetail.data!!.detail as Data_WaiMai_ShopDetail.DetailEntity
                unit = detail.unit!!
                findViewById<TextView>(R.id.mTvSales).text =
                    String.format(getString(R.string.已售_), detail.sales, detail.unit)
                findViewById<TextView>(R.id.mTvZan).text = getString(R.string.赞f, detail.good)
                findViewById<TextView>(R.id.tv_goodsInfo).text =
                    if (TextUtils.isEmpty(detail.intro)) getString(R.string.暂无商品信息) else detail.intro
            } else {
                Utils.exit(this, responseWaiMaiShopDetail.error)
                ToastUtil.show(responseWaiMaiShopDetail.message)
            }
        } catch (e: Exception) {
            ToastUtil.show(R.string.接口异常)
            Utils.saveCrashInfo2File(e)
            e.printStackTrace()
        }
    }

    /**
     * Builds one tag per spec name, in specsEntityList order, so a tag position is also a goodList
     * index. The spec section is hidden when there are no specs.
     */
    private fun dealWithSpec() {
        if (specsEntityList.isNotEmpty()) {
            isSpecComm = true
            findViewById<LinearLayout>(R.id.ll_spec).visibility = View.VISIBLE
            mValsList = ArrayList()
            for (spec in specsEntityList) {
                mValsList.add(spec.spec_name)
            }
            spec = mValsList.toTypedArray()
            mAdapter = object : TagAdapter<String>(spec) {
                override fun getView(parent: FlowLayout, position: Int, s: String): View {
                    val tv = mInflater.inflate(
                        R.layout.adapter_goodslist_guigedialog_item,
                        findViewById<TagFlowLayout>(R.id.tfl_spec), false
                    ) as TextView
                    tv.text = s
                    val lp = tv.layoutParams as ViewGroup.MarginLayoutParams
                    lp.width = minWidth
                    // Lays tags out three per row. Positions 1 and 2 of each row get an 8dp left
                    // gap, and every tag after the first row gets an 8dp top gap. For example,
                    // position 4 has 4 % 3 = 1 and 4 > 2, so it gets both. The three widths plus
                    // two 8dp gaps add up to about canShowWidth.
                    if (position % 3 == 2 || position % 3 == 1) lp.leftMargin = DensityUtil.dip2px(context, 8f)
                    if (position > 2) lp.topMargin = DensityUtil.dip2px(context, 8f)
                    tv.layoutParams = lp
                    return tv
                }
            }
            findViewById<TagFlowLayout>(R.id.tfl_spec).adapter = mAdapter
            /* 默认选中第一个 */
            if (spec.isNotEmpty()) {
                mAdapter.setSelectedList(0)
                selectTag(0)
            }
            findViewById<TagFlowLayout>(R.id.tfl_spec).setOnTagClickListener { _, position, _ ->
                selectTag(position)
                true
            }
            // isSelect becomes false when the user clears the selection, so the set is empty.
            findViewById<TagFlowLayout>(R.id.tfl_spec).setOnSelectListener {
                isSelect = it.size != 0
            }
        } else {
            isSpecComm = false
            findViewById<LinearLayout>(R.id.ll_spec).visibility = View.GONE
        }
    }

    /**
     * The adapter is created even when specification is empty. From then on the name builders
     * return empty strings instead of null.
     */
    private fun dealWithAttr() {
        if (specification.isNotEmpty()) {
            findViewById<LinearLayout>(R.id.ll_attr).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.ll_attr).visibility = View.GONE
        }
        findViewById<RecyclerView>(R.id.rv_attr).layoutManager = LinearLayoutManager(context)
        dialogAdapter = GoodsCardGuiGeAdapter(context, minWidth)
        findViewById<RecyclerView>(R.id.rv_attr).adapter = dialogAdapter
        if (dialogAdapter != null) {
            dialogAdapter!!.setData(specification)
        }
        if (dialogAdapter != null) {
            // isAttrSelect ends up reflecting the last entry of selectMap, where 0 means not
            // selected. Every change then refreshes the count and names.
            dialogAdapter!!.setOnSelectListener { selectMap ->
                for (i in 0 until selectMap.size()) {
                    if (selectMap[i] == 0) {
                        isAttrSelect = false
                    } else {
                        isAttrSelect = true
                        if (isSelect) {
                        }
                    }
                }
                dealWithCommCount()
            }
        }
    }

    /**
     * Shows the chosen spec's price, start-selling quantity and struck-through old price, then
     * refreshes the cart state for that spec.
     */
    private fun selectTag(position: Int) {
        specPosition = position
        val spec = specsEntityList[position]
        findViewById<TextView>(R.id.mTvPrice).text = spec.price
        findViewById<TextView>(R.id.mTvStartSales).text =
            getString(R.string.起售fm, spec.start_selling, unit)
        findViewById<TextView>(R.id.mTvOriginPrice).text =
            NumberFormatUtils.getInstance().format(Utils.parseDouble(spec.oldprice))
        findViewById<TextView>(R.id.mTvOriginPrice).paint.flags =
            Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        // The old price shows only when it is higher. For example, price "12.5" and oldprice "15"
        // make it visible, while equal prices hide it.
        if (spec.price!!.toFloat() < spec.oldprice!!.toFloat()) {
            findViewById<TextView>(R.id.mTvOriginPrice).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.mTvOriginPrice).visibility = View.GONE
        }
        dealWithCommCount()
    }

    /**
     * Copies the shared fields from the product detail into one Goods per spec. Each gets
     * product_id "productId:specId", so specs are stored apart in the cart; for example, 12 and 7
     * give "12:7". The name is "title(specName)".
     */
    fun setData(goods: Goods, personBean: OrderingPersonBean) {
        this.orderingPersonBean = personBean
        item = goods
        goodList = ArrayList()
        detail = item.productsEntity
        specsEntityList = item.productsEntity.specs

        // A null specification list is treated as empty, so the attribute code can loop without
        // null checks.
        specification = item.productsEntity.specification ?: emptyList()
        if ("1".equals(item.is_spec)) {
            for (i in specsEntityList.indices) {
                val goodEntity = Goods()
                goodEntity.setIs_spec(detail.is_spec)
                goodEntity.setIs_must(detail.is_must)
                goodEntity.setPrice(specsEntityList[i].price)
                goodEntity.setProduct_id(detail.product_id + ":" + specsEntityList[i].spec_id)
                goodEntity.setProductId(detail.product_id)
                goodEntity.setProductsEntity(detail)
                goodEntity.setPagePrice(specsEntityList[i].package_price)
                goodEntity.setSale_sku(specsEntityList[i].sale_sku)
                goodEntity.setShop_id(detail.shop_id)
                goodEntity.setLogo(specsEntityList[i].spec_photo)
                goodEntity.setSpec_id(specsEntityList[i].spec_id)
                goodEntity.setName("${detail.title}(${specsEntityList[i].spec_name})")

                goodEntity.specName = specsEntityList[i].spec_name
                goodEntity.setShop_name(item.getShop_name())
                goodEntity.setIs_discount(specsEntityList[i].is_discount)
                goodEntity.setOldprice(specsEntityList[i].oldprice)
                goodEntity.setDiffprice(specsEntityList[i].diffprice)
                LogUtil.i("detail.shop_title()--" + item.getShop_name())
                // 需要用到type栏目ID
                goodEntity.setTypeId(item.typeId)
                goodEntity.setCate_id(item.getCate_id())
                goodEntity.setCat_id(item.getCat_id())
                goodEntity.setIs_half(item.getIs_half())
                /* 起售数量 */
                goodEntity.setStart_selling(specsEntityList[i].start_selling)
                goodList.add(goodEntity)
            }
        }
    }

    private fun dealWithCommCount() {
        // goodList is indexed by specPosition only for spec goods. Otherwise the plain item is
        // used.
        tempItem = if (isSpecComm) goodList[specPosition] else item
        attrName = getAttrName()
        /* 购物车 拼接而成--- 礼700g_大份+微辣  */
        shopCartAttrName = tempItem.name + getShopCartAttrName()
        /* 展示已选规格  */
        val selectedAttrName = getSelectedAttrName()
        findViewById<TextView>(R.id.mTvChecked).text =
            getString(R.string.已选s, (tempItem.specName + selectedAttrName))
        val commNum = SaveCommodityUtils.getCommodityCount(
            tempItem.product_id,
            shopCartAttrName,
            orderingPersonBean.orderingPersonId
        )
        // A zero count shows the single add button. Any other count shows the plus/minus group and
        // enables minus.
        if (commNum == 0) {
            findViewById<TextView>(R.id.tvMinus).isClickable = false
            findViewById<TextView>(R.id.addShopCart).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_opt_btn).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tvMinus).isClickable = true
            findViewById<TextView>(R.id.addShopCart).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_opt_btn).visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.tv_comm_count).text = commNum.toString()
        // Tells the shop, detail and in-store search screens to reload their cart counts.
        EventBus.getDefault().post(MessageEvent(ShopActivity.REFRESH_COMMODITY))
        EventBus.getDefault().post(MessageEvent(ShopDetailActivity.REFRESH_COMMODITY))
        EventBus.getDefault().post(MessageEvent(InStoreSearchActivity.REFRESH_GOODS))

        if (isSelectedOk) finish()
    }

    /**
     * Joins each selected value with "/" for display. For example, values 大份 and 微辣 give "/大份/微辣",
     * shown after the spec name. It loops over keyMap's size but reads valMap, so both maps must
     * hold the same indices.
     */
    fun getSelectedAttrName(): String {
        var selectedAttrName = ""
        if (dialogAdapter != null) {
            val valMap = dialogAdapter!!.valMap
            val keyMap = dialogAdapter!!.keyMap
            val shopCartAttrName = StringBuilder()
            for (i in 0 until keyMap.size()) {
                shopCartAttrName.append("/" + valMap[i])
            }
            selectedAttrName = shopCartAttrName.toString()
        }
        return selectedAttrName
    }

    /**
     * Builds "-key_val" for each attribute, for example "-份量_大份-辣度_微辣". It returns null only
     * before dialogAdapter exists.
     */
    fun getAttrName(): String? {
        var attrName: String? = null
        if (dialogAdapter != null) {
            val valMap = dialogAdapter!!.valMap
            val keyMap = dialogAdapter!!.keyMap
            val attrNameBuider = StringBuilder()
            for (i in 0 until keyMap.size()) {
                attrNameBuider.append("-" + keyMap[i] + "_" + valMap[i])
            }
            attrName = attrNameBuider.toString()
        }
        return attrName
    }

    /**
     * Builds "+value" for each valMap entry, for example "+大份+微辣", which is appended to the goods
     * name to form the cart key.
     */
    fun getShopCartAttrName(): String? {
        var attrName: String? = null
        if (dialogAdapter != null) {
            val valMap = dialogAdapter!!.valMap
            val attrNameBuider = StringBuilder()
            for (i in 0 until valMap.size()) {
                attrNameBuider.append("+" + valMap[i])
            }
            attrName = attrNameBuider.toString()
        }
        return attrName
    }

    /****************************** 以下方法是给第一个属性初始化时调用  */
    private fun dealWithFirstComm() {
        // Sets the first state from the first spec and the first value of each attribute, read
        // straight from specification rather than from the adapter. Unlike dealWithCommCount, it
        // does not update mTvChecked, does not post the search refresh and never finishes.
        tempItem = if (isSpecComm) goodList[0] else item
        attrName = getFirstAttrName()
        /* 购物车 拼接而成--- 礼700g_大份+微辣  */
        shopCartAttrName = tempItem.name + getFirstShopCartAttrName()
        val commNum = SaveCommodityUtils.getCommodityCount(tempItem.product_id, shopCartAttrName,
            orderingPersonBean.orderingPersonId)
        if (commNum == 0) {
            findViewById<TextView>(R.id.tvMinus).isClickable = false
            findViewById<TextView>(R.id.addShopCart).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_opt_btn).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tvMinus).isClickable = true
            findViewById<TextView>(R.id.addShopCart).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_opt_btn).visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.tv_comm_count).text = commNum.toString()
        EventBus.getDefault().post(MessageEvent(ShopActivity.REFRESH_COMMODITY))
        EventBus.getDefault().post(MessageEvent(ShopDetailActivity.REFRESH_COMMODITY))
    }

    /**
     * Same "-key_val" format as getAttrName, but always takes the first value. Each attribute
     * needs a non-null, non-empty val list.
     */
    fun getFirstAttrName(): String {
        var attrName = ""
        val attrNameBuider = StringBuilder()
        if (specification.isNotEmpty()) {
            for (i in specification.indices) {
                attrNameBuider.append("-" + specification[i].key + "_" + specification[i].`val`!![0])
            }
            attrName = attrNameBuider.toString()
        } else {
            attrName = ""
        }
        return attrName
    }

    /**
     * Same "+value" format as getShopCartAttrName, using each attribute's first value, so the
     * first cart key matches what the adapter gives for a default selection.
     */
    fun getFirstShopCartAttrName(): String {
        var attrName = ""
        val attrNameBuider = StringBuilder()
        if (specification.isNotEmpty()) {
            for (i in specification.indices) {
                attrNameBuider.append("+" + specification[i].`val`!![0])
            }
            attrName = attrNameBuider.toString()
        } else {
            attrName = ""
        }
        return attrName
    }

    /**
     * Plays the exit animation on every close path, because all of them call finish.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.guige_exit_out_anim)
    }

    companion object {
        const val GOODS_ITEM = "GOODS_ITEM"
        const val INTENT_PARAM_ORDERING_PERSON_INFO = "orderPersonInfo"

        /**
         * Puts both extras in under the keys that onCreate reads, so callers should build the
         * launch intent here.
         */
        @JvmStatic
        fun buildIntent(
            context: Context,
            goods: Goods,
            orderingPersonBean: OrderingPersonBean
        ): Intent {
            return Intent(context, GuigeDialogActivity::class.java).apply {
                putExtra(GOODS_ITEM, goods)
                putExtra(INTENT_PARAM_ORDERING_PERSON_INFO, orderingPersonBean)
            }
        }
    }

    override fun onBeforeAnimate() {

    }

    override fun onErrorAnimate() {

    }
}
