/*
 * Maps an action key and an order item from the order list to a screen or an order operation for
 * the owning CommonOrderListFragment. The handler is a two-argument function, so list rows can
 * call it directly. It is also a CommonOrderListItemHost that hands back the same fragment. Each
 * branch opens a WebActivity with a URL from the item, starts a native activity with the item's
 * ids, or passes the order id to the fragment's orderOperator, orderConfirm, dealWithOrder or
 * another fragment method. Branches that read fragment.context!! need the fragment to be attached.
 */
package com.dorronor.common.fragment

import android.content.Intent

import com.dorronor.common.activity.CommonOrderListActivity
import com.dorronor.common.activity.RunHelpBuyActivity
import com.dorronor.common.activity.RunHelpDeloveryActivity
import com.dorronor.common.activity.RunOrderDetailsActivity
import com.dorronor.common.activity.RunOrderEvaluationActivity
import com.dorronor.common.model.CommonOrderItemBean
import com.dorronor.common.utils.Api
import com.dorronor.common.utils.toDoubleValue
import com.dorronor.common.utils.toIntValue
import com.dorronor.common.utils.toLongValue
import com.dorronor.common.utils.Utils
import com.dorronor.mall.activity.MallPayActivity
import com.dorronor.mall.activity.MallShopHomeActivity
import com.dorronor.mall.activity.WebActivity
import com.dorronor.mall.dialog.PickCodeDialog
import com.dorronor.mall.dialog.PickCodeInfo
import com.dorronor.waimai.MyApplication
import com.dorronor.waimai.activity.ApplyForRefundActivity
import com.dorronor.waimai.activity.LookMerchantEvaluationActivity
import com.dorronor.waimai.activity.OrderDetailsActivity
import com.dorronor.waimai.activity.OrderDetailsGMSActivity
import com.dorronor.waimai.activity.ShopActivity
import com.dorronor.waimai.activity.ToPayNewActivity
import com.dorronor.waimai.dialog.CallDialog

// Dispatches the action buttons of an order list item
internal class CommonOrderListFragmentOrderActionHandler(internal val fragment: CommonOrderListFragment) : Function2<String, CommonOrderItemBean, Unit>, CommonOrderListItemHost { override fun getFragment() = fragment
    /**
     * Matching is exact and case-sensitive, so "waimai_CancleOrder" and "waimai_cancleorder" are
     * different keys. An action with no branch falls through the when and does nothing.
     */
    override fun invoke(action: String, itemBean: CommonOrderItemBean) {
        when (action) {
            "show_code" -> {
                // Builds the pickup-code dialog data. number is converted with toIntValue and
                // pick_end_time with toLongValue. The last flag is true only when order_status is
                // exactly the string "8".
                val code = PickCodeInfo(itemBean.product_name, itemBean.number.toIntValue(),
                        itemBean.stock_name, itemBean.pick_end_time.toLongValue(), itemBean.pick_code, "8" == itemBean.order_status)
                PickCodeDialog(fragment.context!!, code).show()
            }
            "comment" -> {
                // The comment, show_comment, refund and refund_rate branches all follow one
                // pattern. Each reads one link from link_urls and opens it in WebActivity, doing
                // nothing when link_urls or that link is null.
                val url = itemBean.link_urls?.pingjia
                if (url != null) {
                    fragment.startActivity(WebActivity.buildIntent(fragment.context!!, url))
                }
            }
            "show_comment" -> {
                val url = itemBean.link_urls?.cha_pingjia
                if (url != null) {
                    fragment.startActivity(WebActivity.buildIntent(fragment.context!!, url))
                }
            }
            "refund" -> {
                val url = itemBean.link_urls?.tuikuan
                if (url != null) {
                    fragment.startActivity(WebActivity.buildIntent(fragment.context!!, url))
                }
            }
            "refund_rate" -> {
                val url = itemBean.link_urls?.tuikuan_info
                if (url != null) {
                    fragment.startActivity(WebActivity.buildIntent(fragment.context!!, url))
                }
            }
            "del" -> {
                // Deleting and cancelling are handed to the fragment's orderOperator with the
                // context and order id. This handler does not change the list itself.
                fragment.orderOperator.deleteOrder(fragment.context!!, itemBean.order_id)
            }
            "cancel" -> {
                fragment.orderOperator.cancelOrder(fragment.context!!, itemBean.order_id)
            }
            "pay" -> {
                fragment.startActivity(MallPayActivity.buildIntent(fragment.context!!,itemBean.order_id, itemBean.amount.toDoubleValue(), itemBean.endPayTime))
            }
            "share" -> {
                // Orders whose from is "cut" open cut_detail and leave early, so getPintuanInfo is
                // called only for orders from other sources.
                if ("cut" == itemBean.from) {

                    val url = itemBean.link_urls?.cut_detail
                    if (url != null) {
                        fragment.startActivity(WebActivity.buildIntent(fragment.context!!, url))
                    }
                    // return leaves invoke entirely, which here has the same effect as ending the
                    // branch, because nothing follows the when.
                    return
                }
                fragment.orderOperator.getPintuanInfo(fragment.context!!, itemBean.order_id)
            }
            "confirm" -> {
                fragment.orderOperator.confirmOrder(fragment.context!!, itemBean.order_id)
            }
            "mall_Detail" -> {
                // Same pattern as the URL branches above, written with let: order_detail is used
                // only when both link_urls and order_detail are non-null.
                itemBean.link_urls?.order_detail?.let {
                    fragment.startActivity(WebActivity.buildIntent(fragment.context!!, it))
                }

            }
            "tang_shi_all" -> {
                fragment.startActivity(WebActivity.buildIntent(fragment.context!!, itemBean.link))
            }
            "waimai_all" -> {
                val intent = Intent()
                // Chooses the detail screen by map provider: OrderDetailsActivity for GAODE,
                // OrderDetailsGMSActivity for GOOGLE. In both cases the order id goes under the
                // OrderDetailsActivity.ORDER_ID key.
                if (MyApplication.MAP == Api.GAODE) {
                    intent.setClass(fragment.context!!, OrderDetailsActivity::class.java)
                } else if (MyApplication.MAP == Api.GOOGLE) {
                    intent.setClass(fragment.context!!, OrderDetailsGMSActivity::class.java)
                }
                intent.putExtra(OrderDetailsActivity.ORDER_ID, itemBean.order_id)
                fragment.context!!.startActivity(intent)
            }
            "waimai_refund_detail" -> {
                fragment.context!!.startActivity(WebActivity.buildIntent(fragment.context!!, itemBean.refund_url))
            }
            "waimai_goShop" -> {
                // The shop page opens only when shop_id is present, and the id is passed under
                // ShopActivity.SHOP_ID.
                if (itemBean.shop_id != null){
                    val intent=Intent(fragment.context, ShopActivity::class.java)
                    intent.putExtra(ShopActivity.SHOP_ID,itemBean.shop_id)
                    fragment.startActivity(intent)
                }
            }
            "waimai_reminder" -> {
                val orderId = itemBean.order_id
                if (orderId != null){
                    // The remind, kefu, cancel and confirm branches for waimai orders all call
                    // fragment.orderConfirm with a title, an API path and the order id. Each is
                    // skipped when order_id is null.
                    fragment.orderConfirm("确认催单","client/waimai/order/remind",orderId)
                }
            }
            "waimai_kefu" -> {
                val orderId = itemBean.order_id
                if (orderId != null){
                    fragment.orderConfirm("申请客服介入","client/waimai/order/kefu",orderId)
                }
            }
            "waimai_refundorder" -> {
                // Started for result with request code 18, so the outcome returns to the
                // fragment's onActivityResult under that code.
                fragment.startActivityForResult(ApplyForRefundActivity.buildIntent(fragment.context!!,itemBean.order_id,itemBean.phone),18)
            }
            "waimai_CancleOrder" -> {
                val orderId = itemBean.order_id
                if (orderId != null){
                    fragment.orderConfirm("取消订单","client/waimai/order/chargeback",orderId)
                }
            }
            "waimai_CancleOrder2" -> {
                val orderId = itemBean.order_id
                if (orderId != null){
                    // Uses the same chargeback path as the waimai_CancleOrder branch above and
                    // differs only in the title it passes.
                    fragment.orderConfirm("","client/waimai/order/chargeback",orderId)
                }
            }
            "waimai_toevaluate" -> {
                // Does not open a screen directly; the whole item goes to
                // fragment.getDistinctedProducts.
                fragment.getDistinctedProducts(itemBean)
            }
            "waimai_lookevaluate" -> {
                val commentId = itemBean.comment_id
                if (commentId != null){
                    // The review screen receives comment_id and pei_type as extras under the plain
                    // keys "comment_id" and "peitype". Nothing opens when comment_id is null.
                    val intent=Intent(fragment.context,LookMerchantEvaluationActivity::class.java)
                    intent.putExtra("comment_id",commentId)
                    intent.putExtra("peitype",itemBean.pei_type)
                    fragment.startActivity(intent)
                }
            }
            "waimai_topay" -> {
                fragment.payForWaimai(itemBean)
            }
            "waimai_again" -> {
                fragment.shopCreatOrder(itemBean)
            }
            "waimai_confirm" -> {
                val orderId = itemBean.order_id
                if (orderId != null){
                    fragment.orderConfirm("确认收货","client/waimai/order/confirm",orderId)
                }
            }

            "run_pay" -> {
                // pei_amount is parsed with Utils.parseDouble and passed with the order id and the
                // ToPayNewActivity.TO_PAOTUI constant.
                ToPayNewActivity.startActivity(fragment.activity, itemBean.order_id, Utils.parseDouble(itemBean.pei_amount), ToPayNewActivity.TO_PAOTUI)
            }
            "run_detail" -> {
                val orderId = itemBean.order_id
                if (orderId != null) {
                    RunOrderDetailsActivity.startActivity(fragment.activity, orderId)
                }
            }
            "run_cui" -> {
                // Reminding and confirming errand orders both go through fragment.dealWithOrder
                // with an API path and the order id. Unlike the waimai branches, there is no null
                // check here.
                fragment
                        .dealWithOrder("client/paotui/order/cui", itemBean.order_id)
            }
            "run_cancel" -> {
                // Cancelling asks first. The positive button runs
                // CommonOrderListFragmentCancelErrandOrderClick with this handler and the item,
                // and the negative button has no listener.
                CallDialog(fragment.activity).setMessage("是否确定取消订单")
                        .setTipTitle("取消订单")
                        .setPositiveButton("确定", CommonOrderListFragmentCancelErrandOrderClick(this, itemBean))
                        .setNegativeButton("取消", null).show()
            }
            "run_confirm" -> {
                fragment.dealWithOrder("client/paotui/order/confirm", itemBean.order_id)
            }
            "run_comment" -> { // 点击评论
                RunOrderEvaluationActivity.startActivity(fragment.activity, itemBean.order_id)
            }
            "run_again" -> {
                // Reordering opens the buy form when from is "mai" and the delivery form when it
                // is "song". Both get MyApplication.runXiaoFei, true and the old order id; any
                // other from value does nothing.
                if ("mai" == itemBean.from) {
                    val intent = RunHelpBuyActivity.generateIntent(fragment.activity, null, null, MyApplication.runXiaoFei, true, itemBean.order_id)
                    fragment.startActivity(intent)
                } else if ("song" == itemBean.from) {
                    val intent = RunHelpDeloveryActivity.generateIntent(fragment.activity, null, null, null, null, MyApplication.runXiaoFei, true, itemBean.order_id)
                    fragment.startActivity(intent)
                }
            }
            "tang_shi_order_list" -> {
                // The four list branches reopen CommonOrderListActivity, each filtered by one
                // order type constant.
                fragment.startActivity(CommonOrderListActivity.buildIntent(fragment.context!!, CommonOrderListActivity.ORDER_TYPE_TANG_SHI))

            }
            "mall_order_list" -> {
                fragment.startActivity(CommonOrderListActivity.buildIntent(fragment.context!!, CommonOrderListActivity.ORDER_TYPE_MALL))
            }
            "waimai_order_list" -> {
                fragment.startActivity(CommonOrderListActivity.buildIntent(fragment.context!!, CommonOrderListActivity.ORDER_TYPE_WAIMAI))
            }

            "run_order_list" -> {
                fragment.startActivity(CommonOrderListActivity.buildIntent(fragment.context!!, CommonOrderListActivity.ORDER_TYPE_RUN))
            }
            "goShop" -> {
                val intent = Intent(fragment.context, MallShopHomeActivity::class.java)
                // The mall shop home reads the id under "shopId", a different key from
                // ShopActivity.SHOP_ID used for waimai. This branch opens the page even when
                // shop_id is null.
                intent.putExtra("shopId", itemBean.shop_id)
                fragment.startActivity(intent)
            }
        }
    }
}
