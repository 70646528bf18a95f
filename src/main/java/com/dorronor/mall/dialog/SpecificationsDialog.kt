/*
 * Bottom-sheet dialog for choosing a product's specification combination and a buy count. setData
 * must run before the dialog is first shown: it fills the lateinit prices and photo, a stock map
 * keyed by option ids joined with "_", and one sold-out id set per specification row. onCreate
 * builds the adapter, and each selection change from it runs setEnableByStock. That step either
 * resolves the full combination to a StockInfoBean and shows its price and stock, or shows a
 * prompt naming the unchosen rows, and then recomputes which options stay enabled. Confirm passes
 * the buy count and a cap to onConfirmListener, or opens login when no token is set.
 */
package com.dorronor.mall.dialog

import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.StrikethroughSpan
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dorronor.common.utils.Api
import com.dorronor.common.utils.Utils
import com.dorronor.common.utils.moneyFormat
import com.dorronor.common.utils.toDoubleValue
import com.dorronor.common.utils.toIntValue
import com.dorronor.mall.adapter.SpecificationsAdapter
import com.dorronor.mall.model.SpecificationBean
import com.dorronor.mall.model.StockInfoBean
import com.dorronor.waimai.R
import kotlin.math.min

/**
 * 规格弹窗首先会检测是否都选择,如未全部选择则提示用户选择
 * 当用户都选择规格后会获取 库存数据 [onSelectListener] 返回
 */
class SpecificationsDialog(context: Context) :
        BottomSheetDialog(context, R.style.mall_bottom_dialog) {


    var mBehavior: BottomSheetBehavior<FrameLayout>? = null

    /**
     * 价格区间(原价与活动价)
     */
    private lateinit var _minPrice: String
    private lateinit var _maxPrice: String
    private lateinit var _minHuodongPrice: String
    private lateinit var _maxHuodongPrice: String

    /**
     * Returns the activity minimum when joinActivity is set, else the regular minimum; both are
     * filled by setData, so this throws if setData has not run.
     */
    private fun getMinPrice(): String {
        return if (joinActivity) _minHuodongPrice else _minPrice
    }

    private fun getMaxPrice(): String {
        return if (joinActivity) _maxHuodongPrice else _maxPrice
    }


    /**
     * 所选的规格信息
     */
    var selectedStockInfoBean: StockInfoBean? = null

    /**
     * 确认后回调 (context, 购买数量, 最大可购数量)
     */
    var onConfirmListener: ((Context, Int, Int) -> Unit)? = null

    /**
     * 当规格选择完成后
     */
    var onSelectListener: ((StockInfoBean, Int) -> Unit)? = null

    private lateinit var photo: String

    /**
     * 限购数量
     */
    var limitCount = 0

    /**
     * Null until onCreate creates it; setEnableByStock and setSelectedSpec dereference it with !!,
     * so they can only run after onCreate.
     */
    var adapter: SpecificationsAdapter? = null

    /**
     * 是否参加活动
     */
    var joinActivity = true
        set(value) {
            // Refreshes the range text and pushes the flag into the adapter, so the header and the
            // rows follow the new value together.
            field = value
            findViewById<TextView>(R.id.tvGoodsPrice)?.text = splicePriceStr()
            adapter?.let {
                it.joinActivity = value
                it.notifyDataSetChanged()
            }
        }

    /**
     * Keyed by stock_name, which setEnableByStock and judgeSelectEnable look up as the row option
     * ids joined with "_", e.g. "1_2_3".
     */
    val stockMap = HashMap<String, StockInfoBean>()
    /**
     * Index i holds every option id of row i that occurs in at least one combination whose stock
     * is zero or below; setData sizes it to specLength, and setEnableByStock requires that to
     * equal the adapter's row count.
     */
    val noStockKeyList = ArrayList<HashSet<String>>()
    val specifications = ArrayList<com.dorronor.mall.adapter.SpecificationsProperty>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mall_dialog_specifications_layout)
        window?.let { window ->
            window.attributes = window.attributes.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }
        findViewById<View>(com.lxj.xpopup.R.id.design_bottom_sheet)?.let {
            BottomSheetBehavior.from(it)
        }
        // photo is lateinit, so setData must be called before the dialog is first shown or this
        // throws.
        Utils.LoadStrPicture(context, photo, findViewById(R.id.ivGoodsPic))
        val rvList = findViewById<RecyclerView>(R.id.rvList)
        rvList!!.layoutManager = LinearLayoutManager(context)
        // A limitCount of zero or below means no purchase limit, e.g. 0 gives Int.MAX_VALUE and 3
        // gives 3.
        val bigMaxCount = if (limitCount <= 0) Int.MAX_VALUE else limitCount
        adapter = SpecificationsAdapter(context, bigMaxCount, joinActivity)
        adapter!!.addData(specifications)
        //处理第一遍数据
        setEnableByStock()
        // The first pass runs before the adapter is attached, so the enabled flags are already set
        // when the rows first bind.
        rvList.adapter = adapter
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
        // The adapter reports whether the selection is complete. The confirm button follows that
        // flag, then the enabled flags and header are recomputed and all rows are rebound.
        adapter!!.onSelectListener = {
            findViewById<Button>(R.id.btConfirm)!!.isEnabled = it
            setEnableByStock()
            adapter!!.notifyDataSetChanged()
        }
        val maxCount = bigMaxCount
        findViewById<Button>(R.id.btConfirm).setOnClickListener {
            //登陆提示
            if (TextUtils.isEmpty(Api.TOKEN)) {
                // Without a token the dialog stays open and the login screen starts instead of
                // confirming.
                context.startActivity(Utils.getLoginIntent(context))
                return@setOnClickListener
            }
            dismiss()
            // With the activity, the cap is the lower of the limit and the chosen combination's
            // stock, e.g. limit 5 and stock "3" give 3; otherwise only the limit, or
            // Int.MAX_VALUE, applies.
            if (joinActivity) {
                onConfirmListener?.invoke(context,
                        adapter!!.buyCount, min(maxCount, selectedStockInfoBean!!.stock.toIntValue()))
            } else {
                onConfirmListener?.invoke(context, adapter!!.buyCount, maxCount)
            }
        }
        findViewById<TextView>(R.id.tvGoodsPrice).text = splicePriceStr()
    }

    /**
     * @param specLength 商品规格总数量(例:2)
     * @param stockList 规格库存数据
     * @param specifications 所有规格数据
     * @param maxPrice 最高价
     * @param minPrice 最低价
     * @param limitCount 最大购买数量
     */
    fun setData(specLength: Int, stockList: List<StockInfoBean>,
                specifications: List<SpecificationBean>, maxPrice: String, minPrice: String, limitCount: Int,
                photo: String) {
        //限购数量
        this.limitCount = limitCount
        this.photo = photo

        // Clearing first lets setData be called again for another product without leftover stock
        // entries or ids.
        stockMap.clear()
        noStockKeyList.clear()
        // One empty set per specification row, so noStockKeyList[i] lines up with adapter row i.
        for (i in 0 until specLength) {
            noStockKeyList.add(HashSet<String>())
        }
        val noStockNameList = ArrayList<String>()
        this.specifications.clear()

        //以第一个规格的价格作为初始值
        _minPrice = stockList[0].price
        _maxPrice = stockList[0].price
        _minHuodongPrice = stockList[0].huodong_price
        _maxHuodongPrice = stockList[0].huodong_price

        stockList.forEach {
            stockMap[it.stock_name] = it
            // Only stock strings that parse as integers and are zero or below count as sold out;
            // non-numeric stock is treated as available.
            if (it.stock.toIntOrNull()?.takeIf { i -> i <= 0 } != null) {
                noStockNameList.add(it.stock_name)
            }
            _minPrice = minPrice(_minPrice, it.price)
            _maxPrice = maxPrice(_maxPrice, it.price)
            _minHuodongPrice = minPrice(_minHuodongPrice, it.huodong_price)
            _maxHuodongPrice = maxPrice(_maxHuodongPrice, it.huodong_price)
        }
        this.specifications.addAll(specifications)
        // Each sold-out name is split on "_" and part i goes into row i's set, e.g. "4_7" adds "4"
        // to set 0 and "7" to set 1.
        noStockNameList.forEach {
            val split = it.split("_")
            split.indices.forEach { i ->
                noStockKeyList[i].add(split[i])
            }
        }
    }

    private fun minPrice(left: String, right: String): String {
        return if (left.toDoubleValue() >= right.toDoubleValue()) {
            right
        } else {
            left
        }
    }

    /**
     * Returns right only when left is not at least right, so ties keep left.
     */
    private fun maxPrice(left: String, right: String): String {
        return if (!(left.toDoubleValue() >= right.toDoubleValue())) {
            right
        } else {
            left
        }
    }

    /**
     * 每次选择都重新进行判定
     */
    private fun setEnableByStock() {
        //相同规格  例:1_2_3
        val data = adapter!!.getData()
        // Each row contributes its selected option's uniqueId, or the placeholder "x" when nothing
        // is chosen, e.g. ["1","x","3"].
        val currentSelectedStock = data.mapIndexedTo(ArrayList<String>(data.size)) { _, s ->
            s.selectedSpecifications?.uniqueId ?: "x"
         }
        //选择数据与规格数量必须一致
        if (currentSelectedStock.size != noStockKeyList.size || currentSelectedStock.size != data.size
                || noStockKeyList.size != data.size) {
            // A mismatch means the specLength given to setData differs from the number of rows
            // given to the adapter.
            throw IllegalStateException(context.getString(R.string.mall_程序出错))
        }
        //全部已选择
        if (!currentSelectedStock.contains("x")) {
            val stringBuilder = StringBuilder()
            currentSelectedStock.forEach {
                stringBuilder.append(it).append("_")
            }
            // Joins the ids with "_" to build the stockMap key; a key with no entry passes null to
            // setSelectedSpec, which then clears the selection.
            var stockUniqueId = stringBuilder.toString()
            if (stockUniqueId.endsWith("_")) {
                stockUniqueId = stockUniqueId.substring(0, stockUniqueId.length - 1)
            }
            setSelectedSpec(stockMap[stockUniqueId])
        } else {
            //1_2_x说明以选择了第一二种规格
            val stringBuilder = StringBuilder(context.getString(R.string.mall_请选择))
            data.forEach {
                if (it.selectedSpecifications == null) {
                    stringBuilder.append(it.specificationsTitle).append(",")
                }
            }
            var specInfo = stringBuilder.toString()
            if (specInfo.endsWith(",")) {
                specInfo = specInfo.substring(0, specInfo.length - 1)
            }
            setUnselectedSpec(specInfo)
            adapter!!.selectSpec = null
        }

        //遍历每个规格
        data.indices.forEach { index ->
            data[index].getSpecifications().forEach { specificationsChildBean ->
                //让之前选择的忽略
                @Suppress("UNCHECKED_CAST")
                (currentSelectedStock.clone() as ArrayList<String>).apply {
                    // Each option is tested as if it were chosen in its own row while the other
                    // rows keep their current choice; the copy keeps currentSelectedStock intact
                    // for the next option.
                    this[index] = specificationsChildBean.uniqueId
                }.also {
                    specificationsChildBean.isSpecificationsEnable = judgeSelectEnable(it)
                }
            }
        }
    }


    /**
     * 设置所选的规格信息
     */
    private fun setSelectedSpec(spec: StockInfoBean?) {
        spec?.also {
            // The activity price shows only when it is above zero and joinActivity is set; the
            // struck-through regular price is then made visible beside it.
            val showDiscount = it.huodong_price.toDoubleValue() > 0 && joinActivity
            findViewById<TextView>(R.id.tvGoodsPrice).text = if (showDiscount) {
                moneyFormat(it.huodong_price)
            } else {
                moneyFormat(it.price)
            }
            SpannableString(moneyFormat(it.price)).apply {
                setSpan(StrikethroughSpan(), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }.also { ss ->
                findViewById<TextView>(R.id.tvGoodsOldPrice).text = ss
            }
            findViewById<TextView>(R.id.tvGoodsInfo).text = context.getString(R.string.mall_stock_format, it.stock)

            findViewById<TextView>(R.id.tvGoodsOldPrice).visibility = if (showDiscount) {
                View.VISIBLE
            } else {
                View.GONE
            }
            //规格图片
            Utils.LoadStrPicture(context, it.photo, findViewById(R.id.ivGoodsPic))
            //购买数量处理 如果当前数量大于最大限购，使用最大限购
            var buyCount = min(adapter!!.buyCount, it.stock.toIntValue())
            if (limitCount > 0) {
                buyCount = min(buyCount, limitCount)
            }
            adapter!!.buyCount = buyCount
        }

        // These assignments also run for a null spec, so the adapter and selectedStockInfoBean
        // forget an earlier choice; the listener fires only for a combination that was found.
        adapter!!.selectSpec = spec
        this.selectedStockInfoBean = spec
        if (onSelectListener != null && spec != null) {
            onSelectListener?.invoke(selectedStockInfoBean!!, adapter!!.buyCount)
        }
    }

    /**
     * Hides the old price and shows the prompt and the min-max range instead of a single price.
     */
    private fun setUnselectedSpec(specInfo: String) {
        findViewById<TextView>(R.id.tvGoodsOldPrice).visibility = View.GONE
        findViewById<TextView>(R.id.tvGoodsInfo).text = specInfo
        findViewById<TextView>(R.id.tvGoodsPrice).text = splicePriceStr()
    }

    /**
     * Produces the formatted minimum, "-", then the formatted maximum, using activity prices when
     * joinActivity is set.
     */
    private fun splicePriceStr(): StringBuilder {
        return StringBuilder().apply {
            append(moneyFormat(getMinPrice()))
            append("-")
            append(moneyFormat(getMaxPrice()))
        }
    }

    /**
     * Tells whether an option stays selectable for a candidate selection. Any "x" means some row
     * is still open, so the option is allowed. Otherwise let records whether every id lies in its
     * row's sold-out set, and if any id does not, the option is allowed. If all do, it is allowed
     * only when the joined combination exists and its stock is not an integer of zero or below.
     * E.g. ids ["1","2"], both in sold-out sets, give false with stock "0" and true with stock
     * "5".
     */
    private fun judgeSelectEnable(selectedList: ArrayList<String>): Boolean {
        if (selectedList.contains("x")) {
            return true
        }
        var let = true
        selectedList.indices.forEach { index ->
            val s = selectedList[index]
            val hashSet = noStockKeyList[index]
            if (s == "x") {
                //第一个就通过
                return true
            }
            let = let && hashSet.contains(s)
        }
        val stockInfo = stockMap[selectedList.joinToString("_")] ?: return !let
        return !let || stockInfo.stock.toIntOrNull()?.takeIf { i -> i <= 0 } == null
    }


    override fun onStart() {
        super.onStart()
        //跳过折叠状态并直接展开
        mBehavior?.apply {
            skipCollapsed = true
            state = BottomSheetBehavior.STATE_EXPANDED
        }
        // Each time the dialog starts, the kept combination's price, struck-through price and
        // stock are shown again, using the same discount rule as setSelectedSpec.
        selectedStockInfoBean?.also {
            val showDiscount = it.huodong_price.toDoubleValue() > 0 && joinActivity
            findViewById<TextView>(R.id.tvGoodsPrice).text =
                    moneyFormat(
                            if (showDiscount) it.huodong_price else it.price)

            SpannableString(moneyFormat(it.price)).apply {
                setSpan(StrikethroughSpan(), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }.also { ss ->
                findViewById<TextView>(R.id.tvGoodsOldPrice).text = ss
            }
            findViewById<TextView>(R.id.tvGoodsInfo).text =
                    context.getString(R.string.mall_stock_format, it.stock)

            findViewById<TextView>(R.id.tvGoodsOldPrice).visibility =
                    if (showDiscount) View.VISIBLE else View.GONE

        }
    }

}
