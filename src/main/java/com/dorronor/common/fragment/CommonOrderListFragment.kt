/*
 * Shows the user's orders as a paged list fetched from "client/order/index" and lets the user act
 * on each order. A SmartRefreshLayout drives the paging: pull-to-refresh resets currentPage to 1
 * and load-more increments it, and both call requestData. That callback clears the adapter on page
 * 1, appends the returned items and stops the matching refresh animation. Order actions posted
 * through dealWithOrder pass this fragment as the callback, so their responses come back to its
 * own onSuccess, which branches on the endpoint path and reloads the list on success. A view model
 * supplies toast text, operation results that also reload the list, and group-buy details shown in
 * a share dialog with a QR code.
 */
package com.dorronor.common.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.StrikethroughSpan
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.dorronor.common.adapter.CommonOrderListAdapter
import com.dorronor.common.dialog.TipDialog
import com.dorronor.common.model.CommonOrderItemBean
import com.dorronor.common.model.ProductModle
import com.dorronor.common.model.SharedResponse
import com.dorronor.common.utils.Api
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.common.utils.OnRequestSuccess
import com.dorronor.common.utils.OnRequestSuccessCallback
import com.dorronor.common.utils.SaveCommodityUtils
import com.dorronor.common.utils.ToastUtil
import com.dorronor.common.utils.Utils
import com.dorronor.common.utils.moneyFormat
import com.dorronor.mall.activity.WebActivity
import com.dorronor.mall.dialog.ActivityDetailDialog
import com.dorronor.mall.model.BaseItems
import com.dorronor.mall.model.PintuanDetailInfoBean
import com.dorronor.mall.viewmodel.OrderOperatorViewModel
import com.dorronor.waimai.R
import com.dorronor.waimai.activity.MerchantEvaluationActivity
import com.dorronor.waimai.activity.ShopActivity
import com.dorronor.waimai.activity.ToPayNewActivity
import com.dorronor.waimai.utils.ScreenUtils
import com.dorronor.waimai.widget.MySlideRecyclerView
import com.orhanobut.hawk.Hawk
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.uuzuche.lib_zxing.activity.CodeUtils
import com.zhy.view.flowlayout.FlowLayout
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.Serializable
import org.json.JSONObject

/**
 * Implementing OnRequestSuccessCallback lets dealWithOrder pass the fragment itself to HttpUtils,
 * so every generic order action is answered in the single onSuccess below.
 */
class CommonOrderListFragment : Fragment(), OnRequestSuccessCallback {

    /**
     * Assigned in initView, so reading it before onActivityCreated throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var adapter: CommonOrderListAdapter
    /**
     * Page most recently asked for; it starts at 1, is reset by refresh, raised by load-more and
     * lowered again when a load-more request fails.
     */
    private var currentPage: Int = 1
    /**
     * Assigned in onActivityCreated after initView, so the observers are registered only once the
     * views and adapter exist.
     */
    internal lateinit var orderOperator: OrderOperatorViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
       // Asks for the first page while the view is still being inflated; onResume then calls
       // autoRefresh, which requests page 1 again through the refresh listener.
       requestData(1)
        return inflater.inflate(R.layout.fragment_common_order_list, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        initView()
        // ViewModelProviders.of(this) scopes the view model to this fragment, so its LiveData is
        // kept across configuration changes of the host.
        orderOperator = ViewModelProviders.of(this).get(OrderOperatorViewModel::class.java)
        initObserver()

        ScreenUtils.setImmersive(context, requireView().findViewById<LinearLayout>(R.id.llTitle))
    }

    override fun onResume() {
        super.onResume()
        // autoRefresh plays the pull animation and fires the OnRefreshListener, so the list is
        // reloaded from page 1 on every resume.
        requireView().findViewById<SmartRefreshLayout?>(R.id.srlRefresh)?.autoRefresh()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // A fragment shown again through a transaction's show() gets no onResume, so the list is
        // reloaded here as well.
        if (!hidden) {
            requireView().findViewById<SmartRefreshLayout>(R.id.srlRefresh).autoRefresh()
        }
    }

    private fun initView() {

        //设置刷新控件
        requireView().findViewById<SmartRefreshLayout>(R.id.srlRefresh).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // Resetting before the request makes a later load-more continue from page 2.
                currentPage = 1
                requestData(currentPage)
            }
        })
        requireView().findViewById<SmartRefreshLayout>(R.id.srlRefresh).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // The page is raised before the request, and onFailure lowers it again. Example:
                // on page 3, load-more asks for 4; if that fails currentPage returns to 3, so the
                // next load-more retries page 4.
                currentPage++
                requestData(currentPage)
            }
        })

        requireView().findViewById<TextView>(R.id.tvRun).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Reads a link stored in Hawk; when it is missing or empty the click does nothing.
                val runOrderLink = Hawk.get<String>("runOrderLink")
                if (!TextUtils.isEmpty(runOrderLink)) {
                    startActivity(WebActivity.buildIntent(context!!, runOrderLink))
                }
            }
        })
        requireView().findViewById<MySlideRecyclerView>(R.id.rvList).layoutManager = LinearLayoutManager(context)
        adapter = CommonOrderListAdapter(context!!)
        requireView().findViewById<MySlideRecyclerView>(R.id.rvList).setAdapter(adapter)
        // Clicks on an order's action buttons go to this handler, which is given the fragment so
        // it can reach the internal methods below.
        adapter.onActionClickListener = CommonOrderListFragmentOrderActionHandler(this)

    }

    private fun initObserver() {
        // The observers use the fragment, not its view lifecycle, as owner, so they stay
        // registered for as long as the fragment exists.
        orderOperator.tip.observe(this, Observer<String> { s ->
            context?.let {
                Toast.makeText(it, s, Toast.LENGTH_SHORT).show()
            }
        })
        // Only a true result reloads the list; false and null are ignored.
        orderOperator.operatorResult.observe(this, Observer<Boolean> { aBoolean ->
            if (aBoolean != null && aBoolean) {
                requireView().findViewById<SmartRefreshLayout>(R.id.srlRefresh).autoRefresh()
            }
        })
        // Each emitted bean opens a new share dialog.
        orderOperator.pintuanInfo.observe(this, Observer<PintuanDetailInfoBean> { bean ->
            showPintuanInfoDialog(bean!!)
        })
    }

    private fun showPintuanInfoDialog(pintuanDetailInfoBean: PintuanDetailInfoBean) {
        // Needs the fragment to be attached to an Activity; the cast throws otherwise.
        val activity = context  as Activity
        // The dialog receives a builder function instead of a ready view and calls it with the
        // parent it supplies, together with the share info.
        val dialog = ActivityDetailDialog(activity, getPintuanInfoContentView(pintuanDetailInfoBean), pintuanDetailInfoBean.items.share_info)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    /**
     * The returned lambda inflates the share layout into the given parent without attaching it,
     * fills it from the bean's items and returns it.
     */
    private fun getPintuanInfoContentView(pintuanDetailInfoBean: PintuanDetailInfoBean): (parentView: ViewGroup) -> View =
            {
                val items = pintuanDetailInfoBean.items
                val shareView = LayoutInflater.from(context!!).inflate(R.layout.mall_goods_dtail_share_layout, it, false)
                Utils.LoadStrPicture(context!!, items.photo, shareView.findViewById<ImageView>(com.wohou.waimai.R.id.ivGoodsPic))
                shareView.findViewById<TextView>(R.id.tv_goods_name).text = items.title
                shareView.findViewById<TextView>(R.id.tv_shop_name).visibility = View.GONE
                shareView.findViewById<TextView>(R.id.tv_goods_price).text = items.huodong_price.moneyFormat()
                shareView.findViewById<TextView>(R.id.tv_original_price).text = SpannableStringBuilder().apply {
                    // max_price is shown struck through as the old price, next to huodong_price
                    // above.
                    append(items.max_price.moneyFormat(), StrikethroughSpan(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }

                //处理拼团链接
                var shareLink = items.share_link
                if (shareLink != null) {
                    // startsWith("http") also matches "https", so only relative links get the
                    // route prefix. Example: prefix "base/" and link "/p/1" lose one slash and
                    // join to "base/p/1".
                    if (!shareLink.startsWith("http")) {
                        var ROUTE_URL = Api.ROUTE_URL
                        if (ROUTE_URL.endsWith("/") && shareLink.startsWith("/")) {
                            ROUTE_URL = ROUTE_URL.substring(0, ROUTE_URL.length - 1)
                        }
                        shareLink = ROUTE_URL + shareLink
                    }

                    // Draws a 400 by 400 pixel QR code of the full link, with no logo bitmap; when
                    // share_link is null the QR image is left as the layout defines it.
                    val bitmap = CodeUtils.createImage(shareLink, 400, 400, null)
                    shareView.findViewById<ImageView>(com.wohou.waimai.R.id.ivQrCode).setImageBitmap(bitmap)
                }

                // 标题的活动逻辑处理
                val activityName = getString(R.string.mall_拼团活动)
                val layout = shareView.findViewById<FlowLayout>(com.wohou.waimai.R.id.fl_title)
                val goods_tag = TextView(context!!)
                goods_tag.text = activityName
                goods_tag.setTextColor(Color.WHITE)
                goods_tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8f)
                goods_tag.setBackgroundResource(R.drawable.mall_bg_activity_tag_shape)
                //添加到父FlowLayout
                layout.addView(goods_tag, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)



                val userinfo = items.userinfo
                if (userinfo != null){
                    shareView.findViewById<ImageView>(R.id.ivCustomerPic).let {
                        Utils.LoadCircslPicture(context!!,userinfo.face,it)
                    }
                    shareView.findViewById<TextView>(R.id.tv_customer_name).text = userinfo.nickname
                }

                shareView
            }

    /**
     * 请求数据
     */
    private fun requestData(page: Int) {
        val params = JSONObject()
        try {
            // The request body is a JSON object with the page number only, e.g. {"page":2}.
            params.put("page", page)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        HttpUtils.postUrlWithBaseResponse(
                context,
                "client/order/index",
                params.toString(),
                true,
                object : OnRequestSuccess<BaseResponse<BaseItems<CommonOrderItemBean>>>() {
                    override fun onSuccess(url: String?, data: BaseResponse<BaseItems<CommonOrderItemBean>>?) {
                        super.onSuccess(url, data)
                        // Page 1 replaces the list and ends the refresh animation; any other page
                        // appends and ends the load-more animation.
                        if (page == 1) {
                            adapter.clearData()
                            requireView().findViewById<SmartRefreshLayout>(R.id.srlRefresh).finishRefresh()
                        } else {
                            requireView().findViewById<SmartRefreshLayout>(R.id.srlRefresh).finishLoadMore()
                        }

                        // A null response, data or item list leaves the current rows unchanged,
                        // but the adapter is still notified.
                        data?.data?.items?.let {
                            adapter.addData(it)
                        }

                        adapter.notifyDataSetChanged()

                    }

                    override fun onFailure(e: Exception?) {
                        super.onFailure(e)
                        e?.printStackTrace()
                        // Rolls back only for a load-more page that is still the latest request,
                        // so a newer refresh or load-more is not undone.
                        if (page > 1 && page == currentPage) currentPage--
                        requireView().findViewById<SmartRefreshLayout>(R.id.srlRefresh).finishRefresh()
                        requireView().findViewById<SmartRefreshLayout>(R.id.srlRefresh).finishLoadMore()
                    }
                }
        )
    }

    internal fun payForWaimai(itemBean: CommonOrderItemBean) {
        val intent = Intent(activity, ToPayNewActivity::class.java)
        intent.putExtra(ToPayNewActivity.MONEY, itemBean.amount.toDouble())
        intent.putExtra(ToPayNewActivity.ORDER_ID, itemBean.order_id)
        intent.putExtra(ToPayNewActivity.FROM, ToPayNewActivity.TO_WAIMAI)
        // Countdown in milliseconds: pay_ltime minutes are turned into seconds and added to
        // dateline. Example: pay_ltime "15" and dateline "1000" give (900 + 1000) × 1000 =
        // 1,900,000.
        intent.putExtra("countdownTime", (Utils.parseInt(itemBean.pay_ltime) * 60 + Utils.parseLong(itemBean.dateline)) * 1000)
        startActivity(intent)
    }

    internal fun shopCreatOrder(itemBean: CommonOrderItemBean) {
        // The saved cart for this shop is cleared first, so the shop screen starts only from the
        // products passed in below.
        SaveCommodityUtils.clearShopCart(itemBean.shop_id)
        // Reordering works only when the order has exactly one products entry; any other count
        // shows an error toast.
        if (itemBean.products != null && itemBean.products.size == 1) {
            val product = itemBean.products[0].product
            val list: ArrayList<ProductModle> = java.util.ArrayList()
            for (modle in product) {
                // Products whose huangou_id parses to a value above 0 are left out of the reorder
                // list.
                if (Utils.parseInt(modle.huangou_id) > 0) {
                    continue
                }
                list.add(modle)
            }
            val intent = Intent(activity, ShopActivity::class.java)
            intent.putExtra(ShopActivity.SHOP_ID, itemBean.shop_id)
            intent.putExtra(ShopActivity.ORDER_AGAIN, list as Serializable)
            startActivity(intent)
        } else {
            Toast.makeText(requireContext(), R.string.mall_程序出错, Toast.LENGTH_SHORT).show()
        }
    }

    internal fun getDistinctedProducts(itemBean: CommonOrderItemBean) {
        if (itemBean.products == null || itemBean.products.size == 0) {
            return
        }
        // Entries are filtered by the predicate, flattened into their products, de-duplicated by
        // the key the mapper returns and gathered into the list the callable creates. The work
        // runs on the io scheduler and the result is delivered on the main thread.
        Observable.fromIterable(itemBean.products)
                .filter(CommonOrderListFragmentHasProductsPredicate)
                .flatMap(CommonOrderListFragmentProductsMapper)
                .distinct(CommonOrderListFragmentProductIdMapper)
                .toList(CommonOrderListFragmentProductListCallable)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { productModles -> goToEvaluation(productModles, itemBean) })
    }

    /**
     * Copies shop, time, order and delivery fields plus the distinct product list into an
     * OrderInfoBean and passes it to the evaluation screen as the Serializable "model" extra.
     */
    private fun goToEvaluation(productModles: ArrayList<ProductModle>, itemBean: CommonOrderItemBean) {
        for (modle in productModles) {
            Log.e("TAG", "goToEvaluation: " + modle.product_name)
        }
        var model: MerchantEvaluationActivity.OrderInfoBean? = MerchantEvaluationActivity.OrderInfoBean()
        model!!.shop_logo = itemBean.shop_logo
        model.shop_title = itemBean!!.shop_title
        model.products = productModles
        model.time = itemBean!!.time
        model.order_id = itemBean!!.order_id
        model.spend_number = itemBean!!.spend_number
        model.jifen_total = itemBean.jifen_total
        model.pei_type = itemBean.pei_type
        val intent = Intent(requireContext(), MerchantEvaluationActivity ::class.java)
        intent.putExtra("model", model!! as Serializable)
        startActivity(intent)
    }

    //退款理由
    private fun requsetRefund(orders_id: String, reason: String?) {
        // A null reason shows a toast and sends nothing.
        if (reason == null) {
            ToastUtil.show("理由不能为空！")
            return
        }
        try {
            val jsonObject = JSONObject()
            jsonObject.put("order_id", orders_id)
            jsonObject.put("reason", reason)
            val params = jsonObject.toString()
            HttpUtils.postUrl(activity, "client/waimai/order/payback", params, true, object : OnRequestSuccessCallback {
                override fun onSuccess(url: String, s: String) {
                    val response = Gson().fromJson(s, SharedResponse::class.java)
                    // The server reports success with the error field "0"; both outcomes show its
                    // message, but only success reloads the list.
                    if ("0" == response.error) {
                        ToastUtil.show(response.message)
                        requireView().findViewById<SmartRefreshLayout>(R.id.srlRefresh).autoRefresh()
                    } else {
                        ToastUtil.show(response.message)
                    }
                }

                override fun onBeforeAnimate() {

                }

                override fun onErrorAnimate() {

                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reacts only to a successful refund screen started with REQUEST_CODE_APPLY_REFUND that
        // returned data; the reason and orderId extras must then be present, or the !! operators
        // throw.
        if (Activity.RESULT_OK == resultCode && requestCode == REQUEST_CODE_APPLY_REFUND && data != null) {
            val reason = data.getStringExtra("reason")
            val orderId = data.getStringExtra("orderId")
            requsetRefund(orderId!!, reason!!)
        }
    }


    /**
     * A null or empty title posts the action at once; otherwise the request is sent only from the
     * dialog's positive button, and the negative button does nothing.
     */
    internal fun orderConfirm(title: String?, api: String, orderId: String) {
        if (TextUtils.isEmpty(title)) {
            dealWithOrder(api, orderId)
            return
        }
        val tipDialog = TipDialog(context, object : TipDialog.setTipDialogCilck {
            override fun setPositiveListener() {
                dealWithOrder(api, orderId)
            }

            override fun setNegativeListener() {

            }
        })
        tipDialog.setMessage(title)
        tipDialog.setSettextcolor(CommonOrderListFragmentOrderConfirmButtonsCallback)
        tipDialog.show()
    }

    /**
     * Posts {"order_id": ...} to the given path with the fragment as callback, so the result is
     * handled in onSuccess by that same path.
     */
    internal fun dealWithOrder(api: String, order_id: String) {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("order_id", order_id)
            val params = jsonObject.toString()
            HttpUtils.postUrl(activity, api, params, true, this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Dispatches on the exact request path; a path that matches no branch is ignored. The waimai
     * branches parse a SharedResponse and treat error "0" as success, while the paotui branches
     * reload the list whatever the response holds.
     */
    override fun onSuccess(url: String, s: String?) {
        val gson = Gson()
        if ("client/waimai/order/chargeback" == url) {
            val response = gson.fromJson(s, SharedResponse::class.java)
            if ("0" == response.error) {
                requireView().findViewById<SmartRefreshLayout>(R.id.srlRefresh).autoRefresh()
            } else {
                Utils.exit(activity, response.error)
                ToastUtil.show(response.message)
            }
        }
        if ("client/waimai/order/remind" == url) {
            val response = gson.fromJson(s, SharedResponse::class.java)
            if ("0" == response.error) {
                ToastUtil.show("催单成功")
                requireView().findViewById<SmartRefreshLayout>(R.id.srlRefresh).autoRefresh()
            } else {
                Utils.exit(activity, response.error)
                ToastUtil.show(response.message)
            }
        }
        if ("client/waimai/order/confirm" == url) {
            val response = gson.fromJson(s, SharedResponse::class.java)
            if ("0" == response.error) {
                ToastUtil.show(response.message)
                requireView().findViewById<SmartRefreshLayout>(R.id.srlRefresh).autoRefresh()
            } else {
                Utils.exit(activity, response.error)
                ToastUtil.show(response.message)
            }
        }
        // Unlike the other waimai branches, a failed kefu request only shows the message and does
        // not call Utils.exit.
        if ("client/waimai/order/kefu" == url) {
            val response = gson.fromJson(s, SharedResponse::class.java)
            if ("0" == response.error) {
                ToastUtil.show("申请成功耐心等待！")
                requireView().findViewById<SmartRefreshLayout>(R.id.srlRefresh).autoRefresh()
            } else {
                ToastUtil.show(response.message)
            }
        }
        if (url == "client/paotui/order/confirm") {
            requireView().findViewById<SmartRefreshLayout>(R.id.srlRefresh).autoRefresh()
        }
        if (url == "client/paotui/order/canel") {
            requireView().findViewById<SmartRefreshLayout>(R.id.srlRefresh).autoRefresh()
        }
        if (url == "client/paotui/order/cui") {
            requireView().findViewById<SmartRefreshLayout>(R.id.srlRefresh).autoRefresh()
        }
    }

    override fun onBeforeAnimate() {

    }

    override fun onErrorAnimate() {

    }

    companion object {

        /**
         * Must equal the request code used when the refund screen is started, since
         * onActivityResult reacts only to this value.
         */
        const val REQUEST_CODE_APPLY_REFUND = 18
    }
}
