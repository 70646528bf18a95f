/*
 * Shows a paged, pull-to-refresh list of pintuan orders, filtered by an order type taken from the
 * fragment arguments. Refresh and load-more gestures ask PintuanListViewModel for a page. Its
 * state, tip and pageData LiveData then switch the status view, show toasts and fill
 * PintuanListAdapter. Row actions either open web, pay or shop screens, or call
 * OrderOperatorViewModel; a successful operation refreshes the list, and a share request shows a
 * detail dialog with a QR code. onActivityCreated must create both view models before initView,
 * which sets up the adapter, then the observers, then the first automatic refresh.
 */
package com.dorronor.mall.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StrikethroughSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.classic.common.MultipleStatusView
import com.dorronor.common.listener.BaseListener
import com.dorronor.common.utils.Api
import com.dorronor.common.utils.Utils
import com.dorronor.common.utils.moneyFormat
import com.dorronor.common.utils.toDoubleValue
import com.dorronor.common.utils.toIntValue
import com.dorronor.common.utils.toLongValue
import com.dorronor.mall.activity.MallPayActivity
import com.dorronor.mall.activity.MallShopHomeActivity
import com.dorronor.mall.activity.WebActivity
import com.dorronor.mall.adapter.PintuanListAdapter
import com.dorronor.mall.dialog.ActivityDetailDialog
import com.dorronor.mall.dialog.PickCodeDialog
import com.dorronor.mall.dialog.PickCodeInfo
import com.dorronor.mall.model.PageData
import com.dorronor.mall.model.PintuanDetailInfoBean
import com.dorronor.mall.model.PintuanOrderItemBean
import com.dorronor.mall.viewmodel.OrderOperatorViewModel
import com.dorronor.mall.viewmodel.PintuanListViewModel
import com.dorronor.mall.viewmodel.ViewState
import com.dorronor.waimai.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.uuzuche.lib_zxing.activity.CodeUtils
import com.zhy.view.flowlayout.FlowLayout

const val PINTUAN_ORDER_TYPE_ALL = 0
const val PINTUAN_ORDER_TYPE_WAITING_PAY = 1
const val PINTUAN_ORDER_TYPE_WAITING_GROUP = 2
const val PINTUAN_ORDER_TYPE_WAITING_DISPATCH = 3
const val PINTUAN_ORDER_TYPE_WAITING_RECEIVE = 4
const val PINTUAN_ORDER_TYPE_WAITING_CONSUMPTION = 5

class PintuanListFragment : androidx.fragment.app.Fragment() {


    private val TAG = PintuanListFragment::class.java.simpleName
    /**
     * Stays 1 only if the fragment has no arguments; if arguments exist but lack the key,
     * Bundle.getInt overwrites it with 0.
     */
    private var orderType = 1

    private lateinit var viewModel: PintuanListViewModel
    private lateinit var orderOprator: OrderOperatorViewModel

    fun getTAG(): String {
        return TAG
    }

    private lateinit var adapter: PintuanListAdapter

    /**
     * One-based page number sent with every list request: reset to 1 on refresh, raised on
     * load-more and lowered again when a request fails.
     */
    private var currentPage: Int = 1

    companion object {
        private const val ORDER_TYPE = "orderType"
        /**
         * Stores the type in arguments so the system can restore it when it recreates the
         * fragment; onCreate reads it back.
         */
        fun newInstance(orderType: Int): Fragment {
            val fragment = PintuanListFragment()
            val args = Bundle()
            args.putInt(ORDER_TYPE, orderType)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            orderType = getInt(ORDER_TYPE)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.pintuan_list_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Both view models are scoped to this fragment, so a rotation reuses them. They must exist
        // before initView, because its listeners and observers reference them.
        viewModel = ViewModelProviders.of(this).get(PintuanListViewModel::class.java)
        orderOprator = ViewModelProviders.of(this).get(OrderOperatorViewModel::class.java)
        initView()
    }

    private fun initView() {
        requireView().findViewById<RecyclerView>(R.id.rvList).layoutManager = LinearLayoutManager(context)
        // The adapter must be assigned before initObserver runs, because the pageData observer
        // clears and fills it.
        adapter = PintuanListAdapter(context!!)
        requireView().findViewById<RecyclerView>(R.id.rvList).adapter = adapter

        // The adapter reports each row button as a string tag plus that row's order. An unknown
        // tag matches no branch and is ignored. Branches that need a link do nothing when
        // link_urls or the specific URL is null.
        adapter.onActionClickListener = { tag, data ->
            when (tag) {
                "show_code" -> {
                    // Number and end time are parsed from strings with toIntValue and toLongValue.
                    // The last flag is true only when order_status is exactly the string "8".
                    val pickCodeInfo = PickCodeInfo(
                        data.product_name,
                        data.product_number.toIntValue(),
                        data.stock_name,
                        data.pick_end_time.toLongValue(),
                        data.pick_code,
                        "8" == data.order_status
                    )

                    PickCodeDialog(context!!, pickCodeInfo).show()

                }
                "show_comment" -> {
                    data.link_urls?.cha_pingjia?.let {
                        //查看评价
                        startActivity(
                            WebActivity.buildIntent(
                                context!!, it
                            )
                        )
                    }
                }
                "refund_rate" -> {
                    //退款进度
                    data.link_urls?.tuikuan_info?.let {
                        startActivity(
                            WebActivity.buildIntent(
                                context!!, it
                            )
                        )
                    }
                }
                "cancel" -> {
                    // Cancel, delete and confirm report back asynchronously through the
                    // orderOprator tip and operatorResult observers; a true result triggers a list
                    // refresh.
                    orderOprator.cancelOrder(context!!, data.order_id)

                }
                "goShop" -> {
                    var intent = Intent(context, MallShopHomeActivity::class.java)
                    intent.putExtra("shopId", data.shop_id)
                    startActivity(intent)
                }
                "refund" -> {
                    //申请退款
                    data.link_urls?.tuikuan?.let {
                        startActivity(
                            WebActivity.buildIntent(
                                context!!, it
                            )
                        )
                    }
                }
                "del" -> {
                    orderOprator.deleteOrder(context!!, data.order_id)
                }
                "pay" -> {
                    // Passes the parsed order amount and endPayTime so the pay screen can show the
                    // total and the payment deadline for this order.
                    startActivity(
                        MallPayActivity.buildIntent(
                            context!!,
                            data.order_id,
                            data.amount.toDoubleValue(),
                            data.endPayTime
                        )
                    )
                }
                "share" -> {
                    // Only fetches details here; the dialog opens when pintuanInfo emits, in the
                    // observer set up in initObserver.
                    orderOprator.getPintuanInfo(context!!, data.order_id)
                }
                "comment" -> {
                    data.link_urls?.pingjia?.let {
                        startActivity(
                            WebActivity.buildIntent(
                                context!!, it
                            )
                        )
                    }
                }
                "confirm" -> {
                    orderOprator.confirmOrder(context!!, data.order_id)
                }
            }
        }

        adapter.setOnItemClickListener(object : BaseListener<PintuanOrderItemBean> {
            override fun onItemClick(position: Int, data: PintuanOrderItemBean) {
                // Rows without an order_detail link ignore taps.
                if (data.link_urls?.order_detail != null) {
                    startActivity(
                        WebActivity.buildIntent(
                            context!!,
                            data.link_urls?.order_detail!!
                        )
                    )
                }
            }
        })


        requireView().findViewById<SmartRefreshLayout>(R.id.content_view)
            .setOnRefreshListener {

                // A refresh always restarts at page 1; the pageData observer clears old rows when
                // that page arrives.
                currentPage = 1
                viewModel.requestOrderList(context!!, orderType, currentPage)
            }


        requireView().findViewById<SmartRefreshLayout>(R.id.content_view)
            .setOnLoadMoreListener {
                // Increments before requesting. For example, with page 2 shown, page 3 is
                // requested; if it fails, the STATE_ERROR branch drops currentPage back to 2.
                currentPage += 1
                viewModel.requestOrderList(context!!, orderType, currentPage)
            }

        // Observers are attached before autoRefresh so the first response cannot arrive
        // unobserved.
        initObserver()

        // Starts the refresh animation after a 500 ms delay and fires the refresh listener above,
        // which loads page 1.
        requireView().findViewById<SmartRefreshLayout>(R.id.content_view).autoRefresh(500)


    }

    /**
     * Last visibility hint from the pager; onResume reads it so only the visible tab reloads.
     */
    private var isVisiable = false

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        // The view is null when the hint arrives before onCreateView; then only the flag below is
        // recorded, and initView's own autoRefresh covers the first load.
        view?.findViewById<SmartRefreshLayout>(R.id.content_view)?.run {
            if (isVisibleToUser) {
                autoRefresh()
            }
        }
        isVisiable = isVisibleToUser
    }

    /**
     * Reloads when coming back to the foreground, for example after paying or viewing an order
     * page, but only if this tab was last marked visible.
     */
    override fun onResume() {
        super.onResume()
        requireView().findViewById<SmartRefreshLayout>(R.id.content_view)?.run {
            if (isVisiable) {
                autoRefresh()
            }
        }
    }

    private fun initObserver() {
        // Maps each ViewState to a MultipleStatusView screen. A null value, or any state not
        // listed, shows the error screen.
        viewModel.state.observe(viewLifecycleOwner, object : Observer<ViewState?> {
            override fun onChanged(t: ViewState?) {
                t?.run {
                    when (t) {
                        ViewState.STATE_EMPTY -> requireView().findViewById<MultipleStatusView>(R.id.msvMultiple)
                            .showEmpty()
                        ViewState.STATE_ERROR -> {
                            // Undoes the load-more increment so the next load-more asks for the
                            // same page again. For example, failing on page 3 sets currentPage
                            // back to 2, while a failed page 1 stays at 1.
                            if (currentPage > 1) currentPage--
                            requireView().findViewById<MultipleStatusView>(R.id.msvMultiple)
                                .showError()
                            requireView().findViewById<SmartRefreshLayout>(R.id.content_view)
                                .finishRefresh()
                            requireView().findViewById<SmartRefreshLayout>(R.id.content_view)
                                .finishLoadMore()
                        }
                        ViewState.STATE_CONTENT -> requireView().findViewById<MultipleStatusView>(R.id.msvMultiple)
                            .showContent()
                        else -> requireView().findViewById<MultipleStatusView>(R.id.msvMultiple)
                            .showError()
                    }
                } ?: run {
                    requireView().findViewById<MultipleStatusView>(R.id.msvMultiple).showError()
                }
            }
        })

        viewModel.tip.observe(viewLifecycleOwner, object : Observer<String?> {
            override fun onChanged(t: String?) {
                context?.run {
                    Toast.makeText(context, t, Toast.LENGTH_SHORT).show()
                }
            }
        })
        // Page 1 replaces the list and ends the refresh spinner; any other page appends and ends
        // the load-more spinner. For example, page 1 with 10 rows shows 10, and page 2 with 10
        // more shows 20.
        viewModel.pageData.observe(viewLifecycleOwner, object :
            Observer<PageData<List<PintuanOrderItemBean>>?> {
            override fun onChanged(t: PageData<List<PintuanOrderItemBean>>?) {
                t?.run {
                    if (page == 1) {
                        adapter.clearData()
                        requireView().findViewById<SmartRefreshLayout>(R.id.content_view)
                            .finishRefresh()
                    } else {
                        requireView().findViewById<SmartRefreshLayout>(R.id.content_view)
                            .finishLoadMore()
                    }
                    // Appends for every page, including page 1 right after clearData, then redraws
                    // the whole list.
                    adapter.addData(data)
                    adapter.notifyDataSetChanged()
                }
            }
        })

        orderOprator.tip.observe(viewLifecycleOwner, object : Observer<String?> {
            override fun onChanged(t: String?) {
                context?.run {
                    Toast.makeText(context, t, Toast.LENGTH_SHORT).show()
                }
            }
        })

        // Only true refreshes the list; false and null leave it unchanged.
        orderOprator.operatorResult.observe(viewLifecycleOwner, object : Observer<Boolean?> {
            override fun onChanged(t: Boolean?) {
                t?.run {
                    if (t) {
                        //操作成功刷新列表
                        requireView().findViewById<SmartRefreshLayout>(R.id.content_view)
                            .autoRefresh()
                    }
                }
            }
        })


        orderOprator.pintuanInfo.observe(viewLifecycleOwner, object : Observer<PintuanDetailInfoBean?> {
            override fun onChanged(t: PintuanDetailInfoBean?) {
                // Resetting the value to null makes LiveData redeliver null, not the old details,
                // to an observer attached later, such as after the view is recreated. This
                // prevents the dialog from reopening; the null delivery hits the early return.
                t ?: return
                orderOprator.pintuanInfo.value = null
                showPintuanInfoDialog(t)

            }

        })
    }

    private fun showPintuanInfoDialog(pintuanDetailInfoBean: PintuanDetailInfoBean) {
        // Requires the host context to be an Activity. The dialog gets a builder function for its
        // content instead of a finished view.
        ActivityDetailDialog(
            context as Activity,
            getPintuanInfoContentView(pintuanDetailInfoBean),
            pintuanDetailInfoBean.items.share_info
        ).apply {
            setCanceledOnTouchOutside(false)
            show()
        }
    }

    /**
     * Returns a function that captures the bean. Nothing is inflated until that function is called
     * with a parent ViewGroup.
     */
    private fun getPintuanInfoContentView(pintuanDetailInfoBean: PintuanDetailInfoBean) =
        fun(parentView: ViewGroup): View {

            return pintuanDetailInfoBean.items.run {
                val content = LayoutInflater.from(context!!)
                    .inflate(R.layout.mall_goods_dtail_share_layout, parentView, false)
                Utils.LoadStrPicture(context!!, photo, content.findViewById(com.wohou.waimai.R.id.ivGoodsPic))
                content.findViewById<TextView>(R.id.tv_goods_name).text = title
                content.findViewById<TextView>(R.id.tv_shop_name).visibility = View.GONE
                var tv_goods_price = content.findViewById<TextView>(R.id.tv_goods_price)
                tv_goods_price.text = huodong_price.moneyFormat()
                var tv_original_price = content.findViewById<TextView>(R.id.tv_original_price)
                val ssb = SpannableStringBuilder()
                // Shows max_price struck through next to the activity price huodong_price.
                ssb.append(max_price.moneyFormat(), StrikethroughSpan(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                tv_original_price.text = ssb

                share_link?.run {
                    var commonUrl = this
                    //绘制二维码
                    if (!startsWith("http")) {
                        // A relative share link is prefixed with Api.ROUTE_URL. When the base ends
                        // with "/" and the link starts with "/", the base's slash is dropped, so
                        // ".../" plus "/p/1" becomes ".../p/1". If neither side has a slash, they
                        // are joined with none.
                        commonUrl = Api.ROUTE_URL
                        if (commonUrl.endsWith("/") && startsWith("/")) {
                            commonUrl =
                                commonUrl.substring(0, commonUrl.length - 1)
                        }
                        commonUrl += this
                    }

                    // Encodes the absolute link into a 400 x 400 pixel QR bitmap, with no logo in
                    // the centre.
                    val qrCode = CodeUtils.createImage(commonUrl, 400, 400, null)
                    content.findViewById<ImageView>(com.wohou.waimai.R.id.ivQrCode).setImageBitmap(qrCode)
                }

                // getString returns a non-null String, so the tag below is always added.
                var label = getString(R.string.mall_拼团活动)
                val fl_title = content.findViewById<FlowLayout>(com.wohou.waimai.R.id.fl_title)
                //标签
                label?.run {
                    // Builds the activity tag in code: white 8 sp text on the tag background
                    // shape, added to the title FlowLayout.
                    val tv = TextView(context!!)
                    tv.text = label
                    tv.setTextColor(Color.WHITE)
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8f)
                    tv.setBackgroundResource(R.drawable.mall_bg_activity_tag_shape)
                    fl_title.addView(tv, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                }

                //头像
                userinfo?.run {

                    // The avatar and nickname are filled only when userinfo is present; otherwise
                    // the layout's own values remain.
                    Utils.LoadCircslPicture(
                        context!!,
                        face,
                        content.findViewById(R.id.ivCustomerPic)
                    )
                    content.findViewById<TextView>(R.id.tv_customer_name).text = nickname
                }

                // The run block's last expression, so the inflated, filled view becomes the
                // function's result.
                content
            }
        }

}
