/*
 * Shows a paged list of bargain orders for one order type, passed in as an Int argument.
 * Pull-to-refresh restarts at page 1 and load-more asks for the next page; both requests go to
 * BargainListViewModel, and LiveData observers then clear or append adapter rows, close the
 * refresh and load-more indicators and switch the status view. Row buttons are routed by a string
 * key to activities, web pages, a pick-code dialog or OrderOperatorViewModel calls, and a
 * successful operation starts a new refresh. The refresh and load-more listeners share currentPage
 * with the error observer, which rolls it back after a failed page.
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
import androidx.recyclerview.widget.RecyclerView

import com.classic.common.MultipleStatusView
import com.dorronor.common.listener.BaseListener
import com.dorronor.common.utils.toDoubleValue
import com.dorronor.common.utils.toIntValue
import com.dorronor.common.utils.toLongValue
import com.dorronor.mall.activity.MallPayActivity
import com.dorronor.mall.activity.MallShopHomeActivity
import com.dorronor.mall.activity.OrderSubmitActivity
import com.dorronor.mall.activity.WebActivity
import com.dorronor.mall.adapter.BargainListAdapter
import com.dorronor.mall.dialog.PickCodeDialog
import com.dorronor.mall.dialog.PickCodeInfo
import com.dorronor.mall.model.BargainItemBean
import com.dorronor.mall.model.PageData
import com.dorronor.mall.viewmodel.BargainListViewModel
import com.dorronor.mall.viewmodel.OrderOperatorViewModel
import com.dorronor.mall.viewmodel.ViewState
import com.dorronor.waimai.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class BargainListFragment : Fragment() {

    val TAG = BargainListAdapter::class.java.simpleName

    /**
     * Set in onActivityCreated, so none of these may be used before that callback has run.
     */
    private lateinit var adapter: BargainListAdapter
    private lateinit var viewModel: BargainListViewModel
    private lateinit var orderOperator: OrderOperatorViewModel

    /**
     * 1-based number of the page last requested: refresh sets it to 1, load-more adds 1, and an
     * error moves it back by one when it is above 1.
     */
    private var currentPage: Int = 1

    /**
     * 订单类型
     * */
    private var viewType: Int = 0

    /**
     * Last value given to setUserVisibleHint; onResume refreshes only while this is true.
     */
    private var isVisiable = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getInt returns 0 when the key is absent, so a fragment made without newInstance keeps
        // viewType 0.
        arguments?.apply {
            viewType = getInt(ARG_ORDER_TYPE)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.bargain_list_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Both ViewModels are scoped to this fragment, so each fragment instance (one per order
        // type) keeps its own list state and operation results.
        viewModel = ViewModelProviders.of(this).get(BargainListViewModel::class.java)

        orderOperator = ViewModelProviders.of(this).get(OrderOperatorViewModel::class.java)

        // requireView works here because onActivityCreated runs after onCreateView has returned
        // the inflated layout.
        requireView().findViewById<RecyclerView>(R.id.rvList).layoutManager = LinearLayoutManager(context)
        adapter = BargainListAdapter(context!!)
        requireView().findViewById<RecyclerView>(R.id.rvList).adapter = adapter

        // The action key selects the branch; the when has no else, so any key not listed here does
        // nothing.
        adapter.onActionClickListener = { action, bean ->
            when (action) {
                "tijiao_order" -> {
                    // The quantity string is parsed with toIntValue, and Int.MAX_VALUE is passed
                    // as limitCount so the submit screen gets no practical upper limit.
                    startActivity(
                        OrderSubmitActivity.buildIntent(
                            context!!,
                            bean.product_id,
                            bean.stock_id,
                            toIntValue(bean.number), limitCount = Int.MAX_VALUE
                        )
                    )
                }
                "show_code" -> {
                    // The final flag is true only when order_status is exactly the string "8"; any
                    // other status, or null, gives false.
                    PickCodeDialog(
                        context!!,
                        PickCodeInfo(
                            bean.product_name,
                            toIntValue(bean.number),
                            bean.stock_name,
                            toLongValue(bean.pick_end_time),
                            bean.pick_code,
                            true == ("8" == bean.order_status)
                        )
                    ).show()
                }
                "show_comment" -> {
                    // The nested apply blocks open nothing when link_urls or this URL is null, and
                    // inside the inner block this is the URL string. The same pattern is used by
                    // the other web-page actions.
                    bean.link_urls?.apply {
                        cha_pingjia?.apply {
                            startActivity(
                                WebActivity.buildIntent(
                                    context!!,
                                    this
                                )
                            )
                        }
                    }
                }
                "refund_rate" -> {
                    bean.link_urls?.apply {
                        tuikuan_info?.apply {
                            startActivity(
                                WebActivity.buildIntent(
                                    context!!,
                                    this
                                )
                            )
                        }
                    }
                }
                "del" -> {
                    // Delete, confirm and cancel report back through orderOperator.tip and
                    // operatorResult, which are observed in initObserver.
                    orderOperator.deleteOrder(context!!, bean.order_id)
                }

                "goShop" -> {
                    startActivity(
                        Intent(context, MallShopHomeActivity::class.java).apply {
                            // The shop is passed to MallShopHomeActivity under the "shopId" extra
                            // key.
                            putExtra("shopId", bean.shop_id)
                        }
                    )
                }

                "confirm" ->{
                    orderOperator.confirmOrder(context!!, bean.order_id)
                }

                "cancel" -> {
                    orderOperator.cancelOrder(context!!, bean.order_id)
                }
                "pay" -> {
                    startActivity(
                        MallPayActivity.buildIntent(
                            context!!,
                            bean.order_id,
                            toDoubleValue(bean.amount),
                            bean.endPayTime
                        )
                    )
                }

                "refund" -> {
                    bean.link_urls?.apply {

                        tuikuan?.apply {
                            startActivity(
                                WebActivity.buildIntent(
                                    context!!,
                                    this
                                )
                            )
                        }
                    }
                }

                "share" -> {
                    bean.link_urls?.apply {
                        cut_detail?.apply {
                            startActivity(
                                WebActivity.buildIntent(
                                    context!!,
                                    this
                                )
                            )
                        }
                    }
                }

                "comment" -> {
                    bean.link_urls?.apply {

                        pingjia?.apply {
                            startActivity(
                                WebActivity.buildIntent(
                                    context!!,
                                    this
                                )
                            )
                        }
                    }
                }
            }
        }

        adapter.setOnItemClickListener(object : BaseListener<BargainItemBean> {
            override fun onItemClick(position: Int, bean: BargainItemBean) {
                // Tapping a row opens the same cut_detail page as the "share" action and does
                // nothing when that URL is missing.
                bean.link_urls?.cut_detail?.let {
                    startActivity(
                        WebActivity.buildIntent(
                            context!!,
                            it
                        )
                    )
                }
            }
        })

        requireView().findViewById<SmartRefreshLayout>(R.id.content_view).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // The page is reset before the request, so the response comes back as page 1 and
                // the pageData observer clears the old rows.
                currentPage = 1
                viewModel.requestPageData(context!!, currentPage, viewType)
            }
        })

        requireView().findViewById<SmartRefreshLayout>(R.id.content_view).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page is raised before the request. If it fails, the error observer lowers it
                // again; for example, a failed page 3 returns currentPage to 2, so the next
                // load-more asks for page 3 again.
                currentPage += 1
                viewModel.requestPageData(context!!, currentPage, viewType)
            }
        })

        initObserver()
        // Observers are registered first so the first response is not missed; autoRefresh(500)
        // waits 500 ms and then runs the onRefresh listener above, so the first load takes the
        // same path as a manual refresh.
        requireView().findViewById<SmartRefreshLayout>(R.id.content_view).autoRefresh(500)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // may be called before the view exists
        if (isVisibleToUser) {
            view?.findViewById<SmartRefreshLayout>(R.id.content_view)?.autoRefresh()
        }
        // Stored after the refresh so onResume can tell whether this page is the one on screen.
        isVisiable = isVisibleToUser
    }

    override fun onResume() {
        super.onResume()
        // A refresh on every resume while visible reloads the list when the user comes back from
        // screens such as pay or order submit.
        if (isVisiable) {
            requireView().findViewById<SmartRefreshLayout>(R.id.content_view)?.autoRefresh()
        }
    }


    private fun initObserver() {
        viewModel.viewState.observe(viewLifecycleOwner, object : Observer<ViewState?> {
            override fun onChanged(t: ViewState?) {
                when (t) {
                    ViewState.STATE_ERROR -> {
                        // Undoes the increment made by onLoadMore so a retry asks for the same
                        // page. On page 1 the counter stays at 1.
                        if (currentPage > 1) currentPage--
                        requireView().findViewById<MultipleStatusView>(R.id.msvMultiple).showError()
                        requireView().findViewById<SmartRefreshLayout>(R.id.content_view).finishRefresh()
                        requireView().findViewById<SmartRefreshLayout>(R.id.content_view).finishLoadMore()
                    }
                    ViewState.STATE_CONTENT -> {
                        // The content and empty states leave the indicators alone; the pageData
                        // observer closes them.
                        requireView().findViewById<MultipleStatusView>(R.id.msvMultiple).showContent()
                    }
                    ViewState.STATE_EMPTY -> {
                        requireView().findViewById<MultipleStatusView>(R.id.msvMultiple).showEmpty()
                    }
                    else -> {
                        // A null state, or any state not listed above, also shows the error view.
                        requireView().findViewById<MultipleStatusView>(R.id.msvMultiple).showError()
                    }
                }
            }
        })

        // The toast is skipped when the fragment has no context.
        viewModel.tip.observe(viewLifecycleOwner, object : Observer<String?> {
            override fun onChanged(tip: String?) {
                context?.apply {
                    Toast.makeText(this, tip, Toast.LENGTH_SHORT).show()
                }
            }
        })


        viewModel.pageData.observe(viewLifecycleOwner, object : Observer<PageData<List<BargainItemBean>>?> {
            override fun onChanged(pageData: PageData<List<BargainItemBean>>?) {
                pageData?.apply {
                    // The page number carried in the response, not currentPage, decides between
                    // replacing the list and appending to it.
                    if (pageData.page == 1) {
                        adapter.clearData()
                        requireView().findViewById<SmartRefreshLayout>(R.id.content_view).finishRefresh()
                    } else {
                        requireView().findViewById<SmartRefreshLayout>(R.id.content_view).finishLoadMore()
                    }
                    adapter.addData(this.data)
                    // The whole list is redrawn after each page, whether rows were replaced or
                    // appended.
                    adapter.notifyDataSetChanged()
                }
            }
        })

        orderOperator.tip.observe(viewLifecycleOwner, object : Observer<String?> {
            override fun onChanged(t: String?) {
                context?.apply {
                    Toast.makeText(this, t, Toast.LENGTH_SHORT).show()
                }
            }
        })

        orderOperator.operatorResult.observe(viewLifecycleOwner, object : Observer<Boolean?> {
            override fun onChanged(success: Boolean?) {
                // Null and false results are ignored; only a successful operation reloads the list
                // from page 1.
                if (success == true) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.content_view).autoRefresh()
                }
            }
        })
    }

    companion object {
        const val ARG_ORDER_TYPE = "orderType"

        /**
         * Stores the order type under ARG_ORDER_TYPE; onCreate reads it back into viewType.
         */
        fun newInstance(type: Int) =
            BargainListFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_ORDER_TYPE, type)
                }
            }
    }
}
