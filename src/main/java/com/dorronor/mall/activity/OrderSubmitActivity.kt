/*
 * A checkout screen for one mall product: it reads the product, quantity, stock and group
 * parameters from the launching Intent, asks OrderSubmitViewModel for a pre-order quote, and
 * redraws the address, product and price sections from each quote. User changes (quantity,
 * delivery mode, address, coupon, red packet) update activity fields or view tags and then call
 * reloadData, so totals always come from the server's latest quote. Submitting creates the order;
 * its result opens PaymentDialog, whose choice goes to MallPayViewModel, and the pay result leads
 * to the "money" path, a friend-pay web page or WaiMaiPay. Payment outcomes then funnel into
 * goOrderDetail, which opens the order link and finishes the screen.
 */
package com.dorronor.mall.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import butterknife.ButterKnife

import com.classic.common.MultipleStatusView
import com.dorronor.common.model.Data_WaiMai_PayOrder
import com.dorronor.common.model.RefreshEvent
import com.dorronor.common.utils.Utils
import com.dorronor.common.utils.WaiMaiPay
import com.dorronor.common.utils.moneyFormat
import com.dorronor.common.utils.toDoubleValue
import com.dorronor.common.utils.toIntValue
import com.dorronor.mall.dialog.SelectCouponsDialog
import com.dorronor.waimai.model.CouponsBean
import com.dorronor.mall.model.HongbaoBean
import com.dorronor.mall.model.OrderPreinfoBean
import com.dorronor.mall.viewmodel.MallPayViewModel
import com.dorronor.mall.viewmodel.OrderSubmitViewModel
import com.dorronor.mall.viewmodel.ViewState
import com.dorronor.waimai.R
import com.dorronor.waimai.dialog.PaymentDialog
import com.dorronor.waimai.mine.activity.ReceiveAddressActivity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Implements View.OnClickListener so that onClick can handle the views registered in initClick.
 */
class OrderSubmitActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Request code passed when the friend-pay web page is opened; onActivityResult tells it apart
     * from REQUEST_CODE_ADDRESS (18).
     */
    val REQUEST_CODE_FRIEND_PAY = 19 // 请求朋友代付参数

    /**
     * The lazy lookups resolve on first access, so none of these views may be read before
     * setContentView runs in onCreate.
     */
    val backIv: ImageView by lazy { findViewById<ImageView>(R.id.back_iv) }
    val titleTv: TextView by lazy { findViewById<TextView>(R.id.title_tv) }
    val tvSubmit: TextView by lazy { findViewById<TextView>(R.id.tv_submit) }
    val tvOrderPrice: TextView by lazy { findViewById<TextView>(R.id.tv_order_price) }
    val clBottom: ConstraintLayout by lazy { findViewById<ConstraintLayout>(R.id.cl_bottom) }
    val tvLogistics: TextView by lazy { findViewById<TextView>(R.id.tv_logistics) }
    val tvShopConsumption: TextView by lazy { findViewById<TextView>(R.id.tv_shop_consumption) }
    val vIndicator: View by lazy { findViewById<View>(R.id.v_indicator) }
    val tvPersonInfo: TextView by lazy { findViewById<TextView>(R.id.tv_person_info) }
    val tvAddressLogistics: TextView by lazy { findViewById<TextView>(R.id.tv_address_logistics) }
    val tvAddressConsumption: TextView by lazy { findViewById<TextView>(R.id.tv_address_consumption) }
    val ivShopLogo: ImageView by lazy { findViewById<ImageView>(R.id.iv_shop_logo) }
    val tvShopName: TextView by lazy { findViewById<TextView>(R.id.tv_shop_name) }
    val ivGoodsPic: ImageView by lazy { findViewById<ImageView>(R.id.iv_goods_pic) }
    val tvGoodsDesc: TextView by lazy { findViewById<TextView>(R.id.tv_goods_desc) }
    val tvGoodsCategory: TextView by lazy { findViewById<TextView>(R.id.tv_goods_category) }
    val tvGoodsPrice: TextView by lazy { findViewById<TextView>(R.id.tv_goods_price) }
    val tvGoodsCount: TextView by lazy { findViewById<TextView>(R.id.tv_goods_count) }
    val clGoodsInfo: ConstraintLayout by lazy { findViewById<ConstraintLayout>(R.id.cl_goods_info) }
    val ivAdd: ImageView by lazy { findViewById<ImageView>(R.id.iv_add) }
    val tvCount: TextView by lazy { findViewById<TextView>(R.id.tv_count) }
    val ivSubtract: ImageView by lazy { findViewById<ImageView>(R.id.iv_subtract) }
    val clCount: ConstraintLayout by lazy { findViewById<ConstraintLayout>(R.id.cl_count) }
    val tvXiaoji: TextView by lazy { findViewById<TextView>(R.id.tv_xiaoji) }
    val tvDeliveryPrice: TextView by lazy { findViewById<TextView>(R.id.tv_delivery_price) }
    val tvCouponPrice: TextView by lazy { findViewById<TextView>(R.id.tv_coupon_price) }
    val tvRedPacketPrice: TextView by lazy { findViewById<TextView>(R.id.tv_red_packet_price) }
    val etMark: EditText by lazy { findViewById<EditText>(R.id.et_mark) }
    val msvMultiple: MultipleStatusView by lazy { findViewById<MultipleStatusView>(R.id.msv_multiple) }
    val vgLogistics: View by lazy { findViewById<View>(R.id.vg_logistics) }
    val vgShopConsumption: View by lazy { findViewById<View>(R.id.vg_shop_consumption) }
    val clDeliverytype: View by lazy { findViewById<View>(R.id.cl_delivery_type) }

    /**
     * Set from the Intent in onCreate, and sent with every quote and create request.
     */
    private lateinit var productId: String
    /**
     * Quantity sent with every request; setOrderInfo overwrites it with the server's product
     * number after each successful quote.
     */
    private var productNumber: Int = 1
    private var stockId: String? = null
    private var solebuy: String? = null
    private var groupId: String? = null
    private var shareId: String? = null

    private lateinit var viewModel: OrderSubmitViewModel
    private lateinit var payViewModel: MallPayViewModel
    /**
     * -1 means no delivery mode has been chosen yet; initData picks one from the product's
     * pei_type only while it is still -1.
     */
    private var peiType: Int = -1 // 1 配送 2 到店消费
    /**
     * Null until the user picks an address or a quote returns one; submitting opens the address
     * picker while it does not give a non-zero number.
     */
    private var addrId: String? = null
    private var paymentDialog: PaymentDialog? = null
    /**
     * Set from the order-create result; goOrderDetail does nothing while it is null.
     */
    private var orderDetailLink: String? = null
    /**
     * Created on the first payment and reused afterwards, so it keeps the listener passed on that
     * first call.
     */
    private var pay: WaiMaiPay? = null
    /**
     * Read from the Intent and defaults to Integer.MAX_VALUE when the extra is absent.
     */
    private var limitCount = Integer.MAX_VALUE // 最大购买数量

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pintuan_order_submit)
        ButterKnife.bind(this)
        // Registration lets onMessageEvent receive RefreshEvent posts; onDestroy unregisters to
        // match.
        EventBus.getDefault().register(this)
        // Scoped to this activity through ViewModelProviders.of(this), so both view models outlive
        // configuration changes.
        viewModel = ViewModelProviders.of(this).get(OrderSubmitViewModel::class.java)
        payViewModel = ViewModelProviders.of(this).get(MallPayViewModel::class.java)
        // A missing number extra defaults to 1, and a missing limit defaults to Integer.MAX_VALUE.
        intent?.let {
            productId = it.getStringExtra(INTENT_PARAM_PRODUCTID)
            productNumber = it.getIntExtra(INTENT_PARAM_NUMBER, 1)
            stockId = it.getStringExtra(INTENT_PARAM_STOCKID)
            solebuy = it.getStringExtra(INTENT_PARAM_SOLEBUY)
            groupId = it.getStringExtra(INTENT_PARAM_GROUPID)
            shareId = it.getStringExtra(INTENT_PARAM_SHAREID)
            limitCount = it.getIntExtra(INTENT_PARAM_LIMIT_COUNT, Integer.MAX_VALUE)
        }
        titleTv.setText(R.string.mall_提交订单)
        // The delivery tab looks selected from the start, but peiType stays -1 until the first
        // quote decides the mode in initData.
        tvLogistics.isSelected = true
        // Observers are attached before the first request is issued below.
        initObserver()
        // Retry on the error view repeats the quote request using the current selections.
        msvMultiple.setOnRetryClickListener {
            reloadData()
        }
        reloadData()
        backIv.setOnClickListener { finish() }
        initClick()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Sends every current selection to the server; the chosen coupon and red-packet ids are kept
     * in the tags of their price views, and `as? String` turns any non-String tag into null.
     */
    private fun reloadData() {
        viewModel.requestOrderPreinfo(this, productId,
                stockId, productNumber, addrId, peiType, solebuy,
                tvCouponPrice.tag as? String, tvRedPacketPrice.tag as? String)
    }

    private fun initObserver() {
        // Maps the view state onto the status view; any value other than content or empty shows
        // the error view.
        viewModel.state.observe(this, Observer {
            when (it) {
                ViewState.STATE_CONTENT -> msvMultiple.showContent()
                ViewState.STATE_EMPTY -> msvMultiple.showEmpty()
                ViewState.STATE_ERROR -> msvMultiple.showError()
                else -> msvMultiple.showError()
            }
        })
        viewModel.tip.observe(this, Observer {
            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
        })
        // Each non-null quote redraws the whole screen through initData.
        viewModel.preinfoOrder.observe(this, Observer {
            it?.let {
                initData(it)
            }
        })
        // The link is stored before the dialog opens, so that dismissing the dialog can already
        // navigate to the order detail.
        viewModel.orderCreateResult.observe(this, Observer {
            it?.let {
                orderDetailLink = it.link
                showPaymentDialog(it.order_id, it.amount.toDoubleValue(), it.member_money.toDoubleValue())
            }
        })
        // After a failed quote the add button is disabled, and productNumber is reset to the count
        // still on screen when the count row is visible and shows at least 1; e.g. tapping add
        // from 3 to 4 and then failing puts productNumber back to 3.
        viewModel.preInfoError.observe(this, Observer {
            ivAdd.isEnabled = false
            tvCount.text.toString()?.toIntValue()?.let { num ->
                if (num >= 1 && clCount.visibility == View.VISIBLE) {
                    productNumber = num
                }
            }
        })
        payViewModel.tip.observe(this, OrderSubmitActivityPayTipObserver)
        // Routes by payCode: "money" goes straight to the order detail, "friend" opens the
        // friend-pay link with REQUEST_CODE_FRIEND_PAY so its return also reaches goOrderDetail,
        // and any other code is handed to WaiMaiPay.
        payViewModel.payOrderInfo.observe(this, Observer {
            if ("money" == it?.payCode) {
                goOrderDetail()
                return@Observer
            }
            if ("friend" == it?.payCode) {
                // 朋友代付
                it?.friendpay_link?.let { it1 ->
                    startActivityForResult(WebActivity.buildIntentWithoutFlag(this, it1), REQUEST_CODE_FRIEND_PAY)
                }
                return@Observer
            }
            payOrder(it!!.payCode, it!!)
        })
        // Only a true value navigates; false leaves the screen as it is.
        payViewModel.payFailure.observe(this, Observer {
            if (it!!) goOrderDetail()
        })

    }

    /**
     * The listener ignores the success flag, so the order detail opens whether the payment
     * finished well or not.
     */
    private fun payOrder(code: String, data: Data_WaiMai_PayOrder) {
        dealWithPayOrder(code, data, object : WaiMaiPay.OnPayListener {
            override fun onFinish(success: Boolean) {
                goOrderDetail()
            }
        })
    }

    /**
     * 微信支付成功EventBus
     */
    @Subscribe
    fun onMessageEvent(event: RefreshEvent) {

        // Other RefreshEvent messages are ignored here.
        if ("weixin_pay_success" == event.getmMsg()) {
            goOrderDetail()
        }
    }

    private fun dealWithPayOrder(code: String, data: Data_WaiMai_PayOrder, onPayListener: WaiMaiPay.OnPayListener) {
        // Later calls reuse the existing instance, and the listener given to them is not
        // installed.
        if (pay == null) {
            pay = WaiMaiPay(this, onPayListener)
        }
        pay!!.pay(code, data)
    }

    /**
     * The dialog's payment choice is forwarded to MallPayViewModel along with this activity as
     * context.
     */
    private fun showPaymentDialog(orderId: String, orderAmount: Double, balance: Double) {
        paymentDialog = PaymentDialog(this, orderId, orderAmount, balance, object : PaymentDialog.OnPaymentListener {

            override fun onPayment(paymentParam: String, code: String) {
                payViewModel.requestPay(this@OrderSubmitActivity, paymentParam, code)
            }
        })
        // Closing the dialog in any way also leads to the order detail once a link is known.
        paymentDialog!!.setOnDismissListener {
            goOrderDetail()
        }
        paymentDialog!!.show()
    }

    /**
     * Opens the order link in WebActivity, reports RESULT_OK to the caller and closes this screen;
     * with no link yet, nothing happens.
     */
    private fun goOrderDetail() {
        orderDetailLink?.let {
            startActivity(WebActivity.buildIntent(this, it))
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * The delivery mode is fixed once, on the first quote: "1" keeps both tabs with peiType 1, "2"
     * hides the selector and forces peiType 2, and "3" hides it and forces peiType 1. Since
     * deliveryTypeChange reloads, a second quote follows, and this block is skipped then because
     * peiType is no longer -1.
     */
    private fun initData(orderPreinfoBean: OrderPreinfoBean) {
        if (peiType == -1) {
            when (orderPreinfoBean.product.pei_type) {
                "1" -> peiType = 1
                "2" -> {
                    clDeliverytype.visibility = View.GONE
                    deliveryTypeChange(false)
                }
                "3" -> {
                    clDeliverytype.visibility = View.GONE
                    deliveryTypeChange(true)
                }
            }
        }
        // Re-enables the add button that a failed quote disabled.
        ivAdd.isEnabled = true
        setAddrInfo(orderPreinfoBean)
        setProductInfo(orderPreinfoBean)
        setOrderInfo(orderPreinfoBean)
    }

    /**
     * Registers the views whose ids onClick handles.
     */
    private fun initClick() {
        findViewById<TextView>(R.id.tv_logistics).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_shop_consumption).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_subtract).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_add).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_submit).setOnClickListener(this)
        findViewById<View>(R.id.vg_logistics).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The logistics tab passes true and the shop-consumption tab passes false.
            R.id.tv_logistics, R.id.tv_shop_consumption -> deliveryTypeChange(v.id == R.id.tv_logistics)
            R.id.iv_subtract -> {
                // Quantity never goes below 1; a tap at 1 sends no request.
                if (productNumber > 1) {
                    productNumber--
                    reloadData()
                } else {
                    return
                }
            }
            R.id.iv_add -> {
                // The new number is only a request: the next quote overwrites productNumber, and a
                // failed quote takes the preInfoError path.
                productNumber++
                reloadData()
            }
            R.id.tv_submit -> {
                // Without a usable address id the picker opens instead of creating the order.
                if (addrId.toIntValue() == 0) {
                    selectAddress()
                } else {
                    // Sends the same selections as reloadData, plus the group id, the share id and
                    // the remark text.
                    viewModel.createOrder(this, productId,
                            stockId,
                            productNumber, addrId, peiType, solebuy,
                            tvCouponPrice.tag as? String, tvRedPacketPrice.tag as? String, groupId, shareId, etMark.text.toString())
                }
            }
            R.id.vg_logistics -> {
                selectAddress()
            }
        }
    }

    /**
     * Passes the current address id so the picker can show it; the result comes back under
     * REQUEST_CODE_ADDRESS.
     */
    private fun selectAddress() {
        val intent = Intent(this, ReceiveAddressActivity::class.java)

        intent.putExtra("addr_id", addrId)
        intent.putExtra("is_mine", false)
        startActivityForResult(intent, REQUEST_CODE_ADDRESS)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is not checked, so any return from the picker replaces addrId with the extra,
        // or with null when there is none, and requests a new quote.
        if (requestCode == REQUEST_CODE_ADDRESS) {// 用户选择了收货地址
            addrId = data?.getStringExtra("addr_id")
            reloadData()
        } else if (requestCode == REQUEST_CODE_FRIEND_PAY) {
            goOrderDetail()
        }
    }

    /** 配送方式转换
     * @param isDelivery 是否配送方式是配送
     */
    private fun deliveryTypeChange(isDelivery: Boolean) {
        // Exactly one of the two tabs is marked selected.
        tvLogistics.isSelected = isDelivery
        tvShopConsumption.isSelected = !isDelivery
        // Constrains the indicator's start and end to the chosen tab, so it sits under that tab.
        val layoutParams = vIndicator.layoutParams as? ConstraintLayout.LayoutParams
        layoutParams?.startToStart = if (isDelivery) R.id.tv_logistics else R.id.tv_shop_consumption
        layoutParams?.endToEnd = if (isDelivery) R.id.tv_logistics else R.id.tv_shop_consumption
        vIndicator.layoutParams = layoutParams
        // Shows the delivery-address group for delivery, and the shop-consumption group otherwise.
        vgLogistics.visibility = if (isDelivery) View.VISIBLE else View.GONE
        vgShopConsumption.visibility = if (isDelivery) View.GONE else View.VISIBLE
        // 1 means delivery and 2 means shop consumption; the reload afterwards gets freight and
        // totals for the new mode.
        peiType = if (isDelivery) 1 else 2
        reloadData()
    }

    /** 展示优惠券选择dialog
     * [coupons] 优惠券列表
     */
    private fun showSelectCouponsDialog(coupons: List<CouponsBean>) {
        // The dialog preselects the id held in the coupon view's tag; picking one writes the new
        // id into that tag and requests a new quote.
        val selectCouponsDialog = SelectCouponsDialog(this, coupons, getString(R.string.mall_选择优惠券), getString(R.string.mall_不使用优惠券))
        tvCouponPrice.tag?.let {
            selectCouponsDialog.setSelectUniqueId(it as? String)
        }
        selectCouponsDialog.setSelectListener { id: String ->
            tvCouponPrice.tag = id
            reloadData()
        }
        selectCouponsDialog.show()
    }

    /** 展示红包选择dialog
     * [coupons] 红包列表
     */
    private fun showSelectHongbaoDialog(coupons: List<HongbaoBean>) {
        // Reuses SelectCouponsDialog for red packets, with the red-packet view's tag holding the
        // selected id.
        val selectCouponsDialog = SelectCouponsDialog(this, coupons, getString(R.string.mall_选择红包), getString(R.string.mall_不使用红包))
        tvRedPacketPrice.tag?.let {
            selectCouponsDialog.setSelectUniqueId(it as? String)
        }
        selectCouponsDialog.setSelectListener { id: String ->
            tvRedPacketPrice.tag = id
            reloadData()
        }
        selectCouponsDialog.show()
    }

    private fun setOrderInfo(orderPreinfoBean: OrderPreinfoBean) {
        // Hiding the count row also stops the preInfoError observer from copying tvCount back into
        // productNumber.
        if ("2" == orderPreinfoBean.product.huodong_type) {// 砍价商品不显示数量选择
            clCount.visibility = View.GONE
        }

        tvXiaoji.text = moneyFormat(orderPreinfoBean.product.all_product_price)

        tvDeliveryPrice.text = moneyFormat(orderPreinfoBean.freight)

        // coupon_id "0" means no coupon is applied: the hint then says none are available or shows
        // how many are. Otherwise the discount appears as a negative amount.
        if ("0" == orderPreinfoBean.coupon_id) {
            if (orderPreinfoBean.coupon_items == null || orderPreinfoBean.coupon_items.isEmpty()) {// 没有可用优惠券
                tvCouponPrice.text = null
                tvCouponPrice.hint = getString(R.string.mall_暂无)
            } else {
                tvCouponPrice.text = null
                tvCouponPrice.hint = getString(R.string.mall_coupons_tip_format, orderPreinfoBean.coupon_items.size)
            }
        } else {
            tvCouponPrice.text = "-" + moneyFormat(orderPreinfoBean.coupon)

        }
        // The view is clickable only when coupons exist; the listener captures this quote's list
        // and is replaced on the next quote.
        if (orderPreinfoBean.coupon_items == null || orderPreinfoBean.coupon_items.isEmpty()) {
            tvCouponPrice.setOnClickListener(null)
        } else {
            tvCouponPrice.setOnClickListener {
                showSelectCouponsDialog(orderPreinfoBean.coupon_items)
            }
        }
        // Keeps the coupon the server actually applied, so the next reloadData sends that id back.
        tvCouponPrice.tag = orderPreinfoBean.coupon_id

        // Same rules as the coupon block, using hongbao_id and hongbao_items.
        if ("0" == orderPreinfoBean.hongbao_id) {
            if (orderPreinfoBean.hongbao_items == null || orderPreinfoBean.hongbao_items.isEmpty()) {// 没有可用红包
                tvRedPacketPrice.text = null
                tvRedPacketPrice.hint = getString(R.string.mall_暂无)
            } else {
                tvRedPacketPrice.text = null
                tvRedPacketPrice.hint = getString(R.string.mall_red_package_tip_format, orderPreinfoBean.hongbao_items.size)
            }
        } else {
            tvRedPacketPrice.text = "-" + moneyFormat(orderPreinfoBean.hongbao)

        }

        if (orderPreinfoBean.hongbao_items == null || orderPreinfoBean.hongbao_items.isEmpty()) {
            tvRedPacketPrice.setOnClickListener(null)
        } else {
            tvRedPacketPrice.setOnClickListener {
                showSelectHongbaoDialog(orderPreinfoBean.hongbao_items)
            }
        }
        // Keeps the red packet the server applied, to be sent with the next request.
        tvRedPacketPrice.tag = orderPreinfoBean.hongbao_id

        // The payable total is taken from the quote and never computed here.
        tvOrderPrice.text = moneyFormat(orderPreinfoBean.total)
        // The server's quantity wins; e.g. asking for 5 when the quote returns "3" shows 3 and
        // sends 3 from then on.
        productNumber = orderPreinfoBean.product.number.toIntValue()

        tvCount.text = "$productNumber"
    }

    /**
     * Fills the shop header and the product row; either part is skipped when the quote lacks it.
     */
    private fun setProductInfo(orderPreinfoBean: OrderPreinfoBean) {
        orderPreinfoBean.shop?.let {
            Utils.LoadCircslPicture(this, it.logo, ivShopLogo)

            tvShopName.text = it.title
        }
        orderPreinfoBean.product?.let {
            Utils.LoadStrPicture(this, it.photo, ivGoodsPic)

            tvGoodsDesc.text = it.title
            tvGoodsCategory.text = it.stock_name
            val spannableStringBuilder = SpannableStringBuilder()
            spannableStringBuilder.append(moneyFormat(it.price))
            // Appends a label after the price for activity types "1", "2" and "3"; other types
            // show the price alone.
            when (it.huodong_type) {
                "1" -> spannableStringBuilder.append("(" + getString(R.string.mall_抢购价) + ")")
                "2" -> spannableStringBuilder.append("(" + getString(R.string.mall_砍成价) + ")")
                "3" -> spannableStringBuilder.append("(" + getString(R.string.mall_拼团价) + ")")
            }
            // Sets only the first character of the formatted price to 14, where true means the
            // size is in dp.
            spannableStringBuilder.setSpan(AbsoluteSizeSpan(14, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            tvGoodsPrice.text = spannableStringBuilder
            tvGoodsCount.text = "x${it.number}"
        }
    }

    private fun setAddrInfo(orderPreinfoBean: OrderPreinfoBean) {
        val addr = orderPreinfoBean.addr
        // An address counts only when it is non-null with a non-zero id; its id is then adopted,
        // so a default address returned by the quote lets submit go ahead without opening the
        // picker.
        if (addr != null && addr.addr_id.toIntValue() != 0) {
            findViewById<TextView>(R.id.tv_address_tip).visibility = View.GONE
            val personInfo = StringBuilder()
            personInfo.append(getString(R.string.mall_收货人m))
            personInfo.append(addr.contact)
            personInfo.append("  ")
            personInfo.append(addr.mobile)
            tvPersonInfo.text = personInfo
            val addressLogistics = StringBuilder()
            addressLogistics.append(getString(R.string.mall_收货地址m))
            addressLogistics.append(addr.addr)
            tvAddressLogistics.text = addressLogistics
            addrId = addr.addr_id
        } else {
            // With no address the tip shows and the texts are cleared, but addrId keeps its
            // previous value.
            findViewById<TextView>(R.id.tv_address_tip).visibility = View.VISIBLE
            tvPersonInfo.text = null
            tvAddressLogistics.text = null
        }
        // The shop-consumption section shows the shop's address, or an empty text when the quote
        // has no shop.
        orderPreinfoBean.shop?.let {
            tvAddressConsumption.text = orderPreinfoBean.shop.addr
        } ?: kotlin.run {
            tvAddressConsumption.text = ""
        }
    }

    companion object {
        /**
         * Request code for the address picker, matched in onActivityResult.
         */
        const val REQUEST_CODE_ADDRESS = 18 // 请求收货地址参数
        const val INTENT_PARAM_PRODUCTID = "productId"
        const val INTENT_PARAM_NUMBER = "number"
        const val INTENT_PARAM_STOCKID = "stockId"
        const val INTENT_PARAM_SOLEBUY = "solebuy"
        const val INTENT_PARAM_GROUPID = "groupId"
        const val INTENT_PARAM_LIMIT_COUNT = "limitCount"
        const val INTENT_PARAM_SHAREID = "shareId"

        /**
         * The extra keys match the reads in onCreate; the optional ids default to null, while
         * limitCount has no default and must always be passed.
         */
        fun buildIntent(context: Context, productId: String, stockId: String?, number: Int, solebuy: String? = null, groupId: String? = null, shareId: String? = null, limitCount: Int): Intent {
            val intent = Intent(context, OrderSubmitActivity::class.java)
            intent.putExtra(INTENT_PARAM_PRODUCTID, productId)
            intent.putExtra(INTENT_PARAM_NUMBER, number)
            intent.putExtra(INTENT_PARAM_STOCKID, stockId)
            intent.putExtra(INTENT_PARAM_SOLEBUY, solebuy)
            intent.putExtra(INTENT_PARAM_GROUPID, groupId)
            intent.putExtra(INTENT_PARAM_SHAREID, shareId)
            intent.putExtra(INTENT_PARAM_LIMIT_COUNT, limitCount)
            return intent
        }
    }
}
