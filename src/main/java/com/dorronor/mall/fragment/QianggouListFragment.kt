/*
 * Shows one tab of the user's mall orders as a paged list that refreshes on pull and loads more on
 * scroll. newInstance stores the status filter and a flag in arguments, and onCreate reads them.
 * onActivityCreated then wires the adapter, the refresh callbacks and the LiveData observers, and
 * starts the first refresh. Each refresh or load-more calls QianggouListViewModel.requestOrderList
 * with the current page, and results come back through pageData, state and tip. Row buttons either
 * call OrderOperatorViewModel, whose true result starts a new refresh, or open pages from the
 * order's link_urls.
 */
package com.dorronor.mall.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.dorronor.common.listener.BaseListener
import com.dorronor.common.utils.toDoubleValue
import com.dorronor.common.utils.toIntValue
import com.dorronor.common.utils.toLongValue
import com.dorronor.mall.activity.MallPayActivity
import com.dorronor.mall.activity.MallShopHomeActivity
import com.dorronor.mall.activity.WebActivity
import com.dorronor.mall.adapter.OrderListAdapter
import com.dorronor.mall.dialog.PickCodeDialog
import com.dorronor.mall.dialog.PickCodeInfo
import com.dorronor.mall.model.OrderItemBean
import com.dorronor.mall.viewmodel.OrderOperatorViewModel
import com.dorronor.mall.viewmodel.QianggouListViewModel
import com.dorronor.mall.viewmodel.ViewState
import com.dorronor.waimai.R
import kotlinx.android.synthetic.main.qianggou_list_fragment.*

const val ORDER_STATUS_ALL: Int = 0
const val ORDER_STATUS_WAITING_PAY: Int = 1
const val ORDER_STATUS_WAITING_DELIVERY: Int = 2
const val ORDER_STATUS_WAITING_CONSUMPTION: Int = 3
const val ORDER_STATUS_WAITING_RECEIVE: Int = 4
const val ORDER_STATUS_WAITING_COMMENT: Int = 5

class QianggouListFragment : Fragment() {
    val TAG = QianggouListFragment::class.java.simpleName


    private lateinit var viewModel: QianggouListViewModel

    /**
     * Status filter read from arguments; it is 0 when the argument is absent.
     */
    private var orderStatus = 0

    private lateinit var orderOperator: OrderOperatorViewModel

    private lateinit var adapter: OrderListAdapter

    /**
     * Page last requested: refresh resets it to 1, load-more increments it, and an error rolls it
     * back so the failed page is asked for again.
     */
    private var currentPage = 1

    /**
     * Sent as the from parameter of every request: "qiang" when the fragment was built with
     * isQianggou true, otherwise null.
     */
    private var from: String? = null

    /**
     * Last value given to setUserVisibleHint; onResume refreshes only while it is true.
     */
    private var isVisiable = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            orderStatus = this.getInt(ORDER_STATUS, 0)
            if (this.getBoolean(IS_QIANGGOU, false)) {
                from = "qiang"
            }

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.qianggou_list_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Both view models are scoped to this fragment, so they live as long as it does.
        viewModel = ViewModelProviders.of(this).get(QianggouListViewModel::class.java)
        orderOperator = ViewModelProviders.of(this).get(OrderOperatorViewModel::class.java)

        rvList.layoutManager = LinearLayoutManager(context)
        adapter = OrderListAdapter(context!!)
        rvList.adapter = adapter
        // Maps the action string from a row button to an operation; strings not listed here do
        // nothing.
        adapter.onActionClickListener = { action, orderModel ->
            when (action) {
                "cancel" -> orderOperator.cancelOrder(context!!, orderModel.order_id)
                "del" -> orderOperator.deleteOrder(context!!, orderModel.order_id)
                "pay" -> startActivity(
                    MallPayActivity.buildIntent(
                        context!!,
                        orderModel.order_id, orderModel.amount.toDoubleValue(),
                        orderModel.endPayTime
                    )
                )
                "confirm" -> orderOperator.confirmOrder(context!!, orderModel.order_id)
                "comment" -> {
                    // Link-based actions open the URL in WebActivity only when link_urls and the
                    // chosen link are both non-null; otherwise the tap is ignored.
                    orderModel.link_urls?.pingjia?.let {
                        startActivity(
                            WebActivity.buildIntent(
                                context!!,
                                it
                            )
                        )
                    }

                }
                "refund" -> {
                    orderModel.link_urls?.tuikuan?.let {
                        startActivity(
                            WebActivity.buildIntent(
                                context!!,
                                it
                            )
                        )
                    }
                }
                "refund_rate" -> {//退款进度
                    orderModel.link_urls?.tuikuan_info?.let {
                        startActivity(
                            WebActivity.buildIntent(
                                context!!,
                                it
                            )
                        )
                    }

                }
                "show_comment" -> {//查看评价
                    orderModel.link_urls?.cha_pingjia?.let {
                        startActivity(
                            WebActivity.buildIntent(
                                context!!,
                                it
                            )
                        )
                    }

                }
                "show_code" -> {//查看取货
                    // Builds the pickup dialog data; number and pick_end_time are converted with
                    // toIntValue and toLongValue, and the last flag is true only when order_status
                    // is the string "8".
                    val codeInfo = PickCodeInfo(
                        orderModel.product_name,
                        orderModel.number.toIntValue(),
                        orderModel.stock_name,
                        orderModel.pick_end_time.toLongValue(),
                        orderModel.pick_code,
                        "8" == orderModel.order_status
                    )
                    PickCodeDialog(context!!, codeInfo).show()

                }
                "share" -> {//分享拼团
                    // Orders whose from is "cut" open cut_detail; any other value opens
                    // pintuan_share.
                    if ("cut" == orderModel.from) {
                        orderModel.link_urls?.cut_detail?.let {
                            startActivity(
                                WebActivity.buildIntent(
                                    context!!, it
                                )
                            )
                        }
                    } else {
                        orderModel.link_urls?.pintuan_share?.let {
                            startActivity(
                                WebActivity.buildIntent(
                                    context!!, it
                                )
                            )
                        }
                    }

                }
                "goShop" -> {//去店铺
                    startActivity(Intent(context, MallShopHomeActivity::class.java).apply {
                        putExtra("shopId", orderModel.shop_id)
                    })
                }
            }

        }
        adapter.setOnItemClickListener(object : BaseListener<OrderItemBean> {
            override fun onItemClick(i: Int, bean: OrderItemBean) {
                // Tapping a row opens its order detail page, but only if that link is present.
                bean.link_urls?.order_detail?.let {
                    startActivity(WebActivity.buildIntent(context!!, it))
                }
            }
        })


        // Refresh restarts at page 1, and pageData then clears the adapter before adding the new
        // rows.
        content_view.setOnRefreshListener {
            currentPage = 1
            viewModel.requestOrderList(context!!, orderStatus, currentPage,from)
        }
        content_view.setOnLoadMoreListener {
            // Increments before the request, and if the request fails the STATE_ERROR observer
            // decrements it again. Example: page 2 is loaded, load-more asks for 3, it fails,
            // currentPage returns to 2, and the next load-more asks for 3 again.
            currentPage++
            viewModel.requestOrderList(context!!, orderStatus, currentPage,from)
        }
        // initObserver uses viewLifecycleOwner, so it must run after the view exists, as it does
        // here.
        initObserver()

        // Starts the first load after a 500 ms delay; autoRefresh fires the refresh listener
        // above, so page 1 is requested.
        content_view.autoRefresh(500)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Refreshes only when the fragment becomes visible and its view exists; otherwise the let
        // yields null and autoRefresh is skipped. The flag is stored after this check so that
        // onResume can use it.
        content_view?.let {
            if (isVisibleToUser) {
                it
            } else {
                null
            }
        }?.autoRefresh()
        isVisiable = isVisibleToUser
    }

    override fun onResume() {
        super.onResume()
        // Refreshes on resume only if the last visibility hint was true.
        content_view?.let {
            if (isVisiable) {
                it
            } else {
                null
            }
        }?.autoRefresh()
    }

    private fun initObserver() {
        // All observers use viewLifecycleOwner, so they stop when the view is destroyed.
        viewModel.state.observe(viewLifecycleOwner, Observer {
            when (it) {
                ViewState.STATE_CONTENT -> msvMultiple.showContent()
                ViewState.STATE_EMPTY -> msvMultiple.showEmpty()
                ViewState.STATE_ERROR -> {
                    // Rolls back the page that failed so that load-more retries it, and page 1 is
                    // never lowered. Both the refresh and load-more indicators are stopped, since
                    // either request may have been the one that failed.
                    if (currentPage > 1) currentPage--
                    msvMultiple.showError()
                    content_view.finishRefresh()
                    content_view.finishLoadMore()
                }
                else -> msvMultiple.showError()
            }
        })
        viewModel.tip.observe(viewLifecycleOwner, Observer { tip ->
            context?.let {
                Toast.makeText(it, tip, Toast.LENGTH_SHORT).show()
            }
        })
        viewModel.pageData.observe(viewLifecycleOwner, Observer {
            it?.let { data ->
                if (data.page == 1) {
                    adapter.clearData()
                    content_view.finishRefresh()
                } else {
                    content_view.finishLoadMore()
                }
                adapter.addData(data.data)
                adapter.notifyDataSetChanged()

            }
        })
        orderOperator.tip.observe(viewLifecycleOwner, Observer { tip ->
            context?.let {
                Toast.makeText(it, tip, Toast.LENGTH_SHORT).show()
            }
        })
        // When an order operation reports true, the list reloads from page 1 through the refresh
        // listener.
        orderOperator.operatorResult.observe(viewLifecycleOwner, Observer {
            if (it == true) {
                content_view.autoRefresh()
            }
        })
    }


    companion object {
        private const val ORDER_STATUS = "orderStatus"

        private const val IS_QIANGGOU = "isQianggou"

        /**
         * Stores both values in arguments so they survive re-creation and are read back in
         * onCreate.
         */
        fun newInstance(orderStatus: Int, isQianggou: Boolean): Fragment {

            return QianggouListFragment().apply {
                val bundle = Bundle()
                bundle.putInt(ORDER_STATUS, orderStatus)
                bundle.putBoolean(IS_QIANGGOU, isQianggou)
                arguments = bundle
            }
        }
    }
}
