/*
 * Shows a shop's goods in one flat RecyclerView list built from a list of sections, where each
 * section starts with a category-node item followed by its products. Item counting, view types and
 * binding all turn an adapter position into a section and an offset by adding up section sizes in
 * order. Product rows read and change the stored cart counts through SaveCommodityUtils for the
 * current ordering person, then post refresh events and call back into ShopActivity. Category-node
 * rows show sort buttons whose click handlers get this adapter and the row position, and
 * setGoodsAfterSort refills a section with sorted goods.
 */
package com.dorronor.waimai.adapter

import android.content.Context
import android.graphics.Rect
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.StrikethroughSpan
import android.util.Log
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.RotateAnimation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.dorronor.common.adapter.BaseRvAdapter
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.common.utils.LogUtil
import com.dorronor.common.utils.NumberFormatUtils
import com.dorronor.common.utils.SaveCommodityUtils
import com.dorronor.common.utils.Utils
import com.dorronor.common.utils.dp2px
import com.dorronor.waimai.activity.InStoreSearchActivity
import com.dorronor.waimai.activity.ShopActivity
import com.dorronor.waimai.activity.ShopDetailActivity
import com.dorronor.waimai.model.CateNodeInfo
import com.dorronor.waimai.model.Goods
import com.dorronor.waimai.model.MessageEvent
import com.dorronor.waimai.model.OrderingPersonBean
import com.dorronor.waimai.R

import org.greenrobot.eventbus.EventBus

/**
 * Each element of data is one section, and the first Goods of a section is read as its category
 * node, so every section must be non-null and non-empty when it is counted, indexed or searched.
 */
class MarketProductAdapter(context: Context) : BaseRvAdapter<ArrayList<Goods>?>(context) {
    /**
     * Stays null until setShopActivityObject is called, and the cart callbacks then skip
     * updateCommodity.
     */
    private var mShopActivity: ShopActivity? = null
    /**
     * Its orderingPersonId scopes cart counts and edits, and a null bean passes a null id to
     * SaveCommodityUtils.
     */
    private var orderingPersonBean: OrderingPersonBean? = null
    /**
     * Setting it rebinds the whole list, because it switches the list to a single reload row.
     */
    var loadFail = false
        set(loadFail) {
            field = loadFail
            notifyDataSetChanged()
        }
    var onItemClickListener2: ((Goods) -> Unit)? = null
    var showSpecListener: ((Goods) -> Unit)? = null
    var reloadListener: (() -> Unit)? = null

    fun setOrderingPersonBean(orderingPerson: OrderingPersonBean?) {
        orderingPersonBean = orderingPerson
    }

    fun setShopActivityObject(shopActivity: ShopActivity) {
        mShopActivity = shopActivity
    }

    /**
     * Returns 1 when loading failed or the base count is zero, so one reload or empty row is
     * shown; otherwise it returns the sum of all section sizes, for example 3 + 2 = 5 rows.
     */
    override fun getItemCount(): Int {
        if (loadFail) {
            return 1
        }
        if (super.getItemCount() == 0) {
            return 1
        }
        var count = 0
        for (goodsList in data) {
            count += goodsList!!.size
        }
        return count
    }

    /**
     * Position 0 is checked for the reload and empty cases first, with reload taking priority;
     * every other row gets its type from whether its Goods carries a category node.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == 0) {       // 第一个列表项要特殊处理---空布局，加载失败
            if (loadFail) {
                return VIEW_TYPE_RELOAD
            }
            return if (super.getItemCount() == 0) {
                VIEW_TYPE_EMPTY
            } else getItemVieTypeByData(position)
        }
        return getItemVieTypeByData(position)
    }

    private fun getItemVieTypeByData(position: Int): Int {
        val goods = getTrueItemData(position)
        return if (goods.cateNodeInfo == null) {
            VIEW_TYPE_PRODUCT
        } else VIEW_TYPE_CATE_NODE
    }

    /**
     * Walks the sections while keeping a running total. With section sizes [3, 2] and position 4,
     * the first total of 3 does not cover it, and the second total of 5 does, so it returns the
     * second section's item at 4 - 3 = 1. A position past the end gets a new category-node Goods
     * with id and parent "0", so it binds as a node row.
     */
    fun getTrueItemData(position: Int): Goods {

        var resultIndex = 0
        var lastCateListSize = 0
        for (list in this.data) {
            resultIndex += list!!.size
            if (position < resultIndex) {
                return list[position - lastCateListSize]
            }
            lastCateListSize += list.size
        }
        val goods0 = Goods()
        val cateNodeInfo = CateNodeInfo()
        cateNodeInfo.setCate_id("0")
        cateNodeInfo.setParent_id("0")
        cateNodeInfo.setTitle("错误分类")
        goods0.cateNodeInfo = cateNodeInfo
        return goods0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // Runs before the view type is known, so for the reload or empty row at position 0 with no
        // data it returns the placeholder node Goods, which only the product and node branches
        // use.
        val goods = getTrueItemData(position)
        when (getItemViewType(position)) {
            VIEW_TYPE_RELOAD //重新加载
            -> holder.getView<TextView>(com.wohou.waimai.R.id.tv_reload).setOnClickListener(View.OnClickListener { if (reloadListener != null) reloadListener!!() })
            VIEW_TYPE_PRODUCT //商品
            -> bindProductInfo(holder, goods, position)
            VIEW_TYPE_CATE_NODE //二级分类节点
            -> bindCateNodeInfo(holder, goods, position)
        }
    }

    /**
     * Fills every view of a product row on each bind, setting each visibility both ways so that
     * recycled rows do not keep the state of an earlier item.
     */
    private fun bindProductInfo(holder: BaseViewHolder, goods: Goods, position: Int) {
        Utils.LoadRoundPicture(context, "" + goods.productsEntity.photo, holder.getView<View>(R.id.iv_product_photo) as ImageView)
        holder.getView<TextView>(R.id.tv_product_name).setText(goods.productsEntity.title)
        holder.getView<TextView>(R.id.tv_time_label).setText(goods.chucan_time_label)//出餐时间文字说明标签
        val intro = goods.intro
        val tvProductMark = holder.getView<TextView>(R.id.tv_product_mark)
        tvProductMark.visibility = if (TextUtils.isEmpty(intro)) View.GONE else View.VISIBLE
        tvProductMark.text = intro //商家对商品的文字说明
        holder.getView<TextView>(R.id.tv_sale_num).text = String.format(context.getString(R.string.已售_), goods.productsEntity.sales, goods.productsEntity.unit) //销量
        holder.getView<TextView>(R.id.tv_star_num).text = String.format(context.getString(R.string.赞), goods.productsEntity.good) //点赞
        val isDiscount = isDiscountProduct(goods)
        val isHalf = "1" == goods.is_half
        //活动标签
        val tvActivityTag = holder.getView<TextView>(R.id.tv_activity_tag)
        // The tag row appears for either a discount or a half-price item, and the discount text
        // takes priority when both apply.
        tvActivityTag.visibility = if (isDiscount || isHalf) View.VISIBLE else View.GONE
        if (isDiscount) {
            var disclabel = goods.productsEntity.disclabel
            if (TextUtils.isEmpty(disclabel)) {
                disclabel = ""
            }
            var quotalabel = goods.productsEntity.quotalabel
            // A quota label made only of digits is dropped, so a discount label "A" with a quota
            // "B" shows as "A,B", but with quota "3" it shows just "A".
            if (TextUtils.isEmpty(quotalabel) || TextUtils.isDigitsOnly(quotalabel)) {
                quotalabel = ""
            }
            tvActivityTag.text = disclabel + (if (disclabel.isNotEmpty() && quotalabel.isNotEmpty()) "," else "") + quotalabel
        } else if (isHalf) {
            tvActivityTag.text = goods.halflabel
        }
        //商品价格单位
        val spannableStringBuilder = SpannableStringBuilder(NumberFormatUtils.getInstance().format(Utils.parseDouble(goods.productsEntity.price)))
                .append("/" + goods.unit)
        // A size of 12 with dip set to true means 12dp, applied below only to the first character
        // of the formatted price.
        val span = AbsoluteSizeSpan(12, true)
        //原价
        val tvOldPrice = holder.getView<TextView>(R.id.tv_product_old_price)
        // The struck-through old price depends on goods.is_discount, while the activity tag
        // depends on productsEntity.is_discount.
        tvOldPrice.visibility = if ("1" == goods.is_discount) View.VISIBLE else View.GONE //是否有原价
        if ("1" == goods.is_discount) {
            val spannableString = SpannableString(NumberFormatUtils.getInstance().format(Utils.parseDouble(goods.productsEntity.oldprice)))
            spannableString.setSpan(StrikethroughSpan(), 0, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            tvOldPrice.text = spannableString
        }
        //price symbol small size
        spannableStringBuilder.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        holder.getView<TextView>(R.id.tv_product_price).text = spannableStringBuilder
        val isSpec = "1" == goods.productsEntity.is_spec
        // Stock must be positive and cover the minimum sale amount, so stock 3 with a start
        // quantity of 5 counts as sold out.
        val isOnSale = goods.productsEntity.sale_sku > 0 && goods.productsEntity.sale_sku >= goods.productsEntity.start_selling
        holder.getView<View>(R.id.ll_normal_product).visibility = if (isOnSale && !isSpec) View.VISIBLE else View.GONE
        holder.getView<View>(R.id.tv_specification).visibility = if (isOnSale && isSpec) View.VISIBLE else View.GONE
        holder.getView<View>(R.id.tv_spec_count).visibility = if (isOnSale && isSpec) View.VISIBLE else View.GONE
        holder.getView<View>(R.id.tv_sold_out).visibility = if (isOnSale) View.GONE else View.VISIBLE
        val fTvMinus = holder.getView<View>(R.id.tv_minus)
        //减商品
        fTvMinus.setOnClickListener { view: View? -> minusCommodity(goods, holder) }
        //加商品
        holder.getView<View>(R.id.tv_add).setOnClickListener { view: View? -> addCommodity(goods, fTvMinus, holder) }
        holder.getView<View>(R.id.tv_specification).setOnClickListener { view: View? ->
            if (showSpecListener != null) {
                showSpecListener!!(goods)
            }
        }

        //档口菜品起售数量
        val tvStartSale = holder.getView<TextView>(R.id.tv_start_sale)
        tvStartSale.text = context.getString(R.string.起售fm,
                goods.productsEntity.start_selling, goods.productsEntity.unit)
        //显示已经选择的商品数量
        if (isOnSale) {
            // Counts for spec products go to the spec badge, and plain products go through
            // setCommodityCount, which also shows or hides the minus button.
            val orderingPersonId = orderingPersonBean?.orderingPersonId
            val productCount = SaveCommodityUtils.getTotalGoodNum(goods.shop_id, goods.productId,
                    orderingPersonId)
            if (isSpec) {
                val tvSpecCount = holder.getView<TextView>(R.id.tv_spec_count)
                tvSpecCount.text = productCount.toString()
                tvSpecCount.visibility = if (productCount < 1) View.GONE else View.VISIBLE
            } else {
                val tvCount = holder.getView<TextView>(R.id.tv_count)
                //如果是多规格商品，count为该商品所有规格之和
                setCommodityCount(tvCount, fTvMinus as TextView, productCount)
            }
        }
        //是否显示起售量并在右下角添加到购物车
        tvStartSale.visibility = if (goods.productsEntity.start_selling > 1 && !isSpec) {
            if (fTvMinus.visibility == View.GONE || !isOnSale) View.VISIBLE else View.GONE
        } else {
            View.GONE
        }
        holder.itemView.setOnClickListener {
            onItemClickListener2?.let { it1 -> it1(goods) }
        }

    }

    /**
     * 根据商品数量设置tvCount显示的内容，
     * 若数量小于1，则同时隐藏减商品按钮
     *
     * @param tvCount
     * @param count
     */
    private fun setCommodityCount(tvCount: TextView, tvMinus: TextView, count: Int) {
        tvCount.text = count.toString()
        if (count < 1) {
            tvMinus.visibility = View.GONE
            tvCount.visibility = View.GONE
        } else {
            tvMinus.visibility = View.VISIBLE
            tvCount.visibility = View.VISIBLE
        }
    }

    /**
     * It does not rebind the row itself. On a successful removal it posts the refresh events and
     * asks ShopActivity to update its cart.
     */
    private fun minusCommodity(goods: Goods, holder: BaseViewHolder) {
        val orderingPersonId = orderingPersonBean?.orderingPersonId
        val succ = SaveCommodityUtils.minusCommodity(goods, goods.name,
                orderingPersonId)
        if (succ) {
            notifyGoodsCountChange()
            mShopActivity?.updateCommodity(true)
        }
    }

    /**
     * The stock check uses the count stored without an ordering person id, so with stock 5 and a
     * count of 5, 5 < 6 shows the out-of-stock toast and nothing is added.
     */
    private fun addCommodity(goods: Goods, tvMinus: View, holder: BaseViewHolder) {
        val mStock = goods.sale_sku
        val curCount = SaveCommodityUtils.getGoodsNum(goods.shop_id,
                goods.product_id)
        if (mStock < curCount + 1) {
            Toast.makeText(context, R.string.库存不足, Toast.LENGTH_SHORT).show()
            return
        }
        // The per-person count is read before adding, so the reveal animation runs on the minus
        // button only for that person's first unit.
        if (SaveCommodityUtils.getGoodsNum(goods.shop_id, goods.product_id,
                        orderingPersonBean?.orderingPersonId) < 1) {
            val animation = showAnimation
            tvMinus.animation = animation
        }
        val orderingPersonId = orderingPersonBean?.orderingPersonId
        val success = SaveCommodityUtils.addCommodity(goods, "",
                goods.name, orderingPersonId)
        if (success) {
            LogUtil.i("tvAdd--->" + SaveCommodityUtils.getGoodsNum(goods.shop_id,
                    goods.product_id))
            notifyGoodsCountChange()
            mShopActivity?.updateCommodity(true)
        }
    }

    /**
     * Posts one MessageEvent with each screen's refresh constant, so the shop page, the detail
     * page and the in-store search all hear the same count change.
     */
    private fun notifyGoodsCountChange() {
        EventBus.getDefault().post(MessageEvent(ShopActivity.REFRESH_COMMODITY))
        EventBus.getDefault().post(MessageEvent(ShopDetailActivity.REFRESH_COMMODITY))
        EventBus.getDefault().post(MessageEvent(InStoreSearchActivity.REFRESH_GOODS))
    }

    /**
     * Builds a new set on each read: two full turns around the center, a slide in from twice the
     * view's width to the right, and a fade in, all over 300 ms with a shared interpolator.
     */
    private val showAnimation: Animation
        private get() {
            val animationSet = AnimationSet(true) //true 所有动画均共享同一个插补器
            var animation: Animation = RotateAnimation(0f, 720f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f)
            animationSet.addAnimation(animation)
            animation = TranslateAnimation(Animation.RELATIVE_TO_SELF, 2.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f)
            animationSet.addAnimation(animation)
            animation = AlphaAnimation(0f, 1.0f)
            animationSet.addAnimation(animation)
            animationSet.duration = 300
            return animationSet
        }

    /**
     * 商品是否有折扣
     *
     * @param goods
     * @return
     */
    private fun isDiscountProduct(goods: Goods): Boolean {
        var result = false
        try {
            result = "1" == goods.productsEntity.is_discount
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    /**
     * 绑定二级分类节点。
     *
     * @param holder
     * @param goods
     */
    private fun bindCateNodeInfo(holder: BaseViewHolder, goods: Goods, position: Int) {
        val cateNodeInfo = goods.cateNodeInfo
        val tvCateTitle = cateNodeInfo?.let { holder.getView<TextView>(R.id.tv_cate_title) }
        if (tvCateTitle != null) {
            tvCateTitle.text = goods.cateNodeInfo.title
            val tvYouhui = holder.getView<View>(R.id.tv_youhui_sort) as TextView
            tvYouhui.isSelected = goods.cateNodeInfo.currentSortType == 1
            tvYouhui.setOnClickListener(MarketProductAdapterYouhuiSortClick(tvYouhui, goods.cateNodeInfo, this, holder, goods, position))
            val tvSale = holder.getView<View>(R.id.tv_sale_sort) as TextView
            tvSale.isSelected = goods.cateNodeInfo.currentSortType == 2
            tvSale.setOnClickListener(MarketProductAdapterSaleSortClick(tvSale, goods.cateNodeInfo, this, holder, goods, position))
            val tvPriceSort = holder.getView<View>(R.id.tv_price_sort) as TextView
            tvPriceSort.isSelected = goods.cateNodeInfo.currentSortType == 4 || goods.cateNodeInfo.currentSortType == 5
            //价格排序降序和升序箭头图标
            val icon: Int
            icon = when (goods.cateNodeInfo.currentSortType) {
                4 -> R.mipmap.icon_price_low
                5 -> R.mipmap.icon_price_high
                else -> R.mipmap.icon_price
            }
            // The arrow is drawn at 8dp by 12dp, and setCompoundDrawables needs these explicit
            // bounds to draw it.
            val bounds = Rect(0, 0, dp2px(8, tvPriceSort.context).toInt(), dp2px(12, tvPriceSort.context).toInt())
            val drawable = tvPriceSort.context.getDrawable(icon)
            drawable!!.bounds = bounds
            tvPriceSort.setCompoundDrawables(null, null, drawable, null)
            tvPriceSort.setOnClickListener(MarketProductAdapterPriceSortClick(goods.cateNodeInfo, this, holder, goods, position))
        }
    }

    /**
     * Replaces the section that holds the given position with the passed Goods, kept as the
     * section's head, followed by its category node's sortData(). No notify call is made here, so
     * the list must be refreshed after this.
     */
    fun setGoodsAfterSort(goods: Goods, position: Int) {
        val listIndex = getIndexByPosition(position)
        if (listIndex < 0) {
            Log.e(TAG, "排序出错！")
            return
        }
        val goodsList = data[listIndex]
        goodsList!!.clear()
        goodsList.add(goods)
        val cateNodeInfo = goods.cateNodeInfo
        goodsList.addAll(cateNodeInfo.sortData())
    }

    /**
     * Returns the index of the section that holds a flat position, such as section 1 for position
     * 3 with sizes [3, 2], or -1 past the end.
     */
    private fun getIndexByPosition(position: Int): Int {

        var sumLenth = 0
        for (i in data.indices) {
            sumLenth += data[i]!!.size
            if (position < sumLenth) {
                return i
            }
        }
        return -1
    }

    /**
     * 滚动列表到商家列表中的指定的某个分类
     *
     * @param cateNodeInfo
     * @return 定位成功，则返回区域的第一个节点的adapter position，否则返回-1.
     */
    fun scrollToSelectedCategory(cateNodeInfo: CateNodeInfo): Int {
        return findPositionByCategory(cateNodeInfo)
    }

    /**
     * Compares only each section's first item by cate_id and returns the running row total at the
     * match, such as 3 for the second section when the sizes are [3, 2]; it returns -1 when no
     * section matches.
     */
    private fun findPositionByCategory(cateNodeInfo: CateNodeInfo): Int {
        var position = -1
        var count = 0
        var tmpCateNodeInfo: CateNodeInfo?
        for (i in data.indices) {
            tmpCateNodeInfo = data[i]!![0].cateNodeInfo
            if (tmpCateNodeInfo != null && tmpCateNodeInfo.cate_id == cateNodeInfo.cate_id) {
                return count
            }
            count += data[i]!!.size //累加计算返回结果的position,简单计算减少一次循环
        }
        return position
    }

    /**
     * Any type other than product, node or empty, including VIEW_TYPE_RELOAD, uses the
     * load-failure layout.
     */
    override fun getLayoutResourceId(viewType: Int): Int {
        return when (viewType) {
            VIEW_TYPE_PRODUCT -> R.layout.list_item_market_product_layout
            VIEW_TYPE_CATE_NODE -> R.layout.list_item_cate_node_layout
            VIEW_TYPE_EMPTY -> R.layout.list_item_empty_layout
            else -> R.layout.list_item_load_fail_layout
        }
    }

    /**
     * The four view-type ids only need to differ from each other, because getItemViewType returns
     * them and getLayoutResourceId maps them back to layouts.
     */
    companion object {
        val TAG = MarketProductAdapter::class.java.canonicalName
        const val VIEW_TYPE_PRODUCT = 18
        const val VIEW_TYPE_EMPTY = 19
        const val VIEW_TYPE_RELOAD = 20
        const val VIEW_TYPE_CATE_NODE = 21
    }
}
